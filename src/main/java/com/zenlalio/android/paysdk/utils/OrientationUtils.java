/*
 * Reports the application's current orientation from its resources' Configuration, reached through
 * AppHolder; both methods return false when the configuration reports neither landscape nor
 * portrait.
 */
package com.zenlalio.android.paysdk.utils;

import android.content.res.Configuration;

/**
 * 屏幕方向工具类
 */
public final class OrientationUtils {

    public static boolean isLandscape() {
        return AppHolder.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return AppHolder.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
