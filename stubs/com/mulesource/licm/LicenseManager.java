package com.mulesource.licm;

/** Stand-in for the licence library's manager of installed licence keys. */
public interface LicenseManager {

    void install(EnterpriseLicenseKey key) throws LicenseKeyException;

    EnterpriseLicenseKey validate(String name) throws LicenseKeyException;

    void unInstall() throws LicenseKeyException;
}
