package com.xy.common.util;

import android.app.Activity;

/**
 * Leaves the game: closes the activity's task and ends the process.
 */
public class AppUtil {

    public static void exit(Activity activity) {
        activity.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
