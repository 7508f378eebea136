package org.mule.galaxy.type;

/** Stand-in for the registry host's item type, known by its name. */
public class Type {

    private final String name;

    public Type(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
