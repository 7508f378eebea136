package org.mule.galaxy;

/** Stand-in for the registry host's exception of this name. */
public class NotFoundException extends Exception {

    public NotFoundException(String message) {
        super(message);
    }
}
