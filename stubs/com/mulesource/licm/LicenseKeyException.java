package com.mulesource.licm;

/** Stand-in for the licence library's refusal of a key. */
public class LicenseKeyException extends Exception {

    public LicenseKeyException(String message) {
        super(message);
    }
}
