/*
 * Ends a session by stopping HeartbeatService through the application context, then clearing every
 * cached entry in CacheDataRepo. ForceLogoutManager calls it on a forced logout.
 */
package com.zenlalio.sdk.common.utils;

import android.content.Intent;

import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.view.addiction.heartbeat.HeartbeatService;

/**
 * 登出后清除会话：停止心跳，清除缓存的账号数据
 */
public class SessionCleaner {

    public static void clear() {
        Logger.log("SessionCleaner", "clear: ");
        AppUtils.getApp().stopService(new Intent(AppUtils.getApp(), HeartbeatService.class));
        CacheDataRepo.getInstance().clearAllData();
    }
}
