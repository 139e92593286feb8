/*
 * Builds analytics events, hands them to AppDataAgent, and keeps per-interface request statistics
 * between reports. init must run once first: it starts AppDataAgent and fills the SDK name and
 * version fields that every request event carries. Request outcomes enter through
 * reportApiAbilitySuccEvent or reportApiAbilityFailEvent. Each first updates counters in a
 * SharedPreferences file through handleTimeSpendStat, which may flush them as a count event, and
 * then may send one request event. All sends end in reportOldEvent, which drops the event when
 * there is no Application or the build is debug.
 */
package com.zenlalio.sdk.statistics;

import static com.zenlalio.sdk.statistics.StatisticsConstants.*;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlalio.account.common.info.ApiAbilityInfo;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.BuildConfigHelper;
import com.zenlalio.account.utils.GsonUtils;
import com.zenlalio.appdata.AppDataAgent;
import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.sdk.bean.ApiBean;
import com.zenlalio.sdk.bean.PeriodBean;
import com.zenlalio.sdk.common.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class StatisticsManager {

    public static final String TRIGGER_ID_DEFAULT = "";//未获取到触发id的时候默认

    private static final String TAG = "StatisticsManager";

    private static final String LOG_TYPE_GAME_SDK = "game_sdk_coolpad_log";
    private static final String LOG_TYPE_API_ABILITY = "app_request_coolpad_log";
    /**
     * Every AppEvent built here uses this id; events are told apart by name and type.
     */
    private static final long APPDATA_EVENT_ID = 10;
    private static final String APPDATA_KEY_SDK = "YOUR_APPDATA_APP_KEY_PLACEHOLDER";
    private static final String APPDATA_CHANNEL_SDK = "YULONG_Sdk";
    /**
     * Milliseconds: successes at or under this are only bucketed locally, slower ones are also
     * sent one by one; it is also the upper edge of the last bucket.
     */
    private static final long API_SUCC_NEED_REPORT_INTERVAL = 1000;

    /**
     * Makes init a one-time call; a second call returns before touching AppDataAgent.
     */
    private boolean mIsInit;
    public String mHostChannel = "";//授权主渠道
    public String mPkgName;
    public String mAppName;
    public String mCompactSdkName;
    public String mCompactSdkVersion;
    /**
     * Sent as external_sdk_name and external_sdk_ver on request and count events; null until init
     * has run.
     */
    public String mFullSdkName;
    public String mFullSdkVersion;

    /**
     * All three report methods share reportOldEvent and behave the same; they are public and
     * overridable, and reportApiAbilityEvent is the one every request event passes through.
     */
    public void reportGameSdkEvent(String eventName, String eventType, HashMap<String, String> params) {
        reportOldEvent(eventName, eventType, params);
    }

    public void reportAppSdkEvent(String eventName, String eventType, HashMap<String, String> params) {
        reportOldEvent(eventName, eventType, params);
    }

    public void reportApiAbilityEvent(String eventName, String eventType, HashMap<String, String> params) {
        reportOldEvent(eventName, eventType, params);
    }

    public String getHostChannel() {
        return mHostChannel;
    }

    private void reportOldEvent(String eventName, String eventType, HashMap<String, String> params) {
        // The Application is fetched on each call rather than stored, so an event reported while
        // it is unavailable is logged and dropped, not queued.
        Application context = AppUtils.getApp();
        Logger.log("StatisticsManager", "reportOldEvent: check context=" + context);
        if (context == null) {
            Logger.log("StatisticsManager", "reportOldEvent: mContext is empty, do not report");
            return;
        }

        AppEvent event = new AppEvent(context, APPDATA_EVENT_ID, eventName);
        event.setStartTime(System.currentTimeMillis());
        // A null or empty type leaves the AppEvent without a type.
        if (!TextUtils.isEmpty(eventType) ) {
            event.setType(eventType);
        }
        event.addValueSet(params);

        // params.toString() here means params must not be null.
        Logger.log("StatisticsManager", "reportOldEvent:" + getClass().getSimpleName() + " eventName=" + eventName + " eventType=" + eventType +
                " params=" + params.toString());
        // In debug builds the event is built and logged but never passed to AppDataAgent.
        if (Logger.isDebug()) {
            Logger.log("StatisticsManager", "reportOldEvent: this is debug build, do not report");
            return;
        }
        AppDataAgent.onEvent(context, event);
    }

    public final void init() {
        if (mIsInit) {
            Logger.log(TAG, "init: StatisticsManager has init");
            return;
        }
        mPkgName = AppUtils.getAppPackageName();
        mAppName = AppUtils.getAppName();
        Application context = AppUtils.getApp();
        Logger.log(TAG, "init: mPkgName=" + mPkgName + " context=" + context);
        mCompactSdkName = "CPCommon_CPAppSdk";
        mCompactSdkVersion = BuildConfigHelper.getInstance().getSdkVersion();
        mFullSdkName = "CPCommon_CPGameSdk";
        mFullSdkVersion = BuildConfigHelper.getInstance().getSdkVersion();

        // initSDK registers key, channel and package name before Initialize is called on the same
        // context.
        AppDataAgent.initSDK(context, APPDATA_KEY_SDK, APPDATA_CHANNEL_SDK, mPkgName);
        AppDataAgent.Initialize(context);
        if (Logger.isDebug()) {
            Logger.log(TAG, "init: this is debug build");
            AppDataAgent.setDebugMode(true);
        } else {
            AppDataAgent.setDebugMode(false);
        }
        // getHostChannel is public, so a subclass override can supply the channel here; the base
        // version returns the field unchanged.
        mHostChannel = getHostChannel();
        mIsInit = true;
    }

    public void uploadDataImmediately() {
        AppDataAgent.Initialize(AppUtils.getApp());
    }

    public void reportApiAbilityFailEvent(ApiAbilityInfo apiAbilityInfo, ErrorInfo errorInfo) {
        String failType = parseFailType(errorInfo.getCode());//得到错误分类
        Map<String, String> map = new HashMap();
        map.put("errorCode", errorInfo.getCode());
        map.put("errorMessage", errorInfo.getMessage());
        // Code and message become one JSON string that is sent as fail_info.
        String errorInfoMapStr = new JSONObject(map).toString();
        Logger.log(TAG, "reportApiAbilityFailEvent: codeAndMsg=" + errorInfoMapStr);
        // Counters are updated before the event is sent; unlike successes, every failure is sent
        // whatever its duration.
        handleTimeSpendStat(EVENT_TYPE_FAIL, apiAbilityInfo);
        reportApiAbilityFailEvent(apiAbilityInfo.getApi(), failType, errorInfoMapStr, apiAbilityInfo.getTimeSpend(), apiAbilityInfo.getRequestId());
    }

    private void reportApiAbilityFailEvent(String api, String failType, String errorInfoMapStr, long timeSpend,
                                           String requestId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_KEY_API, api);
        params.put(PARAM_KEY_RESULT_TYPE, failType);
        params.put(PARAM_KEY_FAIL_INFO, errorInfoMapStr);
        params.put(PARAM_KEY_TIME_SPEND, String.valueOf(timeSpend));
        params.put(PARAM_KEY_REQUEST_ID, requestId);
        params.put(PARAM_KEY_EXTERNAL_SDK_NAME, mFullSdkName);
        params.put(PARAM_KEY_EXTERNAL_SDK_VER, mFullSdkVersion);
        reportApiAbilityEvent(EVENT_NAME_REQUEST, EVENT_TYPE_FAIL, params);
    }

    /**
     * Maps an error code to the result_type string of a failed request event.
     */
    public abstract String parseFailType(String code);

    public void reportApiAbilitySuccEvent(ApiAbilityInfo apiAbilityInfo) {
        handleTimeSpendStat(EVENT_TYPE_SUCC, apiAbilityInfo);
        // Example: 800 ms is counted in the _800 bucket and sent no further; 1500 ms misses every
        // bucket and is sent as its own event.
        if (apiAbilityInfo.getTimeSpend() <= API_SUCC_NEED_REPORT_INTERVAL) {
            Logger.log(TAG, "reportApiAbilitySuccEvent: api success less than 1s");
            return;
        }
        reportApiAbilitySuccEvent(apiAbilityInfo.getApi(), apiAbilityInfo.getTimeSpend(), apiAbilityInfo.getRequestId());
    }

    private void reportApiAbilitySuccEvent(String api, long timeSpend, String requestId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_KEY_API, api);//接口名
        // Success events carry empty result_type and fail_info so they have the same keys as
        // failure events.
        params.put(PARAM_KEY_RESULT_TYPE, "");//结果类型 授权-网络、授权-逻辑、授权-渠道
        params.put(PARAM_KEY_FAIL_INFO, "");//失败信息，json串
        params.put(PARAM_KEY_TIME_SPEND, String.valueOf(timeSpend));
        params.put(PARAM_KEY_REQUEST_ID, requestId);
        params.put(PARAM_KEY_EXTERNAL_SDK_NAME, mFullSdkName);
        params.put(PARAM_KEY_EXTERNAL_SDK_VER, mFullSdkVersion);
        reportApiAbilityEvent(EVENT_NAME_REQUEST, EVENT_TYPE_SUCC, params);
    }

    private void handleTimeSpendStat(String resultType, ApiAbilityInfo apiAbilityInfo) {
        SharedPreferences sp = AppUtils.getApp().getSharedPreferences(SP_NAME_API_COUNT_FILE, Context.MODE_PRIVATE);
        long timeSpend = apiAbilityInfo.getTimeSpend();
        SharedPreferences.Editor editor = sp.edit();
        // getApi is parsed as JSON; the counter key is host name plus path, so all calls to one
        // endpoint share counters.
        ApiBean apiBean = GsonUtils.fromJson(apiAbilityInfo.getApi(), ApiBean.class);
        String interfaceStr = apiBean.getHostName() + apiBean.getPath();

        // 总接口调用次数
        long countAll = sp.getLong(interfaceStr, 0);
        countAll += 1;
        // The total counts every call, success or failure, including slow successes that no bucket
        // holds.
        editor.putLong(interfaceStr, countAll);

        String keyApiFail = interfaceStr + "_fail";

        // 失败次数
        if (TextUtils.equals(EVENT_TYPE_FAIL, resultType)) {
            long failCount = sp.getLong(keyApiFail, 0);
            failCount += 1;
            editor.putLong(keyApiFail, failCount);
        }

        String keyApiTime = interfaceStr + "_time";

        long beginTime = sp.getLong(keyApiTime, 0);
        long nowTime = System.currentTimeMillis();
        // A stored zero means no window is open, so the first call of a window records now as its
        // start.
        if (beginTime == 0) {
            beginTime = nowTime;
            editor.putLong(keyApiTime, nowTime);
        }

        long count = 0;

        // Integer division gives buckets of width 200: 0–199 ms goes to "_200", 350 ms to "_400",
        // and 999 ms to "_1000"; 1000 ms, the last counted time, goes to "_1000" too.
        String keyApiSucc = interfaceStr + "_" + (Math.min(timeSpend / 200 + 1, 5) * 200);

        // 成功次数
        count = sp.getLong(keyApiSucc, 0);

        // Failures and successes over 1000 ms leave the bucket unchanged; they only count towards
        // the total or _fail.
        if (TextUtils.equals(EVENT_TYPE_SUCC, resultType) && timeSpend <= API_SUCC_NEED_REPORT_INTERVAL) {
            count += 1;
            editor.putLong(keyApiSucc, count);
            Logger.log(TAG, "handleTimeSpendStat countAll=" + countAll + " count=" + count + " keyApiSuccess=" + keyApiSucc);
        }

        // Committed before the flush check so the counts read back include this call; the flush
        // then runs when the total passes 500, i.e. on the 501st call of a window, or when more
        // than 86,400,000 ms (one day) have passed since the window opened.
        editor.commit();

        // 间隔一天，或者调用次数超过500就上报
        if (countAll > 500 || nowTime - beginTime > 1000 * 60 * 60 * 24) {
            // Layout: indices 0 to 4 hold the _200 to _1000 buckets, 5 the failures and 6 the
            // total.
            long[] allTimeCountArray = new long[7];
            for (int i = 0; i < 7; i++) {
                //前5个命名都是200 400 600 800 1000
                String key = "";
                if (i == 6) {
                    key = interfaceStr;
                } else if (i == 5) {
                    key = keyApiFail;
                } else {
                    key = interfaceStr + "_" + (i + 1) * 200;
                }
                allTimeCountArray[i] = sp.getLong(key, 0);
                // Each counter is removed as it is read, so the next window starts at zero.
                editor.remove(key);
            }
            // Removing the start time makes the next call open a new window with its own start.
            editor.remove(keyApiTime);
            editor.commit();

            PeriodBean period = new PeriodBean(String.valueOf(beginTime), String.valueOf(nowTime));

            // The count event carries the raw api string, not the host-plus-path key.
            reportApiAbilityCountEvent(apiAbilityInfo.getApi(), allTimeCountArray, GsonUtils.toJson(period));
        }
    }

    public void reportApiAbilityCountEvent(String api, long[] allTimeCountArray, String period) {
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_KEY_API, api);//接口名
        // Arrays.toString gives text like "[4, 1, 0, 0, 0, 1, 6]".
        params.put(PARAM_KEY_ALL_TIME_COUNT, Arrays.toString(allTimeCountArray));
        params.put(PARAM_KEY_PERIOD, period);
        params.put(PARAM_KEY_EXTERNAL_SDK_NAME, mFullSdkName);
        params.put(PARAM_KEY_EXTERNAL_SDK_VER, mFullSdkVersion);
        reportApiAbilityEvent(EVENT_NAME_REQUEST, EVENT_TYPE_COUNT, params);
    }
}
