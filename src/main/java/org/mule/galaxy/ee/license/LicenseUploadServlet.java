/*
 * Spring MVC controller that accepts a multipart upload, takes the part named artifactFile and
 * passes its stream to LicenseManager.install. It answers in plain text with OK, a notice that
 * nothing was uploaded, or the install error message. It returns null so Spring renders no view
 * and the written text is the whole response.
 */
package org.mule.galaxy.ee.license;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class LicenseUploadServlet implements Controller {
    private LicenseManager licenseManager;

    public ModelAndView handleRequest(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        FileItem uploadItem = null;
        resp.setContentType("text/plain");
        PrintWriter writer = resp.getWriter();
        
        // create the upload factory with the default values
        FileItemFactory factory = new DiskFileItemFactory();
        // Parsing failures end the request as a ServletException instead of a text reply.
        ServletFileUpload upload = new ServletFileUpload(factory);
        try
        {
            List<FileItem> items = upload.parseRequest(req);
            for (Iterator<FileItem> it = items.iterator(); it.hasNext();)
            {
                FileItem item = it.next();
    
                // Only the first part with this field name is used; any other parts are ignored.
                if ("artifactFile".equals(item.getFieldName())) {
                    uploadItem = item;
                    break;
                }
            }
        } catch (FileUploadException e) {
            throw new ServletException(e);
        }
        
        if (uploadItem == null) {
            writer.write("No license was uploaded.");
            return null;
        }
        
        try {
            licenseManager.install(uploadItem.getInputStream());
            writer.write("OK");
        } catch (LicenseException e) {
            // On failure the item's stored upload data is discarded, and the client gets the
            // license error message.
            uploadItem.delete();
            writer.write("Could not install license. " + e.getMessage());
        }
        
        writer.close();
        return null;
    }
    
    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }
}
