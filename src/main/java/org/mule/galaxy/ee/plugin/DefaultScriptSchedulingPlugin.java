/*
 * Installs a script from a classpath resource into the script repository and ties a scheduled job
 * to it, on both install and upgrade. installScript reads the resource, finds the script by
 * friendly name or creates one, overwrites its body and saves it. doInstall then looks up the job
 * by name and either points an existing job at that script or creates a new job from the
 * configured description, name and cron expression. The managers, names, resource location and
 * expression are supplied through the setters before an install or upgrade runs.
 */
package org.mule.galaxy.ee.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.mule.galaxy.DuplicateItemException;
import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.impl.plugin.AbstractPlugin;
import org.mule.galaxy.impl.script.ScriptJobDaoImpl;
import org.mule.galaxy.script.Script;
import org.mule.galaxy.script.ScriptJob;
import org.mule.galaxy.script.ScriptManager;

public class DefaultScriptSchedulingPlugin extends AbstractPlugin {
    
    protected ScriptManager scriptManager;
    protected ScriptJobDaoImpl scriptJobDao;
    protected String jobDescription;
    protected String jobName;
    protected String scriptResourceLocation;
    protected String scriptFriendlyName;
    protected String cronExpression;
    /**
     * Reported by getVersion; stays 1 unless setVersion is called.
     */
    private int version = 1;

    public boolean isUpgradeSupported() {
        return true;
    }

    public ScriptManager getScriptManager() {
        return scriptManager;
    }

    public void setScriptManager(ScriptManager scriptManager) {
        this.scriptManager = scriptManager;
    }

    public ScriptJobDaoImpl getScriptJobDao() {
        return scriptJobDao;
    }

    public void setScriptJobDao(ScriptJobDaoImpl scriptJobDao) {
        this.scriptJobDao = scriptJobDao;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public String getScriptFriendlyName() {
        return scriptFriendlyName;
    }

    public void setScriptFriendlyName(String scriptFriendlyName) {
        this.scriptFriendlyName = scriptFriendlyName;
    }

    public String getScriptResourceLocation() {
        return scriptResourceLocation;
    }

    public void setScriptResourceLocation(String scriptResourceLocation) {
        this.scriptResourceLocation = scriptResourceLocation;
    }

    public String getName() {
        return String.format("Scheduled Script Bootstrap Plugin for [%s]", scriptFriendlyName);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The previous version is ignored and the full install is rerun; because both script and job
     * are matched by name, a rerun updates existing entries rather than adding duplicates.
     */
    protected void doUpgrade(int previousVersion) throws Exception {
        doInstall();
    }

    protected void doInstall() throws Exception {
        Script script = installScript();

        // The number of jobs with this name picks the case: more than one is ambiguous and aborts
        // after the script has already been saved, exactly one is reused, and none leads to a new
        // job.
        List<ScriptJob> jobs = scriptJobDao.find("name", jobName);
        if (jobs.size() > 1) {
            throw new IllegalArgumentException(String.format("Multiple jobs found in the repository for script %s. Job name: %s", 
                                                             scriptFriendlyName, jobName));
        }
        else if (jobs.size() == 1) {
            ScriptJob job = jobs.get(0);
            // Only the script is replaced on an existing job, so its stored description and cron
            // expression are kept even if the configured values changed.
            job.setScript(script);
            scriptJobDao.save(job);
        }
        else {
            ScriptJob job = new ScriptJob();
            job.setScript(script);
            job.setDescription(jobDescription);
            job.setName(jobName);
            job.setExpression(cronExpression);
            scriptJobDao.save(job);
        }
    }

    protected Script installScript() throws IOException, DuplicateItemException, NotFoundException {
        // Class.getResourceAsStream resolves a path without a leading '/' relative to this class's
        // package; try-with-resources closes the stream on every exit path, including the
        // exceptions below.
        try (InputStream is = getClass().getResourceAsStream(scriptResourceLocation)) {
        
            if (is == null) {
                // A missing resource aborts before the repository is queried or changed.
                throw new IllegalArgumentException(String.format("Script resource %s is missing for this plugin", scriptResourceLocation));
            }

            List<Script> scripts = scriptManager.find("name", scriptFriendlyName);
            Script script;
            if (scripts.size() > 1) {
                throw new IllegalArgumentException(String.format("Multiple scripts found in the repository for name %s. Script name: %s", 
                                                                 scriptFriendlyName, jobName));

            }
            else if (scripts.size() == 1) {
                script = scripts.get(0);
            }
            else {
                script = new Script();
                script.setName(scriptFriendlyName);
                // Only newly created scripts get the run-on-startup flag set to false; a script
                // found by name keeps its current flag.
                script.setRunOnStartup(false);
            }
        
            // The body is overwritten on every install or upgrade, so edits made to the script in
            // the repository are replaced by the resource content; IOUtils.toString with no
            // charset decodes using the platform default encoding.
            script.setScript(IOUtils.toString(is));

            scriptManager.save(script);
        
            return script;
        }
    }


    
}
