package org.mule.galaxy.ee.license;

/**
 * A feature that a full license must carry. Every bean of this type in the Spring context is
 * checked against the installed license.
 */
public interface FeatureRequirement {

    /**
     * Name of the feature the installed license must carry.
     */
    String getFeatureName();
}
