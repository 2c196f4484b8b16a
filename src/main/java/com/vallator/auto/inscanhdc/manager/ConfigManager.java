/*
 * Holds one process-wide current SignalType in a lazily created singleton. The value stays null
 * until setCurSignalType is called.
 */
package com.vallator.auto.inscanhdc.manager;

import com.vallator.auto.inscanhdc.model.SignalType;

public class ConfigManager {

    private SignalType mCurSignalType;

    /**
     * Because the whole method is synchronized, only one instance is created even when several
     * threads make the first call at once.
     */
    public static synchronized ConfigManager getInstance() {
        if (sConfigManager == null) {
            sConfigManager = new ConfigManager();
        }
        return sConfigManager;
    }

    private static ConfigManager sConfigManager;

    private ConfigManager() {
    }

    public SignalType getCurSignalType() {
        return mCurSignalType;
    }

    public void setCurSignalType(SignalType signalType) {
        mCurSignalType = signalType;
    }
}
