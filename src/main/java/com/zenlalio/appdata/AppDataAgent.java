/*
 * Static entry point for the analytics agent. Every call forwards either to one shared
 * AppDataAgentController, built when the class loads, or to storage helpers for ids, server
 * selection and user info. Page tracking depends on pairing: onResume opens an AppEvent stamped
 * with a start time and keeps it in the controller's recentEvent, and onPause closes it, checks it
 * against the context's class name and hands it to the event store. onEvent logs each custom
 * event, then drops it in factory mode unless the exempt flag is set. Initialize, Uninitialize and
 * onUploadTodayData only request a flush.
 */
package com.zenlalio.appdata;

import android.content.Context;

import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.storage.CommonUtil;
import com.zenlalio.appdata.storage.AgentState;
import com.zenlalio.appdata.storage.EventLogger;
import com.zenlalio.appdata.storage.SdkLogger;

public class AppDataAgent {
    public static final int UPLOAD_POLICY_REALTIME = 0;
    public static final int UPLOAD_POLICY_BATCH = 1;
    public static final int UPLOAD_POLICY_WIFI_ONLY = 2;
    public static final int UPLOAD_POLICY_INTERVAL = 3;
    public static final int UPLOAD_POLICY_WHILE_INITIALIZE = 4;
    public static final int UPLOAD_POLICY_MIX = 5;
    public static final int UPLOAD_POLICY_DEFAULT = UPLOAD_POLICY_REALTIME;
    private static final int[] uploadPolicies = {UPLOAD_POLICY_REALTIME, UPLOAD_POLICY_BATCH, UPLOAD_POLICY_WIFI_ONLY,
            UPLOAD_POLICY_INTERVAL, UPLOAD_POLICY_WHILE_INITIALIZE, UPLOAD_POLICY_MIX};

    /**
     * Created once, when the class loads. Its constructor starts the pack and upload threads, so
     * the first use of AppDataAgent starts them.
     */
    private static final AppDataAgentController controller = new AppDataAgentController();

    public static String getClientId(Context context) {
        return CommonUtil.getClientId(context);
    }

    public static String getSDKVersion() {
        return "1.5.12_direct_oaid";
    }

    public static String getServerUrl(Context context) {
        return AgentState.getServerUrl(context);
    }
    /**
     * Only schedules a flush of stored events through the controller. The key and channel are set
     * by initSDK.
     */
    public static void Initialize(Context context) {
        controller.uploadTodayData(context);
    }

    public static void Uninitialize(Context context) {
        controller.uploadTodayData(context);
    }

    public static void setLocation(double latitude, double longitude) {
    }

    /**
     * Enable or disable the debug/log
     *
     * @param isDebug is debug mode
     */
    public static void setDebugMode(boolean isDebug) {
        AppDataAgentController.setDebugMode(isDebug);
    }

    /**
     * Passes null key and channel, so initialize keeps any values it already holds and only starts
     * a new device id lookup.
     */
    public static void initSDK(Context context) {
        initSDK(context, null, null);
    }

    /**
     * Any non-empty key or channel here replaces the one the controller holds. The four-argument
     * form keeps the first value set instead.
     */
    public static void initSDK(Context context, String appKey, String channel) {
        controller.initialize(context, appKey, channel);
    }

    public static void initSDK(Context context, String appKey, String channel, String userAgent) {
        controller.initIfNeeded(context, appKey, channel);
    }

    /**
     * Calls the event store's flushCache directly, without sending a message through the upload
     * handler.
     */
    public static void flushImmediately(Context context) {
        controller.eventStore.flushCache(context);
    }

    /**
     * Must follow onResume for the same context. With no open event it logs and returns. If the
     * page does not match, the event is discarded rather than stored.
     */
    public static void onPause(Context context) {
        AppDataAgentController agentController = controller;
        AppEvent recentEvent = agentController.recentEvent;
        if (recentEvent == null) {
            SdkLogger.alwaysError("AppDataAgentController", "Illegal state on calling onPause(), no recent activity started.");
            return;
        }

        String className = recentEvent.getPage();
        String currentName = context.getClass().getName();
        // The page recorded at onResume must equal this context's class name. If one activity
        // resumes and a different one pauses, the mismatch is logged and the event is dropped.
        if (!currentName.equals(className)) {
            SdkLogger.alwaysError("AppDataAgentController", "Current class " + currentName + " does not match early one " + className);
        } else {
            agentController.recentEvent.setEndTime(System.currentTimeMillis());
            agentController.eventStore.onEvent(context, agentController.recentEvent);
        }
        // Cleared on both branches so the next onResume starts with no open event.
        agentController.recentEvent = null;
    }

    public static void onResume(Context context) {
        AppDataAgentController agentController = controller;
        // An onResume without a matching onPause discards the previous open event unrecorded.
        if (agentController.recentEvent != null) {
            SdkLogger.alwaysError("AppDataAgentController",
                    "Illegal state on calling onResume(), recent activity did not call onPaused:"
                    + agentController.recentEvent.getPage());
            agentController.recentEvent = null;
        }
        // Opens the page event. Its end time is filled in by onPause.
        agentController.recentEvent = new AppEvent(context, "EventType.PAGE_TRACK");
        agentController.recentEvent.setStartTime(System.currentTimeMillis());
    }

    public static void onEvent(final Context context, final BaseEvent event) {
        if (event == null) {
            return;
        }
        // Logged before the factory-mode check, so events that are later dropped still appear in
        // the event log.
        EventLogger.logEvent(event.toJsonObject());
        AppDataAgentController agentController = controller;
        // isFactoryMode checks for a flag file on every call. Setting exempt lets events through
        // even when the flag file is present.
        if (AppDataAgentController.isFactoryMode() && !agentController.exempt) {
            SdkLogger.verbose("AppDataAgentController", "factory mode, drop event!");
            return;
        }
        agentController.eventStore.onEvent(context, event);
    }

    public static void onUploadTodayData(Context context) {
        controller.uploadTodayData(context);
    }

    public static void setExempt(boolean exempt) {
        controller.exempt = exempt;
    }

    public static void setTestServer(Context context) {
        AgentState.setTestServer(context);
    }

    public static void setGaryServer(Context context) {
        AgentState.setGrayServer(context);
    }

    public static void setDevServer(Context context) {
        AgentState.setDevServer(context);
    }

    public static void setOffcialServer(Context context) {
        AgentState.setOfficialServer(context);
    }

    /**
     * A userId of 0 or less removes the stored id, and an empty source removes the stored source.
     * buildHeader reads both values into each upload header.
     */
    public static void setUserInfo(Context context, long userId, String source) {
        AppDataAgentController.setUserInfo(context, userId, source);
    }
}
