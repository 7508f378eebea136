package com.mulesource.licm.feature;

/** Stand-in for the licence library's named feature that a licence may carry. */
public class Feature {

    private final String name;

    public Feature(String name, String description) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
