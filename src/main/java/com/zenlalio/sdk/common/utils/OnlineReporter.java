/*
 * Sends heartbeat and logout requests for the signed-in service account. reportOnline first asks
 * checkNoNeedReport whether to skip the heartbeat. It then adds the time since the previous
 * heartbeat to the cached config's logged time, saves the new heartbeat timestamp and posts the
 * heartbeat. Both checkNoNeedReport and a heartbeat error code can open ForceOfflineActivity.
 * logoutFromService posts a logout request, records start, success and failure statistics, and
 * cleans up local state without waiting for the reply.
 */
package com.zenlalio.sdk.common.utils;

import android.os.SystemClock;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.view.addiction.heartbeat.ForceOfflineActivity;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 心跳上报
 */
public class OnlineReporter {

    /**
     * Shared instance, created lazily with double-checked locking on this volatile field.
     */
    public static volatile OnlineReporter instance;

    public static OnlineReporter getInstance() {
        if (instance == null) {
            synchronized (OnlineReporter.class) {
                if (instance == null) {
                    instance = new OnlineReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when no heartbeat should be sent: either there is no cached config, or
     * CodeChecks.isTimeReached returns true for its canLoggedTime and loggedTime. The second case
     * also opens the force-offline screen, so calling this method has a side effect.
     */
    public final boolean checkNoNeedReport(VerifiedConfigDto configDto) {
        Logger.log("OnlineReporter", "checkNoNeedReport: dto=" + configDto);
        if (configDto == null) {
            return true;
        }
        boolean reached = CodeChecks.isTimeReached(configDto.getCanLoggedTime(), configDto.getLoggedTime());
        if (reached) {
            showForceOfflineDialog();
            return true;
        }
        return false;
    }

    public void reportOnline() {
        VerifiedConfigDto configDto = CacheDataRepo.getInstance().getVerifiedConfig();
        if (checkNoNeedReport(configDto)) {
            Logger.log("OnlineReporter", "reportOnline: no need report configDto=" + configDto);
            return;
        }
        long lastMillis = CacheDataRepo.getInstance().getLastHeartbeatMillis();
        // elapsedRealtime counts milliseconds since boot, so intervals are unaffected by
        // wall-clock changes.
        long currentMillis = SystemClock.elapsedRealtime();
        Logger.log("OnlineReporter", "reportOnline: lastMillis=" + lastMillis + " currentMillis=" + currentMillis);
        // A stored value of 0 means there was no previous heartbeat, so the first call only
        // records the time. Example: a last value of 60000 and a current value of 90000 append
        // 30000 ms to the logged time, which is saved back to the cache.
        if (lastMillis != 0) {
            long interval = currentMillis - lastMillis;
            configDto.appendLoggedTime(interval);
            Logger.log("OnlineReporter", "reportOnline: interval=" + interval);
            CacheDataRepo.getInstance().saveVerifiedConfig(configDto);
        }
        // Saved on every call that gets past the config check, so the next interval is measured
        // from here.
        CacheDataRepo.getInstance().saveHeartbeatMillis(currentMillis);

        ServiceInfo serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("coolId", serviceInfo.getCoolId());
        params.put("sessionId", CacheDataRepo.getInstance().getAppId());
        params.put("serviceId", "mini_game_logging_sdk");
        params.put("serviceToken", serviceInfo.getServiceToken());

        RequestBody requestBody = OkHttpHelper.getInstance().createJsonBody(params);

        Request request = new Request.Builder()
                .url(ApiUrls.onlineNotifyUrl)
                .post(requestBody)
                .build();

        // The request is sent asynchronously, and the bookkeeping above is already saved whatever
        // the reply is. Only an error code that isForceOfflineCode accepts forces the user
        // offline; other errors are just logged.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<Object>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log("OnlineReporter", "reportOnline: onError: errorInfo=" + errorInfo);
                if (CodeChecks.isForceOfflineCode(errorInfo.getCode())) {
                    Logger.log("OnlineReporter", "reportOnline: onError: heartbeat force offline");
                    showForceOfflineDialog();
                }
            }

            @Override
            public void onSuccess(Object response) {
                Logger.log("OnlineReporter", "reportOnline: onSuccess:");
            }
        });
    }

    /**
     * A missing cached service info means no account is signed in, so nothing is sent or cleared.
     */
    public void logoutFromService(boolean isForced) {
        Logger.log("OnlineReporter", "logoutFromService: isForced=" + isForced);
        ServiceInfo serviceInfo = CacheDataRepo.getInstance().getServiceInfo();

        if (serviceInfo == null) {
            Logger.log("OnlineReporter", "logoutFromService: serviceInfo is empty, not login");
            return;
        }

        String logoutType = "user";
        if(isForced) {
            logoutType = "forced";
        }

        //数据上报
        FullStatisticsManager.getInstance().reportLogoutStartEvent(serviceInfo.getPhone(), serviceInfo.getCoolId(), logoutType);

        HashMap<String, String> params = new HashMap<>();
        params.put("serviceToken", serviceInfo.getServiceToken());
        params.put("coolId", serviceInfo.getCoolId());
        params.put("sessionId", CacheDataRepo.getInstance().getAppId());
        params.put("serviceId", "mini_game_logging_sdk");

        RequestBody requestBody = OkHttpHelper.getInstance().createJsonBody(params);

        Request request = new Request.Builder()
                .url(ApiUrls.logoutUrl)
                .post(requestBody)
                .build();


        // Copied into a final local because logoutType is reassigned above, and the anonymous
        // callback can capture only effectively final variables.
        final String finalLogoutType = logoutType;
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<Object>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log("OnlineReporter", "logoutFromService: onError: errorInfo=" + errorInfo);

                //退出，埋点
                String failType = FullStatisticsManager.getInstance().parseFailType(errorInfo.getCode());
                // Reads phone and coolId from the serviceInfo captured at the start instead of
                // from the cache, because the cleanup below runs without waiting for this reply.
                FullStatisticsManager.getInstance().reportLogoutFailEvent(serviceInfo.getPhone(), serviceInfo.getCoolId(), finalLogoutType, failType, errorInfo.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                Logger.log("OnlineReporter", "logoutFromService: onSuccess:");

                //退出，埋点
                FullStatisticsManager.getInstance().reportLogoutSuccEvent(serviceInfo.getPhone(), serviceInfo.getCoolId(), finalLogoutType);
            }
        });

        // Local cleanup happens right after the request is queued and does not depend on its
        // result: forced logouts go to ForceLogoutManager, and user logouts clear all cached data.
        if (isForced) {
            ForceLogoutManager.getInstance().handleForcedLogout();
        } else {
            CacheDataRepo.getInstance().clearAllData();
        }
    }

    /**
     * Shared by the time-limit check and the heartbeat error callback; it only starts
     * ForceOfflineActivity.
     */
    public final void showForceOfflineDialog() {
        Logger.log("OnlineReporter", "showForceOfflineDialog:");
        ForceOfflineActivity.start();
    }


}
