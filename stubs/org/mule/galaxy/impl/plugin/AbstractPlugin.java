package org.mule.galaxy.impl.plugin;

/**
 * Stand-in for the registry host's plugin base. The host installs a plugin on its first start,
 * and upgrades it from the version it had before when the plugin supports that.
 */
public abstract class AbstractPlugin {

    public void install() throws Exception {
        doInstall();
    }

    public void upgrade(int previousVersion) throws Exception {
        if (!isUpgradeSupported()) {
            throw new UnsupportedOperationException("This plugin can't be upgraded.");
        }
        doUpgrade(previousVersion);
    }

    public abstract boolean isUpgradeSupported();

    protected abstract void doInstall() throws Exception;

    protected abstract void doUpgrade(int previousVersion) throws Exception;
}
