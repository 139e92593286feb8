package com.zenlalio.account.view.addiction.heartbeat;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.OnlineReporter;

/**
 * 心跳上报服务
 */
public class HeartbeatService extends Service {
    private static final String TAG = "HeartbeatService";

    /**
     * OnlineReporter adds the time since the previous heartbeat, so the report repeats while the
     * service runs: once a minute, from the latest start command on.
     */
    private static final long HEARTBEAT_INTERVAL = 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            reportOnline();
            handler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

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
     * Each start command sends one online report at once and restarts the repeating one. The
     * base-class return value keeps the default restart behaviour.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand: flags=" + flags + " startId=" + startId);
        handler.removeCallbacks(heartbeat);
        heartbeat.run();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(heartbeat);

        Logger.log(TAG, "onDestroy: ");
    }

    public final void reportOnline() {
        Logger.log(TAG, "onlineReport: ");
        OnlineReporter.getInstance().reportOnline();
    }
}
