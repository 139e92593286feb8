/*
 * A lazily created singleton whose handling of a forced logout is to run SessionCleaner.clear.
 * That stops the heartbeat service and clears the cached account data.
 */
package com.zenlalio.sdk.common.utils;

/**
 * 强制下线后的清理
 */
public class ForceLogoutManager {

    private static volatile ForceLogoutManager instance;

    public static ForceLogoutManager getInstance() {
        if (instance == null) {
            synchronized (ForceLogoutManager.class) {
                if (instance == null) {
                    instance = new ForceLogoutManager();
                }
            }
        }
        return instance;
    }

    public void handleForcedLogout() {
        Logger.log("ForceLogoutManager", "handleForcedLogout: ");
        SessionCleaner.clear();
    }
}
