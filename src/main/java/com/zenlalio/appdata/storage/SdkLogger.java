/*
 * Wraps android.util.Log behind one process-wide static switch, which setDebugEnabled sets.
 */
package com.zenlalio.appdata.storage;

import android.util.Log;

/**
 * All output goes under the AppDataSDK tag with "[tag]" prefixed. verbose through error print only
 * after setDebugEnabled(true). alwaysError logs regardless.
 */
public final class SdkLogger {

    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            // The tag is formatted as "[tag]" with no space before msg. For example, tag FileUtil
            // and msg "x" log "[FileUtil]x".
            Log.v("AppDataSDK", "[" + tag + "]" + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d("AppDataSDK", "[" + tag + "]" + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i("AppDataSDK", "[" + tag + "]" + msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (debugEnabled) {
            Log.w("AppDataSDK", "[" + tag + "]" + msg);
        }
    }

    /**
     * When enabled, the throwable is output twice: once through Log.e and once through
     * printStackTrace to standard error.
     */
    public static void error(String tag, String msg, Exception e) {
        if (debugEnabled) {
            Log.e("AppDataSDK", "[" + tag + "]" + msg, e);
            e.printStackTrace();
        }
    }

    /**
     * Takes no Exception, so no stack trace is attached.
     */
    public static void alwaysError(String tag, String msg) {
        Log.e("AppDataSDK", "[" + tag + "]" + msg);
    }
}
