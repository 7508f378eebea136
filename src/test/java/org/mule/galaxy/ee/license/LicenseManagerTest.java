/*
 * Tests the free-trial lifecycle of the licenseManager bean. On first start the trial expiry is
 * stored on the /license JCR node. It is reported through EnterpriseService and kept when
 * initialize runs again. A refused install or uninstall leaves it alone, and a past expiry ends
 * verification.
 */
package org.mule.galaxy.ee.license;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

import org.mule.galaxy.ee.web.rpc.EnterpriseService;
import org.mule.galaxy.ee.web.rpc.LicenseInfo;
import org.mule.galaxy.impl.jcr.JcrUtil;
import org.mule.galaxy.test.AbstractAtomTest;
import org.springmodules.jcr.JcrCallback;
import org.springmodules.jcr.JcrTemplate;

public class LicenseManagerTest extends AbstractAtomTest {

    private LicenseManager licenseManager;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        licenseManager = (LicenseManager) getApplicationContext().getBean("licenseManager");
    }

    /** Reads the stored trial expiry, or with a value given, stores that first. */
    private Calendar expiry(final Calendar value) {
        JcrTemplate jcrTemplate = (JcrTemplate) getApplicationContext().getBean("jcrTemplate");
        return (Calendar) jcrTemplate.execute(new JcrCallback() {
            public Object doInJcr(Session session) throws IOException, RepositoryException {
                Node license = session.getRootNode().getNode("license");
                if (value != null) {
                    // The value is written straight to the repository, past the manager, so a test
                    // can fake an expired trial.
                    license.setProperty(LicenseManagerImpl.FREE_TRIAL_EXPIRATION, value);
                    session.save();
                }
                return JcrUtil.getCalendarOrNull(license, LicenseManagerImpl.FREE_TRIAL_EXPIRATION);
            }
        });
    }

    public void testTrialStartsOnce() throws Exception {
        // Each test starts on an empty repository, so the trial began at context startup. The
        // expiry should be 15 days from now, allowing one minute of slack.
        Calendar expiry = expiry(null);
        Calendar fifteenDays = Calendar.getInstance();
        fifteenDays.add(Calendar.DAY_OF_YEAR, 15);
        assertTrue(fifteenDays.getTimeInMillis() - expiry.getTimeInMillis() < 60000);

        LicenseInfo info = ((EnterpriseService) getApplicationContext().getBean("enterpriseService")).getLicenseInfo();
        assertTrue(info.isVerified());
        assertTrue(info.isEvaluation());
        // The expiry was set at startup, a little before now, so slightly under 15 days remain and
        // 14 whole days are expected.
        assertEquals(14, info.getDaysLeft());

        // A second initialize must not restart the trial: the stored expiry has to stay equal.
        licenseManager.initialize();
        assertEquals(expiry, expiry(null));
    }

    public void testInstallIsRefused() throws Exception {
        Calendar expiry = expiry(null);
        try {
            // The key is refused, so install must throw LicenseException and leave both the
            // evaluation state and the expiry as they were.
            licenseManager.install(new ByteArrayInputStream("key".getBytes()));
            fail();
        } catch (LicenseException e) {
            assertTrue(licenseManager.isEvaluationLicense());
            assertEquals(expiry, expiry(null));
        }
        try {
            // No full licence is installed, so uninstall is expected to fail while the trial still
            // counts as verified.
            licenseManager.uninstall();
            fail();
        } catch (Exception e) {
            assertTrue(licenseManager.isLicenseVerified());
        }
    }

    public void testExpiredTrial() throws Exception {
        Calendar past = Calendar.getInstance();
        // One hour past expiry is enough: the trial is then unverified, shows 0 days left and is
        // still an evaluation.
        past.add(Calendar.HOUR, -1);
        expiry(past);

        assertFalse(licenseManager.isLicenseVerified());
        assertEquals(0, licenseManager.getDaysLeftInTrial());
        assertTrue(licenseManager.isEvaluationLicense());
    }
}
