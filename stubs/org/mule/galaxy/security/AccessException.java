package org.mule.galaxy.security;

/** Stand-in for the registry host's exception of this name. */
public class AccessException extends Exception {
}
