package org.mule.galaxy;

import java.util.Collections;
import java.util.Map;

/** Stand-in for the registry host's item that stands for a workspace kept elsewhere. */
public class AttachedItem extends Item {

    private final Map<String, String> configuration;

    AttachedItem(Registry registry, String name, Map<String, String> configuration) {
        super(registry, Registry.newId(), name, null, Collections.<String, Object>emptyMap());
        this.configuration = configuration;
    }

    /** The live configuration: changes to it are kept. */
    public Map<String, String> getConfiguration() {
        return configuration;
    }
}
