/*
 * Lazily created singleton that hands out the SDK's two private SharedPreferences files, looked up
 * by name on the app Context at each call. Each editor getter returns a new Editor, so its changes
 * stay pending until the caller commits or applies it.
 */
package com.zenlalio.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the SDK: "common" holds login data (cleared on logout), "config" holds
 * app config flags.
 */
public class SpHelper {

    private static volatile SpHelper mInstance;

    private SpHelper() {}

    public static SpHelper getInstance() {
        if (mInstance == null) {
            synchronized (SpHelper.class) {
                if (mInstance == null) {
                    mInstance = new SpHelper();
                }
            }
        }
        return mInstance;
    }

    public SharedPreferences getCommonSp() {
        return AppUtils.getApp().getSharedPreferences("cppassport_common", Context.MODE_PRIVATE);
    }

    /**
     * Keep the returned editor for all related writes; a second call gives a separate editor, and
     * its changes are saved apart from these.
     */
    public SharedPreferences.Editor getCommonEditor() {
        return getCommonSp().edit();
    }

    public SharedPreferences getConfigSp() {
        return AppUtils.getApp().getSharedPreferences("cppassport_config", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getConfigEditor() {
        return getConfigSp().edit();
    }
}
