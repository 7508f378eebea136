package com.mulesource.licm.impl;

import com.mulesource.licm.EnterpriseLicenseKey;
import com.mulesource.licm.LicenseKeyException;
import com.mulesource.licm.LicenseManager;

/**
 * Stand-in for the licence library's manager. It verifies nothing and refuses every key, so no
 * licence is ever installed.
 */
public class DefaultLicenseManager implements LicenseManager {

    private final TrueLicenseHelper trueLicenseHelper = new TrueLicenseHelper();

    public TrueLicenseHelper getTrueLicenseHelper() {
        return trueLicenseHelper;
    }

    public void install(EnterpriseLicenseKey key) throws LicenseKeyException {
        throw new LicenseKeyException("The license key was refused.");
    }

    public EnterpriseLicenseKey validate(String name) throws LicenseKeyException {
        throw new LicenseKeyException("No license " + name + " is installed.");
    }

    public void unInstall() throws LicenseKeyException {
        throw new LicenseKeyException("No license is installed.");
    }

    /** Where the library would keep its settings. */
    public static class TrueLicenseHelper {

        private boolean saveProperties = true;

        public void setSaveProperties(boolean saveProperties) {
            this.saveProperties = saveProperties;
        }
    }
}
