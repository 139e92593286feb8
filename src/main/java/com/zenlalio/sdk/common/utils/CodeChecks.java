/*
 * Turns raw status values and server result codes into yes/no checks, using only static
 * predicates. String codes are compared with TextUtils.equals, so a null code simply yields false.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

/**
 * 返回码工具类
 */
public class CodeChecks {


    public static boolean isTimeLimitStatus(int code) {
        return code == 1;
    }

    /**
     * -1 means no limit, so this returns false for any loggedTime in that case. With canLoggedTime
     * 3600, a loggedTime of 3600 or more returns true.
     */
    public static boolean isTimeReached(long canLoggedTime, long loggedTime) {
        return canLoggedTime != -1 && loggedTime >= canLoggedTime;
    }

    public static boolean isCode13107(String code) {
        return TextUtils.equals("13107", code);
    }

    public static boolean isAgeLimitStatus(int code) {
        return code == 2;
    }

    public static boolean isCodeOne(String code) {
        return TextUtils.equals("1", code);
    }

    public static boolean isForceOfflineCode(String code) {
        return TextUtils.equals("2", code);
    }

    public static boolean isCode05009(String code) {
        return TextUtils.equals("05009", code);
    }
}
