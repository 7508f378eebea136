package org.mule.galaxy.impl.script;

import org.mule.galaxy.impl.MemoryDao;
import org.mule.galaxy.script.ScriptJob;

/**
 * Stand-in for the registry host's store of scheduled script jobs, in memory. The host's
 * scheduler, which would run the jobs, is not rebuilt.
 */
public class ScriptJobDaoImpl extends MemoryDao<ScriptJob> {
}
