package org.mule.galaxy.type;

import java.util.HashMap;
import java.util.Map;

import org.mule.galaxy.NotFoundException;

/** Stand-in for the registry host's type manager: the types the host knows, by name. */
public class TypeManager {

    private final Map<String, Type> types = new HashMap<String, Type>();

    public TypeManager(String... names) {
        for (String name : names) {
            types.put(name, new Type(name));
        }
    }

    public Type getTypeByName(String name) throws NotFoundException {
        Type type = types.get(name);
        if (type == null) {
            throw new NotFoundException("No type named " + name);
        }
        return type;
    }
}
