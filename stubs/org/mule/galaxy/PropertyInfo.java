package org.mule.galaxy;

/** Stand-in for the registry host's view of one property of an item. */
public class PropertyInfo {

    private final String name;
    private final Object value;

    PropertyInfo(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
