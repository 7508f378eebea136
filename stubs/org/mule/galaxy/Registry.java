package org.mule.galaxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.mule.galaxy.repository.rpc.RegistryService;
import org.mule.galaxy.security.AccessException;
import org.mule.galaxy.type.TypeManager;

/**
 * Stand-in for the registry host's registry: an in-memory tree of items under a root item
 * (id "root", path "/") that holds the top-level workspaces. Policies and access rules are not
 * modelled.
 */
public class Registry implements RegistryService {

    private final Map<String, Item> items = new LinkedHashMap<String, Item>();
    private final TypeManager typeManager;
    private final Item root;

    public Registry(TypeManager typeManager) {
        this.typeManager = typeManager;
        root = new Item(this, "root", "", null, Collections.<String, Object>emptyMap());
        items.put(root.getId(), root);
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    TypeManager getTypeManager() {
        return typeManager;
    }

    public Item getItemById(String id) throws NotFoundException, RegistryException, AccessException {
        Item item = items.get(id);
        if (item == null) {
            throw new NotFoundException("No item with id " + id);
        }
        return item;
    }

    public Item getItemByPath(String path) throws NotFoundException, RegistryException, AccessException {
        Item item = root;
        for (String name : path.split("/")) {
            if (name.length() > 0) {
                item = item.getItem(name);
            }
        }
        return item;
    }

    public Collection<AttachedItem> getAttachedItems() {
        List<AttachedItem> attached = new ArrayList<AttachedItem>();
        for (Item i : items.values()) {
            if (i instanceof AttachedItem) {
                attached.add((AttachedItem) i);
            }
        }
        return attached;
    }

    /** Attaches a remote workspace under the parent, or at the top for a null parent. */
    public AttachedItem attachItem(Item parent, String name, String factory, Map<String, String> configuration)
            throws RegistryException, AccessException, DuplicateItemException, NotFoundException {
        return (AttachedItem) add(parent == null ? root : parent, new AttachedItem(this, name, configuration));
    }

    /** Items live in memory from the moment they are made, so there is nothing left to write. */
    public void save(Item item) throws RegistryException, AccessException {
    }

    /** Saves the item under the parent with that id ("root": the top), moving it there. */
    public void save(Item item, String parentId)
            throws NotFoundException, RegistryException, AccessException, DuplicateItemException {
        Item parent = getItemById(parentId);
        checkName(parent, item);
        item.parent.items.remove(item);
        parent.items.add(item);
        item.parent = parent;
    }

    Item add(Item parent, Item item) throws DuplicateItemException {
        checkName(parent, item);
        parent.items.add(item);
        item.parent = parent;
        items.put(item.getId(), item);
        return item;
    }

    void remove(Item item) {
        item.parent.items.remove(item);
        forget(item);
    }

    private void forget(Item item) {
        items.remove(item.getId());
        for (Item child : item.items) {
            forget(child);
        }
    }

    private void checkName(Item parent, Item item) throws DuplicateItemException {
        for (Item i : parent.items) {
            if (i != item && i.getName().equals(item.getName())) {
                throw new DuplicateItemException(parent.getPath() + " already holds " + item.getName());
            }
        }
    }
}
