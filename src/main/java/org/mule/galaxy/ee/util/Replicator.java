/*
 * Copies the items under one registry item into another, recursively, and records progress and
 * failures as activity entries prefixed with the replicator id. copy by path resolves both items,
 * copy by item passes each direct child through isCopiable, and copyToParent rebuilds each child
 * under the target by name, type and properties before descending into its children. An item
 * already present in the target is reused, or deleted and recreated when deleteTarget is set. A
 * failure on one item is logged and skips that item and everything below it, while its siblings
 * still get copied.
 */
package org.mule.galaxy.ee.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.galaxy.DuplicateItemException;
import org.mule.galaxy.Item;
import org.mule.galaxy.NewItemResult;
import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.PropertyException;
import org.mule.galaxy.PropertyInfo;
import org.mule.galaxy.Registry;
import org.mule.galaxy.RegistryException;
import org.mule.galaxy.activity.ActivityManager;
import org.mule.galaxy.activity.ActivityManager.EventType;
import org.mule.galaxy.policy.PolicyException;
import org.mule.galaxy.security.AccessException;
import org.mule.galaxy.type.Type;

public class Replicator {

    private final Log log = LogFactory.getLog(getClass());

    private Registry registry;

    /**
     * When true, a same-named item found in the target is deleted and rebuilt from the source
     * instead of being reused and merged into.
     */
    private boolean deleteTarget;

    private ActivityManager activityManager;

    /**
     * Put in front of every activity message by format, so entries from different replicators can
     * be told apart.
     */
    private final String id;
    
    public Replicator(Registry registry, ActivityManager activityManager, String id) {
        this.registry = registry;
        this.activityManager = activityManager;
        this.id = id;
    }
    
    public void copy(String sourcePath, String targetPath) throws NotFoundException, RegistryException, AccessException {
        logInfo("Beginning replication from " + sourcePath + " to " + targetPath);

        // Both paths are resolved before any copying; a NotFoundException from either propagates,
        // so nothing is copied.
        Item srcItem = registry.getItemByPath(sourcePath);
        Item destItem = registry.getItemByPath(targetPath);
        copy(srcItem, destItem);
        
        logInfo("Finished replication from " + sourcePath + " to " + targetPath);
    }

    public void copy(Item sourceWorkspace, Item targetWorkspace) throws RegistryException, AccessException {
        
        // Only direct children go through isCopiable; deeper levels are copied by copyToParent
        // without the filter.
        for (Item i : sourceWorkspace.getItems()) {
            if (isCopiable(i)) {
                copyToParent(i, targetWorkspace);
            }
        }
    }

    /**
     * Subclass hook; the default lets every child through.
     */
    protected boolean isCopiable(Item i) {
        return true;
    }

    protected void copyToParent(Item src, Item parent) throws RegistryException, AccessException {
        Item dest = null;

        try {
            // The item is matched by name under the target parent; a NotFoundException leaves dest
            // null, which leads to creation below.
            dest = parent.getItem(src.getName());
            if (deleteTarget) {
                dest.delete();
                dest = null;
            }
        } catch (NotFoundException e) {
            // fine since we catch the null below
        } catch (PolicyException e) {
            // A policy failure while looking up or deleting skips this item and its whole subtree.
            logError(src, e);
            return;
        } 
        if (dest == null) {
            Map<String, Object> props = new HashMap<String, Object>();

            for (PropertyInfo p : src.getProperties()) {
                props.put(p.getName(), p.getValue());
            }

            Type type = src.getType();
            try {
                // The type is looked up by name in the target's type manager; if that fails, the
                // error is logged and the source item's own type object is still used for
                // creation.
                type = parent.getTypeManager().getTypeByName(type.getName());
            } catch (NotFoundException e) {
                logError(src, e);
            }

            try {
                // If creation fails for any of the three caught reasons, the method returns, since
                // there is no item to hold the children.
                NewItemResult result = parent.newItem(src.getName(), type, props);
                dest = result.getItem();
                registry.save(dest);
            } catch (DuplicateItemException e) {
                logError(src, e);
                return;
            } catch (PolicyException e) {
                logError(src, e);
                return;
            } catch (PropertyException e) {
                logError(src, e);
                return;
            }
        }

        // For a reused item this merges source children into it; recursion depth equals the depth
        // of the source tree.
        for (Item i : src.getItems()) {
            copyToParent(i, dest);
        }
    }

    protected Type getRemoteType(Item src) {
        return src.getType();
    }

    public boolean isDeleteRemote() {
        return deleteTarget;
    }

    public void setDeleteTarget(boolean deleteTarget) {
        this.deleteTarget = deleteTarget;
    }

    /**
     * Overloads are chosen by the static exception type; the NotFoundException from the type
     * lookup goes to the general Exception overload.
     */
    protected void logError(Item i, DuplicateItemException e) {
        activityManager.logActivity(format("Could not copy item " + i.getPath()
                + " to destination workspace as it already exists."), EventType.ERROR);
    }

    private String format(String message) {
        return "Replicator " + id + ": " + message;
    }

    protected void logError(Item i, PolicyException e) {
        activityManager
                .logActivity(format("Could not copy item " + i.getPath()
                        + " to destination workspace as it did not meet the required policies."), EventType.ERROR);
    }

    /**
     * Unlike the specific overloads, this one also writes the message and stack trace to the
     * commons log and includes the exception message.
     */
    protected void logError(Item i, Exception e) {
        String msg = format("Could not copy item " + i.getPath() + " to destination workspace. Error: " + e.getMessage());
        activityManager.logActivity(msg, EventType.ERROR);
        log.error(msg, e);
    }

    protected void logInfo(String message) {
        activityManager.logActivity(format(message), EventType.INFO);
    }


}
