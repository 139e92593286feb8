package com.zenlalio.android.paysdk.utils;

/**
 * 网络请求回调：先以 onResult 交出请求 tag，然后 onSuccess 或 onFailure 之一
 */
public interface RequestCallback<T> {
    void onResult(Object tag);

    void onSuccess(T data);

    void onFailure(String code, String msg);
}
