package com.mulesource.licm.feature;

import com.mulesource.licm.EnterpriseLicenseKey;

import de.schlichtherle.license.LicenseContentException;

/** Stand-in for the licence library's check that a key carries a feature: it refuses every key. */
public class FeatureValidator {

    private final Feature feature;

    public FeatureValidator(Feature feature) {
        this.feature = feature;
    }

    public void validate(EnterpriseLicenseKey key) throws LicenseContentException {
        throw new LicenseContentException("The license does not carry the feature " + feature.getName() + ".");
    }
}
