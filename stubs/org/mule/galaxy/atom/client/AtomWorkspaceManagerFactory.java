package org.mule.galaxy.atom.client;

/** Stand-in for the registry host's factory of remote (Atom) workspaces: only its id. */
public class AtomWorkspaceManagerFactory {

    public static final String ID = "atomWorkspaceManagerFactory";
}
