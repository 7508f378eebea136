package org.mule.galaxy;

/** Stand-in for the registry host's exception of this name. */
public class RegistryException extends Exception {
}
