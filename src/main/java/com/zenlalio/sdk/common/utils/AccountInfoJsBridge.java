/*
 * Keeps the Activity it is built with in a public final field, for the code behind the bridge.
 */
package com.zenlalio.sdk.common.utils;

import android.app.Activity;

/**
 * 账号中心页面的JS桥，注册名 "AndroidView"
 */
public class AccountInfoJsBridge {

    public final Activity activity;

    public AccountInfoJsBridge(Activity activity) {
        this.activity = activity;
    }
}
