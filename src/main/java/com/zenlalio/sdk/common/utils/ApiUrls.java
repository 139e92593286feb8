/*
 * Holds the endpoint URLs as constants built by appending fixed paths to the host constants
 * inherited from BaseHost. The format methods fill a URL's single brace token with a caller value
 * to give the final address.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.data.remote.BaseHost;

public abstract class ApiUrls extends BaseHost {
    /**
     * Host and path are joined once, when the class initializes, so every later read sees the same
     * string.
     */
    public static final String appDetailUrl = HOSTNAME_MARIO + "/api/rest/app/{appId}";
    public static final String channelConfigUrl = HOSTNAME_MARIO + "/api/rest/channel/{channel}/config";

    public static String formatAppDetailUrl(String appId) {
        // String.replace swaps every literal occurrence, not a regex match;
        // formatAppDetailUrl("42") gives HOSTNAME_MARIO + "/api/rest/app/42". The id is inserted
        // without URL encoding, and a null id throws NullPointerException.
        return appDetailUrl.replace("{appId}", appId);
    }

    /**
     * Works the same way: formatChannelConfigUrl("abc") ends in "/api/rest/channel/abc/config".
     */
    public static String formatChannelConfigUrl(String channel) {
        return channelConfigUrl.replace("{channel}", channel);
    }

    public static final String sendSmsCodeUrl = PASSPORT_API_HOST + "/sendSmsCode/login";
    public static final String smsLoginUrl = PASSPORT_API_HOST + "/login/sms";
    public static final String pwdLoginUrl = PASSPORT_API_HOST + "/login/pwd";
    public static final String logoutUrl = PASSPORT_API_HOST + "/logout";
    public static final String authCodeUrl = AUTH_API_HOST + "/oauth/authCode";
    public static final String checkVerifiedUrl = HOSTNAME_MARIO + "/api/rest/user/checkIfVerified";
    public static final String bindIdCardUrl = HOSTNAME_MARIO + "/api/rest/user/bindIdCard";
    public static final String verifiedConfigUrl = HOSTNAME_MARIO + "/api/rest/user/verifiedConfig";
    public static final String userInfoUrl = HOSTNAME_MARIO + "/api/rest/user/info";
    public static final String appCouponUrl = HOSTNAME_MARIO + "/api/rest/coupon/app/{appId}";

    public static String formatAppCouponUrl(String appId) {
        return appCouponUrl.replace("{appId}", appId);
    }

    public static final String appGiftUrl = HOSTNAME_MARIO + "/api/rest/gift/app/{appId}";

    public static String formatAppGiftUrl(String appId) {
        return appGiftUrl.replace("{appId}", appId);
    }

    public static final String activityUrl = HOSTNAME_MARIO + "/api/rest/activity";
    /**
     * The package name is part of the fixed path, so this URL takes no format step.
     */
    public static final String payAppPkgUrl = HOSTNAME_APPSTORE + "/api/rest/app/pkg/com.coolpad.pay";
    public static final String onlineNotifyUrl = HOSTNAME_MARIO + "/online/notify";
    public static final String unreadMessageUrl = HOSTNAME_MARIO + "/api/rest/message/unread";
    /**
     * This URL and webIndexAltUrl share the same path and differ only in host.
     */
    public static final String webIndexUrl = PASSPORT_HOST + "/index.html";
    public static final String smsVerifyCodeUrl = PASSPORT_API_HOST + "/passport/verify/code";
    public static final String webIndexAltUrl = AUTH_HOST + "/index.html";
}
