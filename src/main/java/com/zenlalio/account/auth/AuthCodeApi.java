/*
 * Entry point for obtaining auth codes. The static factory checks the appId, builds an
 * AuthCodeApiImpl bound to the given Activity, and starts statistics reporting before returning
 * it. Subclasses implement the code requests and logout, plus activityOn* hooks named after the
 * Activity lifecycle callbacks.
 */
package com.zenlalio.account.auth;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.sdk.common.utils.Logger;

import java.util.List;
import java.util.Map;

public abstract class AuthCodeApi {

    private static final String TAG = "AuthCodeApi";

    /**
     * 创建{@link AuthCodeApi}
     *
     * @param activity 使用单点登录能力的{@link Activity}
     * @param appId    appId
     * @return {@link AuthCodeApi}
     */
    public static AuthCodeApi createAuthCodeApi(Activity activity, String appId) {
        Logger.log(TAG, "createAuthCodeApi:  -- start");
        // A null or empty appId throws before any object is built or any statistics event is sent.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("createAuthCodeApi: appId is empty");
        }
        AuthCodeApi authCodeApi = new AuthCodeApiImpl(activity, appId);
        // init runs before reportLaunchEvent, and every call to this factory repeats both, so a
        // launch event is reported for each created instance.
        FullStatisticsManager.getInstance().init();
        FullStatisticsManager.getInstance().reportLaunchEvent();
        Logger.log(TAG, "createAuthCodeApi:  -- end");
        return authCodeApi;
    }

    @Deprecated
    public abstract void getInfoAuthCode(Map<String, List<String>> scopes, OnAuthCodeListener onAuthCodeListener);

    public abstract void getAuthCode(OnAuthCodeListener onAuthCodeListener);

    public abstract void logout();

    public abstract void activityOnStart();

    public abstract void activityOnResume();

    public abstract void activityOnPause();

    public abstract void activityOnStop();

    public abstract void activityOnDestroy();

    public abstract void activityOnConfigurationChanged(Configuration newConfig);

    public abstract void activityOnCreate();
}
