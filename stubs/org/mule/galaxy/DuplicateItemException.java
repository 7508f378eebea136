package org.mule.galaxy;

/** Stand-in for the registry host's exception of this name. */
public class DuplicateItemException extends Exception {

    public DuplicateItemException(String message) {
        super(message);
    }
}
