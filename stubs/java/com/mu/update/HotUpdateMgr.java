package com.mu.update;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the game engine's hot-update manager (com.mu): no update is checked or downloaded;
 * Init opens the game activity and closes the first one.
 */
public class HotUpdateMgr {
    private static final HotUpdateMgr INSTANCE = new HotUpdateMgr();

    public static HotUpdateMgr getInstance() {
        return INSTANCE;
    }

    public void Init(Activity activity, Class<?> gameActivity, String versionUrl, boolean debug) {
        Log.i("HotUpdateMgr", "no update (stand-in), opening " + gameActivity.getName());
        activity.startActivity(new Intent(activity, gameActivity));
        activity.finish();
    }
}
