package org.mule.galaxy.query;

/** Stand-in for the registry host's exception of this name. */
public class QueryException extends Exception {
}
