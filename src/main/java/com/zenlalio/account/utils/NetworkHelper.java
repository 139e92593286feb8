/*
 * Lazily created singleton that reports connectivity by passing the Context from AppUtils.getApp
 * to CommonUtil. It caches nothing, so each call queries afresh.
 */
package com.zenlalio.account.utils;

import com.zenlalio.appdata.storage.CommonUtil;

/**
 * 网络状态帮助类
 */
public class NetworkHelper {

    private static volatile NetworkHelper mInstance;

    private NetworkHelper() {}

    public static NetworkHelper getInstance() {
        if (mInstance == null) {
            synchronized (NetworkHelper.class) {
                if (mInstance == null) {
                    mInstance = new NetworkHelper();
                }
            }
        }
        return mInstance;
    }

    public boolean isNetworkAvailable() {
        return CommonUtil.isNetworkConnected(AppUtils.getApp());
    }
}
