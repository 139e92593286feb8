/*
 * Runnable on the pack thread that decides whether the first pending send file should be uploaded
 * now, and if so posts a FileUploadTask for it on the pack handler. Its checks run in order: a
 * file exists, a network is connected, the network type is WiFi or mobile, the slow-mobile wait
 * has passed, and the WiFi-only policy allows it. A failed check is logged and the run ends
 * without rescheduling itself.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zenlalio.appdata.storage.CommonUtil;
import com.zenlalio.appdata.storage.AgentState;
import com.zenlalio.appdata.storage.FileUtil;
import com.zenlalio.appdata.storage.SdkLogger;

import java.io.File;

public final class CheckRequest implements Runnable {
    public final AppDataAgentController controller;
    private Context context;
    private final String tag;

    public CheckRequest(AppDataAgentController controller, Context context) {
        this.controller = controller;
        this.tag = "CheckRequest";

        // Keeps only the application context, so the queued runnable does not hold the caller's
        // Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public final void run() {
        // Handles only one file per run.
        File file = FileUtil.getFirstFileByType(this.context, 3);
        if (file == null) {
            SdkLogger.info(this.tag, "No more pending send files, abort.");
        } else if (!CommonUtil.isNetworkConnected(this.context)) {
            SdkLogger.info(this.tag, "No WiFi or mobile network connected, abort.");
        } else {
            int networkType = CommonUtil.getNetworkType(this.context);
            // Only WiFi and mobile connections go on to sending. A value of -1 is logged as a
            // likely missing permission.
            if (networkType != ConnectivityManager.TYPE_WIFI && networkType != ConnectivityManager.TYPE_MOBILE) {
                if (networkType == -1) {
                    SdkLogger.warn(this.tag, "No network connection, missing permission ACCESS_NETWORK_STATE ?");
                } else {
                    SdkLogger.alwaysError(this.tag, "Unsupported network type:" + networkType);
                }
            } else {
                int maxDuration = AgentState.getMaxDuration(this.context);
                // On a mobile connection with a network class below 2, sending waits maxDuration
                // minutes after the last network time; maxDuration 30 means 1,800,000 ms.
                if (networkType == ConnectivityManager.TYPE_MOBILE && CommonUtil.getNetworkClass(this.context) < 2 && System.currentTimeMillis() - AgentState.getLastNetworkTime(this.context) < maxDuration * 60 * 1000) {
                    SdkLogger.info(this.tag, "Not reach max duration while using 2G connection.");
                } else if (AppDataAgentController.getSendState(this.controller) != AppDataAgent.UPLOAD_POLICY_WIFI_ONLY || CommonUtil.getNetworkType(this.context) == ConnectivityManager.TYPE_WIFI) {
                    AppDataAgentController.getPackHandler(this.controller).post(new FileUploadTask(this.controller, this.context, file));
                }
            }
        }
    }
}
