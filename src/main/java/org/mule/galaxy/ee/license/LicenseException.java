/*
 * Checked exception for failures to install or validate a license, wrapping the cause.
 */
package org.mule.galaxy.ee.license;

public class LicenseException extends Exception {

    public LicenseException(Throwable cause) {
        super(cause);
    }

    public LicenseException(String message, Exception cause) {
        super(message, cause);
    }
}
