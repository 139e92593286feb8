package com.xy.common.util;

import android.util.Log;

/**
 * Log output of the XY SDK under one tag.
 */
public class LogUtil {
    private static final String TAG = "XYSdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
