package com.zenlalio.account.view.addiction.heartbeat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.OnlineReporter;

/**
 * 心跳上报服务
 */
public class HeartbeatService extends Service {
    private static final String TAG = "HeartbeatService";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, "onCreate: ");
    }

    /**
     * Binding is not offered; bind clients receive no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(TAG, "onBind: ");
        return null;
    }

    /**
     * Each start command sends one online report. The base-class return value keeps the default
     * restart behaviour.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand: flags=" + flags + " startId=" + startId);
        reportOnline();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.log(TAG, "onDestroy: ");
    }

    public final void reportOnline() {
        Logger.log(TAG, "onlineReport: ");
        OnlineReporter.getInstance().reportOnline();
    }
}
