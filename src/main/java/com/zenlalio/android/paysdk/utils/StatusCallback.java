package com.zenlalio.android.paysdk.utils;

/**
 * 请求状态回调：加载提示的显示、关闭及错误提示。视图按需覆盖，未覆盖时不做处理
 */
public interface StatusCallback<T> {
    /**
     * 关闭加载提示
     */
    default void onHideLoading() {
    }

    /**
     * 显示加载提示
     */
    default void onShowLoading(String msg) {
    }

    /**
     * 请求出错提示
     */
    default void onError(String msg) {
    }
}
