/*
 * Backs the enterprise RPC service: it reports license status from the LicenseManager and lists,
 * reads and saves remote workspaces. The Registry stores these as attached items whose
 * configuration map holds the url, username and password. toWeb converts an attached item into the
 * RemoteWorkspace transfer object, and saveRemoteWorkspace goes the other way, creating a new
 * attached item when the workspace has no id and updating the existing one otherwise. Registry,
 * access and lookup exceptions are turned into RPCException with a user-facing message. Both
 * collaborators are injected through setters and must be set before any call.
 */
package org.mule.galaxy.ee.license;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.galaxy.AttachedItem;
import org.mule.galaxy.DuplicateItemException;
import org.mule.galaxy.Item;
import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.Registry;
import org.mule.galaxy.RegistryException;
import org.mule.galaxy.atom.client.AtomWorkspaceManagerFactory;
import org.mule.galaxy.ee.web.rpc.EnterpriseService;
import org.mule.galaxy.ee.web.rpc.LicenseInfo;
import org.mule.galaxy.ee.web.rpc.RemoteWorkspace;
import org.mule.galaxy.security.AccessException;
import org.mule.galaxy.web.client.RPCException;

public class EnterpriseServiceImpl implements EnterpriseService {

    private final Log log = LogFactory.getLog(getClass());
    private LicenseManager licenseManager;
    private Registry registry;

    /**
     * Builds a snapshot of the verified, evaluation and days-left status from three separate
     * manager calls.
     */
    public LicenseInfo getLicenseInfo() {
        return new LicenseInfo(licenseManager.isLicenseVerified(), 
                licenseManager.isEvaluationLicense(), 
                licenseManager.getDaysLeftInTrial());
    }

    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /**
     * The id must name an attached item, since the lookup result is cast; each lookup failure
     * becomes an RPCException carrying the original message, and only registry errors are logged.
     */
    public RemoteWorkspace getRemoteWorkspace(String id) throws RPCException {
        try {
            return toWeb((AttachedItem) registry.getItemById(id));
        } catch (NotFoundException e) {
            throw new RPCException(e.getMessage(), e, e.getMessage());
        } catch (RegistryException e) {
            log.error(e);
            throw new RPCException(e.getMessage(), e, e.getMessage());
        } catch (AccessException e) {
            throw new RPCException(e.getMessage(), e, e.getMessage());
        }
    }

    /**
     * Converts every attached item the registry reports, so no attached items gives an empty list
     * rather than null.
     */
    public Collection<RemoteWorkspace> getRemoteWorkspaces() {
        Collection<AttachedItem> workspaces =  registry.getAttachedItems();
        List<RemoteWorkspace> remote = new ArrayList<RemoteWorkspace>();
        
        for (AttachedItem w : workspaces) {
            remote.add(toWeb(w));
        }
        
        return remote;
    }

    /**
     * A top-level item has no parent and is reported with parent path "/", which both save paths
     * read back as top level; a missing configuration leaves url, username and password null.
     */
    private RemoteWorkspace toWeb(AttachedItem w) {
        RemoteWorkspace r = new RemoteWorkspace();
        r.setId(w.getId());
        r.setName(w.getName());
        Item parent = w.getParent();
        
        if (parent != null) {
            r.setParentPath(parent.getPath());
        } else {
            r.setParentPath("/");
        }
        
        Map<String, String> config = w.getConfiguration();
        if (config != null) {
            r.setUrl(config.get("url"));
            r.setUsername(config.get("username"));
            r.setPassword(config.get("password"));
        }
        
        return r;
    }
    
    /**
     * Chooses between create and update by whether the workspace already has an id. On create, the
     * new item's id is written back into the passed object, so callers can fetch the workspace
     * afterwards, as the test does.
     */
    public void saveRemoteWorkspace(RemoteWorkspace workspace) throws RPCException {
        try {
            if (workspace.getId() != null) {
                saveExisting(workspace);
            } else {
                Item parent = null;
                try {
                    String parentPath = workspace.getParentPath();
                    // Null, empty and "/" all mean top level, which leaves parent null for
                    // attachItem.
                    if (parentPath != null && !"/".equals(parentPath) && !"".equals(parentPath)) {
                        parent = registry.getItemByPath(parentPath);
                    }
                } catch (NotFoundException e) {
                    throw new RPCException(e.getMessage(), e, "Could not find parent workspace with name: " + workspace.getParentPath());
                }
                
                Map<String, String> config = new HashMap<String, String>();
                config.put("url", workspace.getUrl());
                config.put("username", workspace.getUsername());
                config.put("password", workspace.getPassword());
                
                // The AtomWorkspaceManagerFactory ID is recorded as the new item's manager type,
                // next to the configuration map built above.
                AttachedItem attached = registry.attachItem(parent, workspace.getName(), 
                        AtomWorkspaceManagerFactory.ID, config);
                workspace.setId(attached.getId());
            }
        } catch (RegistryException e) {
            log.error(e);
            throw new RPCException(e.getMessage(), e, e.getMessage());
        } catch (AccessException e) {
            e.printStackTrace();
            throw new RPCException(e.getMessage(), e, "You do not have permission to " +
            		"attach a remote workspace to that parent.");
        } catch (RuntimeException e) {
            log.error(e);
            throw new RPCException(e.getMessage(), e, e.getMessage());
        } catch (NotFoundException e) {
            throw new RPCException(e.getMessage(), e, e.getMessage());
        } catch (DuplicateItemException e) {
            throw new RPCException(e.getMessage(), e, "There is already a workspace with " +
                    "that name in that parent workspace.");
        }
    }

    /**
     * Overwrites url, username and password in the item's stored configuration map, renames the
     * item and saves it with the resolved parent id. A NotFoundException from the first id lookup
     * isn't caught here and reaches the caller's generic handler, while a missing parent gets its
     * own message.
     */
    private void saveExisting(RemoteWorkspace workspace) throws NotFoundException,
            RegistryException, AccessException, DuplicateItemException, RPCException {
        AttachedItem w = (AttachedItem) registry.getItemById(workspace.getId());
        Map<String, String> config = w.getConfiguration();
        config.put("url", workspace.getUrl());
        config.put("username", workspace.getUsername());
        config.put("password", workspace.getPassword());
        
        w.setName(workspace.getName());
        
        try {
            String parentId = null;
            String path = workspace.getParentPath();
            // Uses the same top-level test as the create path, but here top level is passed as the
            // parent id "root" instead of a null parent.
            if (path != null && !"".equals(path) && !"/".equals(path)) {
                Item parent = registry.getItemByPath(path);
                parentId = parent.getId();
            } else {
                parentId = "root";
            }
            registry.save(w, parentId);
        } catch (NotFoundException e) {
            throw new RPCException(e.getMessage(), e, "Could not find parent workspace '" + workspace.getParentPath() + "'.");
        }
        
    }

    public void setRegistry(Registry registry) {
        this.registry = registry;
    }

}
