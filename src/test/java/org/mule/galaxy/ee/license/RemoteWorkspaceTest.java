/*
 * Tests saving remote workspaces through the enterpriseService bean. Saving the same object twice
 * updates it in place, including its name, URL and parent. A parent path with no workspace is
 * refused and nothing is kept. Each test gets a fresh context in which only /Applications exists.
 */
package org.mule.galaxy.ee.license;

import org.mule.galaxy.ee.web.rpc.EnterpriseService;
import org.mule.galaxy.ee.web.rpc.RemoteWorkspace;
import org.mule.galaxy.test.AbstractAtomTest;
import org.mule.galaxy.web.client.RPCException;

public class RemoteWorkspaceTest extends AbstractAtomTest {

    private EnterpriseService enterpriseService;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        enterpriseService = (EnterpriseService) getApplicationContext().getBean("enterpriseService");
    }

    /**
     * Builds an unsaved workspace with no id and no credentials.
     */
    private RemoteWorkspace workspace(String name, String parentPath) {
        RemoteWorkspace w = new RemoteWorkspace();
        w.setName(name);
        w.setParentPath(parentPath);
        w.setUrl("http://localhost:9002/api/registry");
        return w;
    }

    public void testSaveExistingMovesToTop() throws Exception {
        RemoteWorkspace w = workspace("Remote", "/Applications");
        enterpriseService.saveRemoteWorkspace(w);

        w.setName("Renamed");
        w.setUrl("http://localhost:9003/api/registry");
        w.setParentPath("/");
        // The id set by the first save makes this an update that moves the workspace from
        // /Applications to the top.
        enterpriseService.saveRemoteWorkspace(w);

        RemoteWorkspace saved = enterpriseService.getRemoteWorkspace(w.getId());
        assertEquals("Renamed", saved.getName());
        assertEquals("/", saved.getParentPath());
        assertEquals("http://localhost:9003/api/registry", saved.getUrl());
        // Still one workspace, so the update did not leave a copy behind.
        assertEquals(1, enterpriseService.getRemoteWorkspaces().size());
    }

    public void testMissingParent() throws Exception {
        try {
            enterpriseService.saveRemoteWorkspace(workspace("Remote", "/Nowhere"));
            fail();
        } catch (RPCException e) {
            // The user message quotes the parent path exactly as it was given.
            assertEquals("Could not find parent workspace with name: /Nowhere", e.getUserMessage());
        }
        assertEquals(0, enterpriseService.getRemoteWorkspaces().size());
    }
}
