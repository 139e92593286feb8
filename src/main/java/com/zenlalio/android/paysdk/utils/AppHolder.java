/*
 * Keeps a static Application for the pay SDK and forwards dialog display to FragmentUtils.
 * getApplication prefers the stored Application and falls back to AppUtils.getApp() until
 * setApplicationFromContext has stored one.
 */
package com.zenlalio.android.paysdk.utils;

import android.app.Application;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;

import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.FragmentUtils;

/**
 * 支付SDK的 Application 持有者，CoolPayFileProvider 启动时写入；未写入时交给 AppUtils.getApp
 */
public class AppHolder {
    private static Application sApp;

    public static void setApplicationFromContext(Context context) {
        // A null Context, or one whose application context is not an Application, leaves the
        // stored value unchanged.
        if (context != null && context.getApplicationContext() instanceof Application) {
            sApp = (Application) context.getApplicationContext();
        }
    }

    public static Application getApplication() {
        return sApp != null ? sApp : AppUtils.getApp();
    }

    public static void showDialogFragment(FragmentManager fragmentManager, DialogFragment dialogFragment, String tag) {
        FragmentUtils.showDialogFragment(fragmentManager, dialogFragment, tag);
    }
}
