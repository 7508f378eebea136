package com.mulesource.licm;

/** Stand-in for the licence library's licence key; this stand-in reads no key. */
public class EnterpriseLicenseKey {

    private String licenseKeyFile;

    public void setLicenseKeyFile(String licenseKeyFile) {
        this.licenseKeyFile = licenseKeyFile;
    }

    public boolean isEvaluation() {
        return false;
    }
}
