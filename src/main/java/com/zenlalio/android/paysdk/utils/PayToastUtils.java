/*
 * Thin static wrapper: both methods pass their argument straight to ToastUtils, one as text and
 * one as a resource ID.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.utils.ToastUtils;

/**
 * 吐司：交给 ToastUtils，可在任意线程调用
 */
public class PayToastUtils {
    public static void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showResToast(int resId) {
        ToastUtils.showToast(resId);
    }
}
