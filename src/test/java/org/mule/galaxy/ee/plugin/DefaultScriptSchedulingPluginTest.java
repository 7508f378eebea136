/*
 * Tests the plugin that stores a Groovy script read from the classpath and a cron job that runs
 * it. The plugin is wired by setters rather than by Spring. It checks what upgrade keeps when
 * every setting changes after install, and that a missing script resource is refused.
 */
package org.mule.galaxy.ee.plugin;

import java.util.List;

import org.mule.galaxy.impl.script.ScriptJobDaoImpl;
import org.mule.galaxy.script.Script;
import org.mule.galaxy.script.ScriptJob;
import org.mule.galaxy.script.ScriptManager;
import org.mule.galaxy.test.AbstractAtomTest;

public class DefaultScriptSchedulingPluginTest extends AbstractAtomTest {

    private DefaultScriptSchedulingPlugin plugin;
    private ScriptManager scriptManager;
    private ScriptJobDaoImpl scriptJobDao;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        scriptManager = (ScriptManager) getApplicationContext().getBean("scriptManager");
        scriptJobDao = (ScriptJobDaoImpl) getApplicationContext().getBean("scriptJobDao");
        plugin = new DefaultScriptSchedulingPlugin();
        plugin.setScriptManager(scriptManager);
        plugin.setScriptJobDao(scriptJobDao);
        plugin.setScriptResourceLocation("/first.groovy");
        plugin.setScriptFriendlyName("Cleanup");
        plugin.setJobName("cleanup");
        plugin.setJobDescription("Cleans up");
        // Quartz-style fields with seconds first, so "0 0 3 * * ?" fires daily at 03:00:00.
        plugin.setCronExpression("0 0 3 * * ?");
    }

    public void testInstallThenUpgrade() throws Exception {
        plugin.install();
        plugin.setScriptResourceLocation("/second.groovy");
        plugin.setJobDescription("Changed");
        plugin.setCronExpression("0 0 4 * * ?");
        // Every setting is changed before upgrade(1), so the assertions show which ones an upgrade
        // from version 1 picks up.
        plugin.upgrade(1);

        List<Script> scripts = scriptManager.find("name", "Cleanup");
        assertEquals(1, scripts.size());
        // The script text is reloaded from the new resource, and the script is not flagged to run
        // on startup.
        assertEquals("println 'second'\n", scripts.get(0).getScript());
        assertFalse(scripts.get(0).isRunOnStartup());

        List<ScriptJob> jobs = scriptJobDao.find("name", "cleanup");
        assertEquals(1, jobs.size());
        // The job keeps its first description and schedule, while the script it points to is the
        // same single updated Script object.
        assertEquals("Cleans up", jobs.get(0).getDescription());
        assertEquals("0 0 3 * * ?", jobs.get(0).getExpression());
        assertSame(scripts.get(0), jobs.get(0).getScript());
    }

    public void testMissingResource() throws Exception {
        plugin.setScriptResourceLocation("/missing.groovy");
        try {
            plugin.install();
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("/missing.groovy"));
        }
    }
}
