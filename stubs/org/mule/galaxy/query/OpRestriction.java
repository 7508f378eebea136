package org.mule.galaxy.query;

/** Stand-in for the registry host's query restriction: only its operators. */
public class OpRestriction {

    public enum Operator { EQUALS, LIKE }
}
