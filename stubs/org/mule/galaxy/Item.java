package org.mule.galaxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.mule.galaxy.policy.PolicyException;
import org.mule.galaxy.security.AccessException;
import org.mule.galaxy.type.Type;
import org.mule.galaxy.type.TypeManager;

/**
 * Stand-in for the registry host's item: a node of the in-memory registry tree, with a type and
 * properties. Policies and access rules are not modelled.
 */
public class Item {

    final List<Item> items = new ArrayList<Item>();
    Item parent;
    private final Registry registry;
    private final String id;
    private final Type type;
    private final Map<String, ?> properties;
    private String name;

    Item(Registry registry, String id, String name, Type type, Map<String, ?> properties) {
        this.registry = registry;
        this.id = id;
        this.name = name;
        this.type = type;
        this.properties = properties;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Item getParent() {
        return parent;
    }

    /** The root is "/", a child is its parent's path plus its name. */
    public String getPath() {
        if (parent == null) {
            return "/";
        }
        return (parent.parent == null ? "" : parent.getPath()) + "/" + name;
    }

    public Type getType() {
        return type;
    }

    public TypeManager getTypeManager() {
        return registry.getTypeManager();
    }

    public Collection<PropertyInfo> getProperties() {
        List<PropertyInfo> infos = new ArrayList<PropertyInfo>();
        for (Map.Entry<String, ?> e : properties.entrySet()) {
            infos.add(new PropertyInfo(e.getKey(), e.getValue()));
        }
        return infos;
    }

    public Collection<Item> getItems() {
        return new ArrayList<Item>(items);
    }

    public Item getItem(String name) throws NotFoundException, RegistryException, AccessException {
        for (Item i : items) {
            if (i.name.equals(name)) {
                return i;
            }
        }
        throw new NotFoundException("No item " + name + " in " + getPath());
    }

    public NewItemResult newItem(String name, Type type, Map<String, Object> properties)
            throws DuplicateItemException, RegistryException, PolicyException, AccessException, PropertyException {
        return new NewItemResult(registry.add(this, new Item(registry, Registry.newId(), name, type, properties)));
    }

    /** Removes this item and its subtree. */
    public void delete() throws RegistryException, AccessException, PolicyException {
        registry.remove(this);
    }
}
