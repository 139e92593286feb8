package com.zenlalio.sdk.common.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 账号中心页面的JS桥，注册名 "AndroidView"
 */
public class AccountInfoJsBridge {

    public final Activity activity;

    public AccountInfoJsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * The page calls this to leave the account centre; the activity is finished on the UI thread.
     */
    @JavascriptInterface
    public void closePage() {
        Logger.log("AccountInfoJsBridge", "closePage: call by js");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
