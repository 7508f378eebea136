/*
 * Contract for installing and removing the product license and for reporting whether it verifies,
 * whether it is an evaluation and how many trial days remain.
 */
package org.mule.galaxy.ee.license;

import java.io.IOException;
import java.io.InputStream;

public interface LicenseManager {

    void install(InputStream is) throws IOException, LicenseException;

    boolean isLicenseVerified();

    boolean isEvaluationLicense();
    
    int getDaysLeftInTrial();

    void uninstall() throws Exception;

    void initialize() throws Exception;

}
