/*
 * Keeps one shared reporter for analytics events about the game SDK and the payment SDK on top of
 * StatisticsManager. Each report method starts from one of the common-parameter maps, adds the
 * fields of its event and hands the map to the inherited reportGameSdkEvent. Some methods then
 * call uploadDataImmediately. The methods share mutable state: an auth trigger id, a logout
 * request id, and a cached user id and name. Because of that, a start event must come before its
 * matching success, fail or cancel event for the ids to line up.
 */
package com.zenlalio.account.common.statistics;

import android.text.TextUtils;

import com.zenlalio.account.common.info.constants.MsgConstants;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.remote.CommonParamsHelper;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.UUID;

/**
 * 包含通用埋点参数的 FullStatisticsManager，用于统计 Auth 和 Pay SDK
 *
 * @see StatisticsManager
 */
public class FullStatisticsManager extends StatisticsManager {
    private static final String TAG = "FullStatisticsManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FullStatisticsManager mInstance;

    public String mPaySdkName;
    public String mPaySdkVersion;
    public String mApkChannel;
    public String mTriggerId;

    /**
     * An empty value means no game-auth flow is open. reportGameAuthStartEvent sets it, and the
     * auth success and fail events reset it.
     */
    private String mGameAuthTriggerId = VALUE_EMPTY_STRING;

    private String mCoolId = VALUE_EMPTY_STRING;

    private String mUserName = VALUE_EMPTY_STRING;

    private String mRequestId = VALUE_EMPTY_STRING;


    /**
     * This is a compile-time constant, so the field initializers above that use it get "" rather
     * than null even though it is declared after them.
     */
    private static final String VALUE_EMPTY_STRING = "";


    private FullStatisticsManager() {
        // single instance
    }

    /**
     * 获取全局唯一记录器
     *
     * @return 全局唯一记录器
     */
    public static FullStatisticsManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (FullStatisticsManager.class) {
                if (mInstance == null) {
                    mInstance = new FullStatisticsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 生成代表游戏 SDK 身份的参数
     *
     * @return 头部参数
     */
    public HashMap<String, String> appendGameSdkCommonParams() {
        // apk_channel reads the mHostChannel field directly, not getHostChannel(), so it carries
        // whatever value was last stored there, for example by an earlier getHostChannel call.
        HashMap<String, String> head = new HashMap<>();
        head.put("app_name", mAppName);
        head.put("game_sdk_name", mFullSdkName);
        head.put("game_sdk_ver", mFullSdkVersion);
        head.put("apk_channel", mHostChannel);
        return head;
    }


    /**
     * 生成代表支付 SDK 身份的参数
     *
     * @return 头部参数
     */
    public HashMap<String, String> appendPaySdkCommonParams() {
        // These values come from setPaySdkNameAndVersion. The fields hold null unless they have
        // been set, and HashMap stores null values without complaint.
        HashMap<String, String> head = new HashMap<>();
        head.put("app_name", mAppName);
        head.put("game_sdk_name", mPaySdkName);
        head.put("game_sdk_ver", mPaySdkVersion);
        head.put("trigger_id", mTriggerId);
        head.put("apk_channel", mApkChannel);
        return head;
    }

    public String getAuthTriggerId() {
        return mGameAuthTriggerId;
    }

    public String getCoolId() {
        return mCoolId;
    }

    @Override
    public String getHostChannel() {
        // 优先使用推广渠道号，为空时使用 apk 渠道号
        mHostChannel = CommonConfig.getInstance().getPromoterGameChannelId();
        Logger.log(TAG, "getHostChannel: mHostChannel=" + mHostChannel);
        if (TextUtils.isEmpty(mHostChannel)) {
            mHostChannel = CommonParamsHelper.getInstance().getApkChannel();
            Logger.log(TAG, "getHostChannel: mHostChannel2=" + mHostChannel);
        }
        return mHostChannel;
    }

    public String getUserName() {
        return mUserName;
    }

    @Override
    public String parseFailType(String code) {
        // Null or empty codes get the same "server-logic" type as "-102002".
        if (TextUtils.isEmpty(code)) {
            return "server-logic";
        }
        switch (code) {
            case "-101001": {
                return "no-network";
            }
            case "-101002": {
                return "timeout";
            }
            case "-101000": {
                return "network-unknown";
            }
            case "-102000":
            case "-102001": {
                return "server-unknown";
            }
            case "-102002": {
                return "server-logic";
            }
            case "05003":
            case "05006":
            case "13106":
            case "08004":
            case "13107":
            case "13105":
            case "-109004": {
                return "server-normal";
            }

            // "-109000" is listed, but it ends up with the same "other" result as any unmatched
            // code.
            case "-109000":
            default:
                return "other";
        }
    }

    /**
     * This overload does not re-read the cache. It attaches uid and user_name only when an earlier
     * call has filled in mCoolId.
     */
    public void reportClickWidgetEvent(String pageName, String widgetName) {
        HashMap<String, String> head = appendGameSdkCommonParams();
        head.put("page_name", pageName);
        head.put("widget_name", widgetName);
        if (!TextUtils.isEmpty(mCoolId)) {
            head.put("uid", mCoolId);
            head.put("user_name", mUserName);
        }
        reportGameSdkEvent("click",
                "widget", head);
    }

    /**
     * 用户点击控件时发送点击埋点
     *
     * @param pageName   页面名称
     * @param widgetName 控件名称
     * @param map        附加参数
     */
    public void reportClickWidgetEvent(String pageName, String widgetName, HashMap<String, String> map) {
        HashMap<String, String> head = appendGameSdkCommonParams();
        head.put("page_name", pageName);
        head.put("widget_name", widgetName);
        // A non-null ServiceInfo refreshes mCoolId and mUserName. Later two-argument click,
        // exposure and fade reports reuse those cached values.
        ServiceInfo serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            Logger.log(TAG, "reportClickWidgetEvent: add cool id");
            mCoolId = serviceInfo.getCoolId();
            mUserName = serviceInfo.getPhone();
            head.put("uid", mCoolId);
            head.put("user_name", mUserName);
        }
        // The caller's entries go in last, so they override the common fields and uid. A null map
        // makes putAll throw NullPointerException.
        head.putAll(map);
        reportGameSdkEvent("click",
                "widget", head);
    }


    public void reportExposureWidgetEvent(String pageName, String widgetName) {
        HashMap<String, String> head = appendGameSdkCommonParams();
        head.put("page_name", pageName);
        head.put("widget_name", widgetName);
        // The same cached identity rule applies as in the two-argument click report.
        if (!TextUtils.isEmpty(mCoolId)) {
            head.put("uid", mCoolId);
            head.put("user_name", mUserName);
        }
        reportGameSdkEvent("exposure",
                "widget", head);
    }

    /**
     * 用户浏览到窗口会发送页面曝光的埋点
     *
     * @param pageName   页面名称
     * @param widgetName 控件名称
     * @param map        附加参数
     */
    public void reportExposureWidgetEvent(String pageName, String widgetName, HashMap<String, String> map) {
        HashMap<String, String> head = appendGameSdkCommonParams();
        head.put("page_name", pageName);
        head.put("widget_name", widgetName);
        // This refreshes the cached identity in the same way as the three-argument click report.
        ServiceInfo serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            Logger.log(TAG, "reportExposureWidgetEvent: add cool id");
            mCoolId = serviceInfo.getCoolId();
            mUserName = serviceInfo.getPhone();
            head.put("uid", mCoolId);
            head.put("user_name", mUserName);
        }
        // Entries in the extra map override earlier keys with the same name, and the map must not
        // be null.
        head.putAll(map);
        reportGameSdkEvent("exposure",
                "widget", head);
    }

    public void reportFadeEvent(String pageName, String widgetName) {
        HashMap<String, String> head = appendGameSdkCommonParams();
        head.put("page_name", pageName);
        head.put("widget_name", widgetName);
        // uid and user_name are added only when the cache has an id, as in the other two-argument
        // reports.
        if (!TextUtils.isEmpty(mCoolId)) {
            head.put("uid", mCoolId);
            head.put("user_name", mUserName);
        }
        reportGameSdkEvent("fade",
                "fade", head);
    }

    public void reportGameAuthCancelEvent() {
        // A cancel is dropped when no auth flow is open, for example when it comes before any
        // start or after a success or fail has already reset the trigger id.
        if (TextUtils.isEmpty(mGameAuthTriggerId)) {
            Logger.log(TAG, "reportGameAuthCancelEvent: trigger is empty, do not report cancel");
            return;
        }
        HashMap<String, String> param = appendGameSdkCommonParams();
        param.put("fail_info", MsgConstants.USER_CANCEL);
        param.put("trigger_id", mGameAuthTriggerId);

        reportGameSdkEvent("game-auth",
                "cancel", param);
        uploadDataImmediately();
    }

    public void reportGameAuthFailEvent(String failType, String failInfo) {
        HashMap<String, String> param = appendGameSdkCommonParams();
        param.put("fail_type", failType);
        param.put("fail_info", failInfo);
        param.put("trigger_id", mGameAuthTriggerId);

        reportGameSdkEvent("game-auth",
                "fail", param);
        // Resetting the trigger ends the flow: a later cancel is skipped, and later login events
        // send "" as trigger_id.
        mGameAuthTriggerId = "";
        uploadDataImmediately();

    }

    public void reportGameAuthStartEvent() {
        // Clearing the cached identity stops widget events in the new flow from carrying the
        // previous user's uid until a three-argument report or an auth success refills it.
        mCoolId = VALUE_EMPTY_STRING;
        mUserName = VALUE_EMPTY_STRING;
        HashMap<String, String> param = appendGameSdkCommonParams();

        // A fresh random UUID for each auth attempt links this start to the following login,
        // success, fail and cancel events.
        mGameAuthTriggerId = UUID.randomUUID().toString();
        param.put("trigger_id", mGameAuthTriggerId);

        reportGameSdkEvent("game-auth",
                "start", param);
    }

    public void reportGameAuthSuccEvent(String authCode) {
        HashMap<String, String> param = appendGameSdkCommonParams();
        ServiceInfo serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        // With no ServiceInfo, nothing is reported, the trigger id stays set and no immediate
        // upload happens.
        if (serviceInfo == null) {
            Logger.log(TAG, "reportGameAuthSuccEvent: serviceInfo is empty");
            return;
        }
        mCoolId = serviceInfo.getCoolId();
        mUserName = serviceInfo.getPhone();
        // The cached identity is refreshed here, so widget events that follow carry this user.
        param.put("uid", mCoolId);
        param.put("user_name", mUserName);
        param.put("auth_code", authCode);
        param.put("trigger_id", mGameAuthTriggerId);

        reportGameSdkEvent("game-auth",
                "succ", param);

        mGameAuthTriggerId = "";
        uploadDataImmediately();
    }

    public void reportLaunchEvent() {
        HashMap<String, String> param = appendGameSdkCommonParams();
        // mPkgName is inherited from StatisticsManager.
        param.put("from_ref", mPkgName);

        reportGameSdkEvent("launch",
                "game-sdk", param);
    }

    public void reportLoginCancelEvent() {
        HashMap<String, String> param = appendGameSdkCommonParams();
        param.put("fail_info", MsgConstants.USER_CANCEL);
        // Login events borrow the current auth trigger id and never reset it. Outside an auth flow
        // they send "".
        param.put("trigger_id", mGameAuthTriggerId);

        reportGameSdkEvent("login",
                "cancel", param);

    }

    public void reportLoginFailEvent(String failType, String failInfo) {
        HashMap<String, String> param = appendGameSdkCommonParams();
        param.put("fail_type", failType);
        param.put("fail_info", failInfo);
        param.put("trigger_id", mGameAuthTriggerId);

        reportGameSdkEvent("login",
                "fail", param);

    }

    public void reportLoginStartEvent() {
        HashMap<String, String> param = appendGameSdkCommonParams();
        // This sends the same borrowed trigger id as the other login events, so login start and
        // end can be matched within one auth attempt.
        param.put("trigger_id", mGameAuthTriggerId);

        reportGameSdkEvent("login",
                "start", param);

    }

    public void reportLoginSuccEvent(String userName, String loginType, String uid) {
        HashMap<String, String> param = appendGameSdkCommonParams();
        param.put("user_name", userName);
        param.put("uid", uid);
        param.put("login_type", loginType);
        param.put("trigger_id", mGameAuthTriggerId);

        reportGameSdkEvent("login",
                "succ", param);

    }

    public void reportLogoutFailEvent(String userName, String uid, String logoutType, String failType, String failInfo) {
        HashMap<String, String> head = appendGameSdkCommonParams();
        head.put("user_name", userName);
        head.put("uid", uid);
        head.put("logout_type", logoutType);
        head.put("fail_type", failType);
        head.put("fail_info", failInfo);
        // This pairs the failure with the id from reportLogoutStartEvent. If start was never
        // called, it sends "".
        head.put("request_id", mRequestId);

        reportGameSdkEvent("logout",
                "fail", head);
        mRequestId = "";
        uploadDataImmediately();
    }

    public void reportLogoutStartEvent(String userName, String uid, String logoutType) {
        // The id is generated before the map is built, and the success or fail report sends it and
        // then resets it.
        mRequestId = UUID.randomUUID().toString();
        HashMap<String, String> head = appendGameSdkCommonParams();
        head.put("user_name", userName);
        head.put("uid", uid);
        head.put("logout_type", logoutType);
        head.put("request_id", mRequestId);

        reportGameSdkEvent("logout",
                "start", head);
    }

    public void reportLogoutSuccEvent(String userName, String uid, String logoutType) {
        HashMap<String, String> head = appendGameSdkCommonParams();
        head.put("user_name", userName);
        head.put("uid", uid);
        head.put("logout_type", logoutType);
        head.put("request_id", mRequestId);

        reportGameSdkEvent("logout",
                "succ", head);

        // Resetting the id means a second success or fail without a new start sends "".
        mRequestId = "";
        uploadDataImmediately();
    }



    public void setPaySdkNameAndVersion(String paySdkName, String paySdkVersion, String triggerId, String apkChannel) {
        mPaySdkName = paySdkName;
        mPaySdkVersion = paySdkVersion;
        mTriggerId = triggerId;
        // An empty or null apkChannel falls back to the channel from CommonParamsHelper, so
        // appendPaySdkCommonParams still sends a channel.
        if (!TextUtils.isEmpty(apkChannel)) {
            mApkChannel = apkChannel;
        } else {
            // 支付 SDK使用游戏不传channel，则使用获取到的 channel 上报
            mApkChannel = CommonParamsHelper.getInstance().getApkChannel();
        }
    }


}
