/*
 * Holds the SDK's shared state and builds the JSON payloads that get uploaded. The constructor
 * starts two HandlerThreads. The UploadHandler receives messages from the EventHandler and posts
 * PackRequest or RealtimeUploadTask onto the pack handler. PackRequest turns pending files into
 * packed requests and then posts CheckRequest, which decides whether to send them. Identity fields
 * are filled by initialize or initIfNeeded and later by the device id callbacks; buildHeader
 * lazily fills the remaining fields from device helpers and caches them. The static accessors give
 * those package classes access to private members, and handleResponse writes server-sent retry
 * settings and config through AgentState.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.object.CrashEvent;
import com.zenlalio.appdata.object.CustomEvent;
import com.zenlalio.appdata.object.HttpResponse;
import com.zenlalio.appdata.storage.CommonUtil;
import com.zenlalio.appdata.storage.AgentState;
import com.zenlalio.appdata.storage.FileUtil;
import com.zenlalio.appdata.storage.HeaderBuilder;
import com.zenlalio.appdata.storage.Md5Util;
import com.zenlalio.appdata.storage.PrefsHelper;
import com.zenlalio.appdata.storage.SdkLogger;
import com.zenlalio.appdata.storage.SystemInfo;
import com.zenlalio.sdk.common.utils.DeviceIdHelper;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDataAgentController {
    /**
     * Both HandlerThreads are given this same name.
     */
    private String handlerThreadName = "AppDataAgentController";

    /**
     * Public so AppDataAgent can reach it directly. Work it starts is routed through
     * uploadHandler.
     */
    public EventHandler eventStore;
    /**
     * Runs PackRequest, CheckRequest, FileUploadTask and RealtimeUploadTask one at a time on the
     * single pack thread looper, in the order they were posted.
     */
    private Handler packHandler;
    private Handler uploadHandler;
    private String appKey;
    private String channel;
    private String udid;
    private String oaid;
    private String appVersionName;
    private String country;
    private String language;
    private String osVersion;
    private String carrier;
    private String model;
    /**
     * The value -1 means not read yet. buildHeader fills it in on first use.
     */
    private int timezone = -1;

    private double latitude = -1;
    private double longitude = -1;
    private boolean locationEnabled = false;
    /**
     * The page event open between onResume and onPause, or null when none is open.
     */
    public AppEvent recentEvent;
    public  boolean exempt = false;

    /**
     * Read by CheckRequest. When it equals UPLOAD_POLICY_WIFI_ONLY, files are sent only over WiFi.
     */
    private int sendState = AppDataAgent.UPLOAD_POLICY_DEFAULT;

    public static long uploadAttemptCount;
    public static long uploadSuccessCount;
    public static long realtimeSuccessCount;

    private final static String tag = "AppDataAgentController";

    /**
     * Each thread is started before getLooper is called, because a HandlerThread that has not
     * started returns a null looper. eventStore is built last because it needs uploadHandler.
     */
    public AppDataAgentController() {
        HandlerThread packThread = new HandlerThread(handlerThreadName);
        HandlerThread uploadThread = new HandlerThread(handlerThreadName);
        packThread.start();
        uploadThread.start();

        packHandler = new Handler(packThread.getLooper());
        uploadHandler = new UploadHandler(this, uploadThread.getLooper());
        eventStore = new EventHandler(uploadHandler);
    }

    /**
     * Example: setUserInfo(ctx, 42, "") stores "42" under user_id and removes id_source, while
     * setUserInfo(ctx, 0, null) removes both keys.
     */
    public static void setUserInfo(Context context, long userId, String source) {
        SharedPreferences preferences = PrefsHelper.getPrefs(context);
        if(userId <= 0L) {
            SdkLogger.info(tag, "Clear user id.");
            PrefsHelper.removeValue(preferences, "user_id");
        } else {
            SdkLogger.info(tag, "Set user id:" + userId);
            PrefsHelper.putValue(preferences, "user_id", Long.toString(userId));
        }

        if(TextUtils.isEmpty(source)) {
            SdkLogger.info(tag, "Clear user id source.");
            PrefsHelper.removeValue(preferences, "id_source");
        } else {
            SdkLogger.info(tag, "Set user id source:" + source);
            PrefsHelper.putValue(preferences, "id_source", source);
        }

    }

    /**
     * A returnCode of 0 skips the logging and the settings updates and only resets retry state.
     * Any other code, including 128, which is logged as success, also applies the retry values and
     * server config. Codes 188 and 189 are not logged but still update settings. For example, code
     * 138 with retryInterval 60 logs a warning and then stores 60.
     */
    public static void handleResponse(Context context, HttpResponse response) {
        int code = response.returnCode;
        if (code != 0) {
            switch (code) {
                case -1:
                    SdkLogger.alwaysError(tag, "Invalid AppKey. Message:" + response.message);
                    break;
                case 128:
                    SdkLogger.info(tag, "Send message successfully. Message:" + response.message);
                    break;
                case 137:
                    SdkLogger.alwaysError(tag, "Illegal parameter. Message:" + response.message);
                    break;
                case 138:
                    SdkLogger.warn(tag, "Server overload. Message:" + response.message);
                    break;
                case 188:
                case 189:
                    break;
                default:
                    SdkLogger.alwaysError(tag, "Server returned an error, code:" + code + ", message:" + response.message);
                    break;
            }

            int retryInterval = response.retryInterval;
            // A value of -1 leaves the stored setting unchanged.
            if (retryInterval != -1) {
                AgentState.setRetryInterval(context, retryInterval);
            }

            int retryCount = response.retryCount;
            if (retryCount != -1) {
                AgentState.setRetryCount(context, retryCount);
            }

            AgentState.setServerConfig(context, response.serverConfig);
        }
        // Runs for every response, whatever the code.
        AgentState.resetRetryState(context);
    }

    public static void setDebugMode(boolean isDebug) {
        SdkLogger.setDebugEnabled(isDebug);
    }

    /**
     * Looks for factory.FLG under Constants.ROOT_PATH on each call. Any exception during the check
     * is logged and gives false.
     */
    public static boolean isFactoryMode() {
        boolean flag = false;
        try {
            File file = new File(Constants.ROOT_PATH + "/factory.FLG");
            if(file.exists()) {
                flag = true;
            }
        } catch (Exception e) {
            SdkLogger.error(tag, "read flag exception", e);
        }
        return flag;
    }

    /**
     * True when any item of the body's "app" array has the type string "29".
     */
    public static boolean isFactoryEvent(JSONObject object) {
        return hasFactoryFlag(object);
    }


    /**
     * The first non-empty key and channel win, and later calls cannot replace them. For example, a
     * first call with ("k1","c1") and then ("k2", null) leaves appKey at k1. Accepted values are
     * persisted to the init prefs. A missing key or channel is only logged; the OAID lookup starts
     * anyway and fills the ids later through the callback.
     */
    public final void initIfNeeded(Context context, String appKey, String channel) {
        synchronized (this) {
            synchronized (this) {
                SharedPreferences preferences = PrefsHelper.getPrefsForInit(context);
                if (!TextUtils.isEmpty(appKey) && TextUtils.isEmpty(this.appKey)) {
                    this.appKey = appKey;
                    PrefsHelper.putValue(preferences, "appKey", appKey);
                }

                if (!TextUtils.isEmpty(channel) && TextUtils.isEmpty(this.channel)) {
                    this.channel = channel;
                    PrefsHelper.putValue(preferences, "channel", channel);
                }

                if (TextUtils.isEmpty(this.appKey) || TextUtils.isEmpty(this.channel)) {
                    SdkLogger.alwaysError("AppDataAgentController", "SDK init fail,please check appkey and channel");
                }

                DeviceIdHelper.obtainOaid(context, new DeviceIdRetryCallback(this));
            }
        }
    }

    /**
     * Each non-empty argument replaces the held value and is persisted, while a null or empty
     * argument keeps the current one. The OAID lookup is started on every call.
     */
    public final void initialize(Context context, String appKey, String channel) {
        synchronized (this) {
            synchronized (this) {
                SharedPreferences preferences = PrefsHelper.getPrefsForInit(context);

                if (!TextUtils.isEmpty(appKey)) {
                    this.appKey = appKey;
                    PrefsHelper.putValue(preferences, "appKey", appKey);
                }

                if (!TextUtils.isEmpty(channel)) {
                    this.channel = channel;
                    PrefsHelper.putValue(preferences, "channel", channel);
                }

                if (TextUtils.isEmpty(this.appKey) || TextUtils.isEmpty(this.channel)) {
                    SdkLogger.alwaysError("AppDataAgentController", "SDK init fail,please check appkey and channel");
                }

                DeviceIdHelper.obtainOaid(context, new DeviceIdCallback(this));
            }
        }
    }

    public final void uploadTodayData(Context context) {
        SdkLogger.info(tag, "onUploadTodayData 2 ");
        this.eventStore.scheduleFlush(context);
    }


    /**
     * Returns at the first matching item. A missing "app" key, a null object, or a JSONException
     * partway through the scan all give false.
     */
    private static boolean hasFactoryFlag(JSONObject object) {
        boolean flag = false;
        if (object == null) {
            flag = false;
        } else {
            if (object.has("app")) {
                try {
                    JSONArray array = object.getJSONArray("app");
                    int length = array.length();
                    for (int index = 0; index < length; ++index) {
                        JSONObject item = array.getJSONObject(index);
                        boolean exist = item.has("type");
                        if (exist) {
                            String type = item.getString("type");
                            if (type.equals("29")) {
                                return true;
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * Returns null for a null context or on any exception while building. Each cached field is
     * looked up only while it is empty and then reused, so a lookup that returns empty is retried
     * on the next call. The time value and the network details are read fresh each time.
     */
    private JSONObject buildHeader(Context context) {
        if (context == null) {
            SdkLogger.alwaysError("AppDataAgentController", "Unexpected null context while building header.");
            return null;
        } else {
            // Switches to the application context before any helper or HeaderBuilder receives it.
            context = context.getApplicationContext();
            if (TextUtils.isEmpty(this.appKey)) {
                this.appKey = CommonUtil.getAppKey(context);
            }

            String appKey = this.appKey;
            if (TextUtils.isEmpty(appKey)) {
                SdkLogger.alwaysError("AppDataAgentController", "Unexpected null appkey while building header.");
                // The header is still built with a placeholder key, so packing goes on instead of
                // failing here.
                appKey = "APP_KEY_PLACEHOLDER";
            }

            SharedPreferences prefs = PrefsHelper.getPrefs(context);
            HeaderBuilder headerBuilder = new HeaderBuilder(context);

            try {
                if (TextUtils.isEmpty(this.udid)) {
                    this.udid = "";
                }

                // udid and oaid are sent only as MD5 hashes. An unknown id is set to an empty
                // string and is still hashed.
                headerBuilder.putString("udid", Md5Util.md5Hex(this.udid, false));
                if (TextUtils.isEmpty(this.oaid)) {
                    this.oaid = "";
                }

                headerBuilder.putString("oaid", Md5Util.md5Hex(this.oaid, false));
                headerBuilder.putString("appKey", appKey);
                if (TextUtils.isEmpty(this.channel)) {
                    this.channel = CommonUtil.getChannel(context);
                }

                headerBuilder.putString("channel", this.channel);
                headerBuilder.putString("uid", PrefsHelper.getValue(prefs, "user_id", null));
                headerBuilder.putString("uidsource", PrefsHelper.getValue(prefs, "id_source", null));
                headerBuilder.putString("sdkVerCode", AppDataAgent.getSDKVersion());
                if (TextUtils.isEmpty(this.appVersionName)) {
                    this.appVersionName = CommonUtil.getAppVersionName(context);
                }

                headerBuilder.putString("appVerName", this.appVersionName);
                if (TextUtils.isEmpty(this.country)) {
                    this.country = CommonUtil.getCountry(context);
                }

                headerBuilder.putString("country", this.country);
                if (TextUtils.isEmpty(this.language)) {
                    this.language = CommonUtil.getLanguage(context);
                }

                headerBuilder.putString("language", this.language);
                if (TextUtils.isEmpty(this.osVersion)) {
                    this.osVersion = "";
                }

                headerBuilder.putString("osVer", this.osVersion);
                headerBuilder.putString("cpbVer", CommonUtil.getBuildId());
                // Uses the -1 sentinel. If the offset itself is -1, it is read again on every
                // call.
                if (this.timezone == -1) {
                    this.timezone = CommonUtil.getTimeZoneOffset(context);
                }

                headerBuilder.putLong("timezone", this.timezone);
                headerBuilder.putString("imei", "");
                headerBuilder.putLong("time", System.currentTimeMillis());
                String[] networkDetails = CommonUtil.getNetworkDetails(context);
                // Joins the first two network details with '|'; for example, {"a","b"} becomes
                // "a|b".
                headerBuilder.putString("netType", networkDetails[0] + '|' + networkDetails[1]);
                if (TextUtils.isEmpty(this.carrier)) {
                    this.carrier = CommonUtil.getSimOperatorName(context);
                }

                headerBuilder.putString("carrier", this.carrier);
                headerBuilder.putString("brand", CommonUtil.getBrand());
                if (TextUtils.isEmpty(this.model)) {
                    this.model = CommonUtil.getModel();
                }

                headerBuilder.putString("model", this.model);
                headerBuilder.putString("rom", SystemInfo.getRom());
                headerBuilder.putString("ram", SystemInfo.getRam(context));
                headerBuilder.putString("useStorage", SystemInfo.getUseStorage());
                String androidId = CommonUtil.getAndroidId();
                // The Android id goes inside a nested "location" object, which is merged into any
                // location object already in the header. This is skipped when the builder has no
                // json or no prefs.
                if (headerBuilder.json != null && headerBuilder.prefs != null) {
                    String key = "androidId";
                    if (!TextUtils.isEmpty("androidId") && androidId != null) {
                        JSONObject location = headerBuilder.json.optJSONObject("location");
                        if (location == null) {
                            location = new JSONObject();
                        }

                        try {
                            location.put(key, androidId);
                            headerBuilder.json.put("location", location);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                SdkLogger.error("AppDataAgentController", "An error occured while constructing header.", e);
                return null;
            }

            return headerBuilder.json;
        }
    }

    /**
     * Reads all three typed files but puts only one section in the body, the first non-empty of
     * app, content and pay. A directory holding both app and pay data yields only "app". If all
     * three are empty, the result is an empty object. A path that is not a directory, or a parse
     * error, gives null.
     */
    private static JSONObject buildBody(File file) {
        if (file != null && file.isDirectory()) {
            JSONArray array;
            try {
                JSONObject body = new JSONObject();
                String appData = FileUtil.readTypedFile(file, 0);
                String contentData = FileUtil.readTypedFile(file, 1);
                String payData = FileUtil.readTypedFile(file, 2);
                if (!TextUtils.isEmpty(appData)) {
                    array = new JSONArray(appData);
                    body.put("app", array);
                } else if (!TextUtils.isEmpty(contentData)) {
                    array = new JSONArray(contentData);
                    body.put("content", array);
                } else {
                    if (TextUtils.isEmpty(payData)) {
                        return body;
                    }

                    array = new JSONArray(payData);
                    body.put("pay", array);
                }

                return body;
            } catch (Exception e) {
                SdkLogger.error("AppDataAgentController", "An error occured while constructing body.", e);
                return null;
            }
        } else {
            SdkLogger.alwaysError("AppDataAgentController", "Invalid base dir while constructing body.");
            return null;
        }
    }

    /**
     * An empty json gives an empty object. For AppEvent, CustomEvent or CrashEvent, the parsed
     * array goes under "app". Any other event type, or a parse failure, gives null.
     */
    private static JSONObject buildEventBody(String json, BaseEvent event) {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject();
            if (!TextUtils.isEmpty(json)) {
                if ((event instanceof AppEvent) || (event instanceof CustomEvent) || (event instanceof CrashEvent)) {
                    JSONArray array = new JSONArray(json);
                    jsonObj.put("app", array);
                }else {
                    SdkLogger.alwaysError("AppDataAgentController", "Not found known sub event type cast this event!");
                    return null;
                }
            }
        } catch (Exception e) {
            SdkLogger.error("AppDataAgentController", "An error occured while constructing body.", e);
            return null;
        }

        return jsonObj;
    }

    /**
     * Static accessors that give PackRequest, CheckRequest, UploadHandler and the device id
     * callbacks access to private members.
     */
    public static Handler getPackHandler(AppDataAgentController controller) {
        return controller.packHandler;
    }
    public static EventHandler getEventStore(AppDataAgentController controller) {
        return controller.eventStore;
    }
    public static JSONObject getEventBody(String json, BaseEvent event) {
        return buildEventBody(json, event);
    }
    public static JSONObject getBody(File file) {
        return buildBody(file);
    }
    public static int getSendState(AppDataAgentController controller) {
        return controller.sendState;
    }
    public static JSONObject getHeader(AppDataAgentController controller, Context context) {
        return controller.buildHeader(context);
    }
    /**
     * Each setter stores its value on the given controller and returns that same value. The device
     * id callbacks call them.
     */
    public static String setUdid(AppDataAgentController controller, String udid) {
        controller.udid = udid;
        return udid;
    }    public static String setOaid(AppDataAgentController controller, String oaid) {
        controller.oaid = oaid;
        return oaid;
    }
    public static String setOsVersion(AppDataAgentController controller, String osVersion) {
        controller.osVersion = osVersion;
        return osVersion;
    }

}
