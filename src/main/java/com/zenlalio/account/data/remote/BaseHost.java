/*
 * Picks the account service hosts once, when this class is first initialised, from the test and
 * pre flags in CommonConfig. The static block runs on the first read of any field here, so
 * CommonConfig and its application must be ready before then. The test flag wins over pre, and
 * with neither set the production hosts are used. Every host is then passed through
 * ServerUrlSetting.apply with the application context, and the returned value is what the fields
 * hold.
 */
package com.zenlalio.account.data.remote;

import android.content.Context;

import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.ServerUrlSetting;

public abstract class BaseHost {

    public static final String HOSTNAME_APPSTORE;
    public static String AUTH_HOST;
    public static String PASSPORT_API_HOST;
    public static String PASSPORT_HOST;
    public static String AUTH_API_HOST;
    public static String HOSTNAME_MARIO;

    static {
        boolean isUsePre = CommonConfig.getInstance().isUsePre();
        boolean isUseTest = CommonConfig.getInstance().isUseTest();
        Logger.debug("BaseHost", "static isUseTest=" + isUseTest + " isUsePre=" + isUsePre);
        if (isUseTest) {
            PASSPORT_API_HOST = "https://passport-test.api.accounts.example";
            PASSPORT_HOST = "http://passport-test.accounts.example";
            AUTH_API_HOST = "http://auth-test.api.accounts.example";
            AUTH_HOST = "https://auth-test.accounts.example";
            HOSTNAME_MARIO = "http://mario-test.api.accounts.example";
            // HOSTNAME_APPSTORE is final, so it goes through ServerUrlSetting.apply here in each
            // branch; it cannot be assigned again with the others below.
            HOSTNAME_APPSTORE = ServerUrlSetting.apply(CommonConfig.getInstance().getApplication(), "http://appstore-test.api.accounts.example");
        } else {
            if (isUsePre) {
                PASSPORT_API_HOST = "https://passport-pre.api.accounts.example";
                PASSPORT_HOST = "https://passport-pre.accounts.example";
                AUTH_API_HOST = "https://auth-pre.api.accounts.example";
                AUTH_HOST = "https://auth-pre.accounts.example";
                HOSTNAME_MARIO = "https://mario-pre.api.accounts.example";
                HOSTNAME_APPSTORE = ServerUrlSetting.apply(CommonConfig.getInstance().getApplication(), "https://appstore-pre.api.accounts.example");
            } else {
                PASSPORT_API_HOST = "https://passport.api.accounts.example";
                PASSPORT_HOST = "https://passport.accounts.example";
                AUTH_API_HOST = "https://auth.api.accounts.example";
                AUTH_HOST = "https://auth.accounts.example";
                HOSTNAME_MARIO = "https://mario.api.accounts.example";
                HOSTNAME_APPSTORE = ServerUrlSetting.apply(CommonConfig.getInstance().getApplication(), "https://appstore.api.accounts.example");
            }
        }
        // The five non-final hosts are adjusted after the branch, so this step is shared by test,
        // pre and production.
        Context context = CommonConfig.getInstance().getApplication();
        PASSPORT_API_HOST = ServerUrlSetting.apply(context, PASSPORT_API_HOST);
        PASSPORT_HOST = ServerUrlSetting.apply(context, PASSPORT_HOST);
        AUTH_API_HOST = ServerUrlSetting.apply(context, AUTH_API_HOST);
        AUTH_HOST = ServerUrlSetting.apply(context, AUTH_HOST);
        HOSTNAME_MARIO = ServerUrlSetting.apply(context, HOSTNAME_MARIO);
        // Only the passport API host is logged after adjustment.
        Logger.debug("BaseHost", "static HOSTNAME_PASSPORT=" + PASSPORT_API_HOST);
    }
}
