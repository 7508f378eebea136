/*
 * Posts hand-built multipart bodies to /license-upload through a DispatcherServlet and returns the
 * plain-text reply. This checks both a refused licence file and a request whose file part has an
 * unexpected name.
 */
package org.mule.galaxy.ee.license;

import org.mule.galaxy.test.AbstractAtomTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.servlet.DispatcherServlet;

public class LicenseUploadServletTest extends AbstractAtomTest {

    private String upload(String field) throws Exception {
        DispatcherServlet servlet = new DispatcherServlet();
        // The servlet name "license" decides which servlet context file Spring's DispatcherServlet
        // loads under WEB-INF.
        servlet.init(new MockServletConfig(servletContext, "license"));

        MockHttpServletRequest req = new MockHttpServletRequest(servletContext, "POST", "/license-upload");
        req.setServletPath("/license-upload");
        req.setContentType("multipart/form-data; boundary=XyZ");
        // One file part, named by field, holding the bytes "key". The boundary has to match the
        // one given in the content type, or no part is found.
        req.setContent(("--XyZ\r\nContent-Disposition: form-data; name=\"" + field
                + "\"; filename=\"galaxy.lic\"\r\n\r\nkey\r\n--XyZ--\r\n").getBytes());
        MockHttpServletResponse resp = new MockHttpServletResponse();
        servlet.service(req, resp);

        // Both outcomes come back with status 200; only the message text tells them apart.
        assertEquals(200, resp.getStatus());
        assertEquals("text/plain", resp.getContentType());
        return resp.getContentAsString();
    }

    public void testUpload() throws Exception {
        // A refused key is reported with the library exception's class name and message appended.
        assertEquals("Could not install license. com.mulesource.licm.LicenseKeyException: The license key was refused.",
                upload("artifactFile"));
        // A file part under any other field name counts as no upload at all.
        assertEquals("No license was uploaded.", upload("other"));
    }
}
