/*
 * Keeps the product license in the JCR repository under a root child node named license and hands
 * key checks to an underlying license library. initialize must run first: it creates that library
 * manager, gathers FeatureRequirement beans, and either installs the stored key data or, when
 * there is none, starts a trial by storing an expiration date 15 days ahead. While that expiration
 * property exists, it alone decides isLicenseVerified, isEvaluationLicense and getDaysLeftInTrial.
 * install removes it once a key validates, and from then on verification goes to the library and
 * the feature requirements.
 */
package org.mule.galaxy.ee.license;

import com.mulesource.licm.EnterpriseLicenseKey;
import com.mulesource.licm.LicenseKeyException;
import com.mulesource.licm.LicenseManagementFactory;
import com.mulesource.licm.feature.Feature;
import com.mulesource.licm.feature.FeatureValidator;
import com.mulesource.licm.impl.DefaultLicenseManager;

import de.schlichtherle.license.LicenseContentException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.Property;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.galaxy.impl.jcr.JcrUtil;
import org.mule.galaxy.util.IOUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springmodules.jcr.JcrCallback;
import org.springmodules.jcr.JcrTemplate;

public class LicenseManagerImpl implements LicenseManager, ApplicationContextAware {

    private final Log log = LogFactory.getLog(getClass());
    private static final String GALAXY_LICENSE_NAME = "galaxy";
    /**
     * Node property that holds the raw key bytes.
     */
    protected static final String LICENSE_DATA = "data";
    /**
     * Node property that holds the trial expiration; while it is present the manager is in trial
     * mode.
     */
    protected static final String FREE_TRIAL_EXPIRATION = "freeTrialExpiration";
    private com.mulesource.licm.LicenseManager manager;
    private JcrTemplate jcrTemplate;

    private String GALAXY_LICENSE_TYPE = "galaxy";
    private ApplicationContext applicationContext;
    /**
     * Filled in initialize; testLicense iterates it, so it must be set before any key validation.
     */
    private Collection<FeatureRequirement> featureRequirements;

    /**
     * Initialize the underlying license manager.
     */
    public void initialize() throws Exception {
        // Collect the feature requirements from the Spring context.
        this.featureRequirements = applicationContext.getBeansOfType(FeatureRequirement.class).values();
        // manager is assigned only here, so install, uninstall and the key-validation path all
        // need initialize to have run.
        manager = LicenseManagementFactory.getInstance().createLicenseManager("mule-ee");
        ((DefaultLicenseManager)manager).getTrueLicenseHelper().setSaveProperties(false);

        JcrUtil.doInTransaction(jcrTemplate.getSessionFactory(), new JcrCallback() {
            public Object doInJcr(Session session) throws IOException, RepositoryException {
                Node licenseNode = JcrUtil.getOrCreate(session.getRootNode(), "license");
                try {
                    Property property = licenseNode.getProperty(LICENSE_DATA);
                    doInstall(property.getStream());
                } catch (PathNotFoundException e) {
                    generateFreeTrialPeriodLicense(session, licenseNode);
                } catch (LicenseException e) {
                    log.error("Could not install license.", e);
                }
                return null;
            }
        });
    }
    
    /**
     * Creates the expiration only when none exists, so a restart never extends the trial. Example:
     * started on the 1st, it expires on the 16th at the same time of day.
     */
    protected void generateFreeTrialPeriodLicense(Session session, Node licenseNode) throws RepositoryException {
        try {
            licenseNode.getProperty(FREE_TRIAL_EXPIRATION);
        } catch (PathNotFoundException e) {
            Calendar expiration = Calendar.getInstance();
            expiration.setTime(new Date());
            expiration.add(Calendar.DAY_OF_YEAR, 15);
            licenseNode.setProperty(FREE_TRIAL_EXPIRATION, expiration);
            session.save();
        }
    }

    /**
     * The uploaded stream is written into the repository first and then read back from the
     * property, because setProperty consumes the caller's stream. Exceptions are returned out of
     * the callback, which may only throw IOException or RepositoryException, and rethrown after
     * it. session.save is reached only when both install and validation succeed.
     */
    public void install(final InputStream is) throws IOException, LicenseException {
        Object e = jcrTemplate.execute(new JcrCallback() {

            public Object doInJcr(Session session) throws IOException, RepositoryException {
                Node licenseNode = JcrUtil.getOrCreate(session.getRootNode(), "license");

                licenseNode.setProperty(LICENSE_DATA, is);

                try {
                    doInstall(licenseNode.getProperty(LICENSE_DATA).getStream());
                } catch (LicenseException e) {
                    return e;
                }

                // verify its okay
                try {
                    testLicense();
                } catch (Exception e) {
                    return new LicenseException("License is invalid.", e);
                }

                // Setting the property to null removes it in JCR, which ends trial mode so later
                // checks use the installed key.
                licenseNode.setProperty(FREE_TRIAL_EXPIRATION, (Calendar)null);

                session.save();
                
                return null;
            }
        });

        if (e instanceof LicenseException) {
            throw (LicenseException) e;
        }
    }

    /**
     * The library loads keys from a file path, so the stream is first copied to a temporary file;
     * the output is closed in finally even when copying fails.
     */
    private void doInstall(InputStream is) throws LicenseException, IOException {
        FileOutputStream output = null;
        File keyFile;
        try {
            keyFile = File.createTempFile("galaxy-license", "lic");
            output = new FileOutputStream(keyFile);
            IOUtils.copyAndCloseInput(is, output);
        } finally {
            if (output != null) {
                output.close();
            }
        }

        try {
            EnterpriseLicenseKey key = LicenseManagementFactory.getInstance()
            .createLicenseKey(GALAXY_LICENSE_TYPE);
            key.setLicenseKeyFile(keyFile.getAbsolutePath());
            manager.install(key);
        } catch (LicenseKeyException e) {
            throw new LicenseException(e);
        }
    }

    /**
     * With a stored expiration, returns the trial answer: true until that moment passes and false
     * after it. Without one, validates the installed key, and any validation error is logged and
     * reported as false.
     */
    public boolean isLicenseVerified() {
        Boolean trial = (Boolean) jcrTemplate.execute(new JcrCallback() {

            public Object doInJcr(Session session) throws IOException, RepositoryException {
                Node licenseNode = getLicenseNode(session);
                Calendar expiration = JcrUtil.getCalendarOrNull(licenseNode, FREE_TRIAL_EXPIRATION);
                if (expiration == null) {
                    return null;
                } else {
                    Calendar now = Calendar.getInstance();
                    now.setTime(new Date());
                    if (now.after(expiration)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        });

        if (trial != null) {
            return trial;
        }

        try {
            return testLicense();
        } catch (Exception e) {
            log.info("Error validating license.", e);
            return false;
        }
    }

    /**
     * Evaluation keys pass without feature checks. For other keys each required feature is
     * validated against the key; the validator's result isn't used here, so only an exception from
     * it makes the license fail.
     */
    private boolean testLicense() throws LicenseKeyException, LicenseContentException {
        EnterpriseLicenseKey key = manager.validate(GALAXY_LICENSE_NAME);

        if (key.isEvaluation()) {
            return true;
        }

        for (FeatureRequirement req : featureRequirements) {
            Feature f = new Feature(req.getFeatureName(), req.getFeatureName());
            FeatureValidator validator = new FeatureValidator(f);
            validator.validate(key);
        }

        return true;
    }
    
    /**
     * Returns -1 outside trial mode. Whole days are counted by truncation and clamped at 0: with
     * 36 hours left, 129,600,000 ms divided by 86,400,000 gives 1, and after expiry the negative
     * difference gives 0.
     */
    public int getDaysLeftInTrial() {
        return (Integer) jcrTemplate.execute(new JcrCallback() {

            public Object doInJcr(Session session) throws IOException, RepositoryException {
                Node licenseNode = getLicenseNode(session);
                Calendar expiration = JcrUtil.getCalendarOrNull(licenseNode, FREE_TRIAL_EXPIRATION);
                if (expiration == null) {
                    return -1;
                } else {
                    Calendar now = Calendar.getInstance();
                    now.setTime(new Date());
                    
                    long millisLeft = expiration.getTimeInMillis() - now.getTimeInMillis();
                    int value = (int) (millisLeft / (1000 * 60 * 60 * 24));
                    
                    if (value < 0) {
                        value = 0;
                    }
                    
                    return value;
                }
            }
        });
    }

    /**
     * True exactly when a trial expiration is stored, whether or not it has passed.
     */
    public boolean isEvaluationLicense() {
        Boolean trial =  (Boolean)jcrTemplate.execute(new JcrCallback() {

            public Object doInJcr(Session session) throws IOException, RepositoryException {
                Node licenseNode = getLicenseNode(session);
                Calendar expiration = JcrUtil.getCalendarOrNull(licenseNode, FREE_TRIAL_EXPIRATION);
                if (expiration == null) {
                    return false;
                } else {
                    return true;
                }
            }
        });

        return trial;
    }

    /**
     * Creates the node when it is absent, so the read methods never see a missing license node.
     */
    protected Node getLicenseNode(Session session) throws RepositoryException {
        return JcrUtil.getOrCreate(session.getRootNode(), "license");
    }

    public void uninstall() throws Exception {
        manager.unInstall();
    }

    public void setJcrTemplate(JcrTemplate jcrTemplate) {
        this.jcrTemplate = jcrTemplate;
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

}
