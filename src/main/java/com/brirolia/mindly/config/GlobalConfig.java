package com.brirolia.mindly.config;

import app.util.Logger;

/**
 * Global state container for storing remote configuration data.
 * This class provides thread-safe access to the configuration across the application.
 */
public class GlobalConfig implements ConfigService.ConfigCallback {

    private static final String TAG = "GlobalConfig";
    private static GlobalConfig instance;
    private RemoteConfig remoteConfig;
    /**
     * Guards remoteConfig only. getInstance synchronizes on the class instead.
     */
    private final Object configLock = new Object();

    // Private constructor for singleton pattern
    private GlobalConfig() {
    }

    /**
     * Get singleton instance of GlobalConfig
     * @return GlobalConfig instance
     */
    public static synchronized GlobalConfig getInstance() {
        if (instance == null) {
            instance = new GlobalConfig();
        }
        return instance;
    }

    /**
     * Initialize and start fetching remote configuration
     * This method can be called during application startup
     */
    public void fetchAndStoreRemoteConfig() {
        Logger.logDebug(TAG, "Initiating remote config fetch");
        // Returns before any config arrives. getRemoteConfig stays null until onConfigFetched runs
        // on the main thread.
        ConfigService.getInstance().fetchRemoteConfig(this);
    }

    /**
     * Get the current remote configuration
     * @return RemoteConfig object or null if not yet loaded
     */
    public RemoteConfig getRemoteConfig() {
        synchronized (configLock) {
            return remoteConfig;
        }
    }

    /**
     * Check if remote configuration has been loaded
     * @return true if config is available
     */
    public boolean hasRemoteConfig() {
        synchronized (configLock) {
            return remoteConfig != null;
        }
    }

    /**
     * Store remote configuration (for external use)
     * @param config The remote configuration to store
     */
    public void setRemoteConfig(RemoteConfig config) {
        synchronized (configLock) {
            this.remoteConfig = config;
            if (config != null) {
                Logger.logDebug(TAG, "Remote configuration stored successfully: " + config.toString());
            }
        }
    }

    // ConfigCallback implementation

    @Override
    public void onConfigFetched(RemoteConfig config) {
        synchronized (configLock) {
            this.remoteConfig = config;
            Logger.logDebug(TAG, "Remote configuration loaded successfully: " + config.toString());
        }
    }

    @Override
    public void onConfigFailed(Exception e) {
        Logger.logException(TAG, "Failed to fetch remote configuration", e);
    }
}
