/*
 * Integration test that logs in as admin, checks that the registry starts with no remote
 * workspaces, saves one under /Applications and reads it back. It depends on saveRemoteWorkspace
 * writing the new id into the passed object, and on the configuration map returning url, username
 * and password unchanged.
 */
package org.mule.galaxy.ee.license;

import java.util.Collection;

import org.mule.galaxy.ee.web.rpc.EnterpriseService;
import org.mule.galaxy.ee.web.rpc.RemoteWorkspace;
import org.mule.galaxy.repository.rpc.RegistryService;
import org.mule.galaxy.test.AbstractAtomTest;
import org.springframework.web.context.WebApplicationContext;

public class EnterpriseServiceTest extends AbstractAtomTest {

    protected EnterpriseService enterpriseService;
    protected RegistryService gwtRegistry;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        
        WebApplicationContext ctx = getApplicationContext();
        enterpriseService = (EnterpriseService)ctx.getBean("enterpriseService");
        gwtRegistry = (RegistryService)ctx.getBean("gwtRegistry");
        
        login("admin","admin");
    }
    
    public void testRemoteWorkspaces() throws Exception {
        Collection<RemoteWorkspace> workspaces = enterpriseService.getRemoteWorkspaces();
        assertNotNull(workspaces);
        assertEquals(0, workspaces.size());
        
        RemoteWorkspace w = new RemoteWorkspace();
        w.setName("Remote");
        // This parent must exist in the test registry, or the save fails with a not-found
        // RPCException.
        w.setParentPath("/Applications");
        w.setUrl("http://localhost:9002/api/registry");
        w.setUsername("admin");
        w.setPassword("admin");
        enterpriseService.saveRemoteWorkspace(w);
        
        workspaces = enterpriseService.getRemoteWorkspaces();
        assertEquals(1, workspaces.size());
        
        // w has an id here only because the create path copied the new item's id back into it.
        w = enterpriseService.getRemoteWorkspace(w.getId());
        assertNotNull(w);
        assertEquals("admin", w.getUsername());
        assertEquals("admin", w.getPassword());
        assertEquals("http://localhost:9002/api/registry", w.getUrl());
    }
}
