package org.mule.galaxy.script;

import org.mule.galaxy.impl.MemoryDao;

/** Stand-in for the registry host's script store, in memory. */
public class ScriptManager extends MemoryDao<Script> {
}
