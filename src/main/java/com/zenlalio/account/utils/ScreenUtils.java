/*
 * Reports landscape from the current resource configuration, so square or undefined orientations
 * count as not landscape.
 */
package com.zenlalio.account.utils;

import android.content.res.Configuration;

/**
 * 屏幕方向
 */
public class ScreenUtils {

    public static boolean isLandscape() {
        return UIUtils.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
