/*
 * Wraps one private SharedPreferences file for the SDK's stored values. Each getter falls back to
 * 0 when its key was never written. Each setter writes with apply, so the value is visible in
 * memory at once and reaches disk later.
 */
package com.xy.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The XY SDK's stored values: agreement answer (0 = not yet accepted), last config fetch, time of
 * the storage-permission request.
 */
public class PreferenceUtils {
    private static final String NAME = "xy_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getUserAgreement(Context context) {
        return sp(context).getInt("user_agreem", 0);
    }

    public static void setUserAgreement(Context context, int value) {
        sp(context).edit().putInt("user_agreem", value).apply();
    }

    /**
     * Read by the XYUtils handler to decide whether the config was already fetched today; the
     * default 0 is the epoch, which falls in another year, so a first run always refetches.
     */
    public static long getLastTimeOfSDKConfig(Context context) {
        return sp(context).getLong("last_time_sdk_config", 0);
    }

    public static void setLastTimeOfSDKConfig(Context context, long time) {
        sp(context).edit().putLong("last_time_sdk_config", time).apply();
    }

    public static void setPermissionsWriteTime(Context context) {
        sp(context).edit().putLong("permissions_write_time", System.currentTimeMillis()).apply();
    }
}
