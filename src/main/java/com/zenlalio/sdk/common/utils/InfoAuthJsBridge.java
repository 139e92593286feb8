/*
 * Exposes methods that page JavaScript calls to end an info authorization, and forwards each
 * outcome to an InfoAuthCallback on the activity's UI thread. WebView invokes JavascriptInterface
 * methods off the main thread, so each call is posted to the UI thread.
 */
package com.zenlalio.sdk.common.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

public class InfoAuthJsBridge {

    public final Activity activity;
    public InfoAuthCallback callback;

    public InfoAuthJsBridge(Activity activity, InfoAuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @JavascriptInterface
    public void onInfoAuthCancel() {
        Logger.log("InfoAuthForJs", "onInfoAuthCancel: call by js");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }

    @JavascriptInterface
    public void onInfoAuthResult(String infoAuthCode, String errorCode, String errorMsg) {
        Logger.log("InfoAuthForJs", "onInfoAuthResult: call by js infoAuthCode=" + infoAuthCode + " errorCode=" + errorCode + " errorMsg=" + errorMsg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty code means failure, and the error pair is passed on; any other
                // code counts as success, and the error fields are ignored.
                if (TextUtils.isEmpty(infoAuthCode)) {
                    callback.onError(errorCode, errorMsg);
                } else {
                    callback.onSuccess(infoAuthCode);
                }
            }
        });
    }
}
