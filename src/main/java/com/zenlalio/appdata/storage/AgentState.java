package com.zenlalio.appdata.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.zenlalio.sdk.common.utils.ServerUrlSetting;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Per-device state of the agent, kept in PrefsHelper's file: the chosen collector, the settings
 * the collector sends back, the client id, the crash-report budget and the free-space checks.
 */
public final class AgentState {

    private static final String URL_OFFICIAL = "https://appdata.api.accounts.example/appdata/upload";
    private static final String URL_TEST = "http://appdata-test.api.accounts.example/appdata/upload";
    private static final String URL_GRAY = "https://appdata-gray.api.accounts.example/appdata/upload";
    private static final String URL_DEV = "http://appdata-dev.api.accounts.example/appdata/upload";

    /** On a slow mobile network, packed files are sent at most once in this many minutes. */
    private static final int MAX_DURATION_MINUTES = 30;
    private static final int MAX_CRASHES_PER_DAY = 10;
    private static final long MIN_FREE_BYTES = 1024 * 1024;

    private static SharedPreferences prefs(Context context) {
        return PrefsHelper.getPrefs(context);
    }

    public static String getServerUrl(Context context) {
        return prefs(context).getString("server_url", URL_OFFICIAL);
    }

    private static void setServerUrl(Context context, String url) {
        prefs(context).edit().putString("server_url", url).commit();
    }

    public static void setTestServer(Context context) {
        setServerUrl(context, URL_TEST);
    }

    public static void setGrayServer(Context context) {
        setServerUrl(context, URL_GRAY);
    }

    public static void setDevServer(Context context) {
        setServerUrl(context, URL_DEV);
    }

    public static void setOfficialServer(Context context) {
        setServerUrl(context, URL_OFFICIAL);
    }

    public static String getRequestUrl(Context context) {
        return ServerUrlSetting.apply(context, getServerUrl(context));
    }

    /** The ?p= value of an upload: the app key. */
    public static String getRequestToken(Context context) {
        return CommonUtil.getAppKey(context);
    }

    public static void setRetryInterval(Context context, int retryInterval) {
        prefs(context).edit().putInt("retry_interval", retryInterval).commit();
    }

    public static void setRetryCount(Context context, int retryCount) {
        prefs(context).edit().putInt("retry_count", retryCount).commit();
    }

    public static void setServerConfig(Context context, String serverConfig) {
        prefs(context).edit().putString("server_config", serverConfig).commit();
    }

    /** Called after each answer of the collector: the time of the last exchange starts anew. */
    public static void resetRetryState(Context context) {
        prefs(context).edit().putLong("last_network_time", System.currentTimeMillis()).commit();
    }

    public static long getLastNetworkTime(Context context) {
        return prefs(context).getLong("last_network_time", 0L);
    }

    public static int getMaxDuration(Context context) {
        return MAX_DURATION_MINUTES;
    }

    /** Each distinct crash is reported once a day, and at most MAX_CRASHES_PER_DAY a day. */
    public static synchronized boolean isCrashReportAllowed(Context context, String desc) {
        SharedPreferences p = prefs(context);
        String day = String.valueOf(System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS);
        Set<String> seen = new HashSet<>(day.equals(p.getString("crash_day", null))
                ? p.getStringSet("crash_digests", Collections.<String>emptySet()) : Collections.<String>emptySet());
        String digest = Md5Util.md5Hex(desc, false);
        if (seen.contains(digest) || seen.size() >= MAX_CRASHES_PER_DAY) {
            return false;
        }
        seen.add(digest);
        p.edit().putString("crash_day", day).putStringSet("crash_digests", seen).commit();
        return true;
    }

    public static boolean hasEnoughStorage(Context context) {
        File dir = context.getApplicationContext().getFilesDir();
        return dir != null && dir.getUsableSpace() > MIN_FREE_BYTES;
    }

    public static boolean hasEnoughMemory(Context context) {
        return hasEnoughStorage(context);
    }

    /** The disk is full: one packed file is dropped to make room. */
    public static void handleOutOfSpace(Context context) {
        FileUtil.deleteFile(FileUtil.getFirstFileByType(context, 3), 2);
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString("cuid", null);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString("cuid", deviceId).commit();
    }
}
