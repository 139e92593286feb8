package com.xy.common.data;

import com.xy.common.callback.XY2UserAgreementCallback;

/**
 * XY game values (from the game's Bundle) and the listener of the user-agreement prompt.
 */
public class XYConfig {
    public static String gameId = "";
    public static String appId = "";
    public static String appVersionName = "";
    /** AES key of the XY requests (see StringUtils.AESencryption). */
    public static String verify_KEY = "";
    public static XY2UserAgreementCallback xy2UserAgreementCallback;
}
