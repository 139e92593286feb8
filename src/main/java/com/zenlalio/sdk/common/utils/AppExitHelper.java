/*
 * Runs the steps to take before the app exits. It stops the heartbeat service and then asks the
 * statistics manager to upload what it holds.
 */
package com.zenlalio.sdk.common.utils;

import android.content.Intent;

import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.view.addiction.heartbeat.HeartbeatService;

/**
 * 退出程序前的准备：停止心跳，立即上报统计数据
 */
public class AppExitHelper {

    public static void prepareExit() {
        Logger.log("AppExitHelper", "prepareExit: ");
        // Uses the application context, so the service is stopped no matter which Activity is on
        // screen.
        AppUtils.getApp().stopService(new Intent(AppUtils.getApp(), HeartbeatService.class));
        // Runs after the heartbeat has been stopped, so the upload is the last step of
        // prepareExit.
        FullStatisticsManager.getInstance().uploadDataImmediately();
    }
}
