/*
 * Immutable licence snapshot returned by EnterpriseService.getLicenseInfo. LicenseManagerTest
 * expects a fresh trial to read as verified and evaluation, with 14 whole days left.
 */
package org.mule.galaxy.ee.web.rpc;

public class LicenseInfo {

    private final boolean verified;
    private final boolean evaluation;
    private final int daysLeft;

    public LicenseInfo(boolean verified, boolean evaluation, int daysLeft) {
        this.verified = verified;
        this.evaluation = evaluation;
        this.daysLeft = daysLeft;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isEvaluation() {
        return evaluation;
    }

    public int getDaysLeft() {
        return daysLeft;
    }
}
