/*
 * Starts the XY SDK when the process starts: onCreate reads the application's manifest meta-data
 * and passes it to XYSdk.initApplication with debug false and no callback.
 */
package com.xy.fusion.game;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.xy.common.XYSdk;

/**
 * The game's Application: hands the channel config (the manifest's meta-data) to the XY SDK.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XYSdk.getInstance().initApplication(this, false, channelConfig(this), null);
    }

    /**
     * Never returns null: missing meta-data or an unreadable own package gives an empty Bundle,
     * which initChannelConfig reads as all-empty values.
     */
    static Bundle channelConfig(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
