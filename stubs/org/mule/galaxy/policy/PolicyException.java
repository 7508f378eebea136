package org.mule.galaxy.policy;

/** Stand-in for the registry host's exception of this name. */
public class PolicyException extends Exception {
}
