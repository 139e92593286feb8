package com.xy.common.util;

import android.content.Context;

/**
 * Remembers when the permissions were last requested, so they are asked again only after an hour.
 */
public class PermissionsTime {
    private static final long ONE_HOUR = 60 * 60 * 1000L;
    private static final PermissionsTime INSTANCE = new PermissionsTime();

    public static PermissionsTime getInstance() {
        return INSTANCE;
    }

    /** true when the permissions were never requested or the last request is over an hour old */
    public boolean isOverOneHour(Context context) {
        long last = context.getSharedPreferences("xy_permissions", Context.MODE_PRIVATE).getLong("time", 0);
        return System.currentTimeMillis() - last > ONE_HOUR;
    }

    public void setTime(Context context) {
        context.getSharedPreferences("xy_permissions", Context.MODE_PRIVATE).edit()
                .putLong("time", System.currentTimeMillis()).apply();
    }
}
