package org.mule.galaxy.test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import junit.framework.TestCase;

import org.mule.galaxy.Item;
import org.mule.galaxy.Registry;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * The host's test base: starts the web app's root context, as web.xml names it, on an empty
 * repository folder, with a workspace /Applications in the registry.
 */
public abstract class AbstractAtomTest extends TestCase {

    protected MockServletContext servletContext;
    private ConfigurableWebApplicationContext applicationContext;

    @Override
    protected void setUp() throws Exception {
        // Each test gets a new, empty repository folder; the folder target must already exist.
        System.setProperty("galaxy.repository", Files.createTempDirectory(Paths.get("target"), "repository").toString());
        servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
        // Spaces separate the two locations; the host context is listed first and the ee context
        // second.
        servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM,
                "classpath:applicationContext-host.xml classpath:applicationContext-ee.xml");
        applicationContext = (ConfigurableWebApplicationContext)
                new ContextLoader().initWebApplicationContext(servletContext);

        Item root = getRegistry().getItemByPath("/");
        // Tests that attach workspaces under /Applications rely on this.
        root.newItem("Applications", root.getTypeManager().getTypeByName("Workspace"), new HashMap<String, Object>());
    }

    @Override
    protected void tearDown() throws Exception {
        // Every test starts its own context, so every test must close it.
        applicationContext.close();
    }

    protected WebApplicationContext getApplicationContext() {
        return applicationContext;
    }

    protected Registry getRegistry() {
        return (Registry) applicationContext.getBean("registry");
    }

    /** Sign-in stand-in: access rules are not modelled, so every user may do everything. */
    protected void login(String username, String password) {
    }
}
