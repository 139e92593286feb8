/*
 * Replaces the click listener already set on a view with a wrapper that drops repeat clicks within
 * one second. It reaches the listener by reflection, through the framework's View.getListenerInfo
 * method and the ListenerInfo.mOnClickListener field, so it must run after setOnClickListener. Any
 * reflection failure is logged and leaves the view unchanged.
 */
package com.zenlalio.account.utils;

import android.view.View;

import com.zenlalio.sdk.common.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 全局控制View单击事件
 */
public class ViewClickHookUtils {

    private static final String TAG = "ViewClickHookUtils";

    public static void hookViewClick(View v) {
        hookViewClick(v, "");
    }

    public static void hookViewClick(View v, String tag) {
        Class viewClass = null;
        Method listenerInfoMethod = null;

        try {
            viewClass = Class.forName("android.view.View");

            listenerInfoMethod = viewClass
                    .getDeclaredMethod("getListenerInfo");
            if (listenerInfoMethod != null
                    && !listenerInfoMethod.isAccessible()) {
                listenerInfoMethod.setAccessible(true);
            }

            // If the view has no click listener, the field read below is null, and the wrapper
            // then does nothing on click.
            Object listenerInfoValue = listenerInfoMethod.invoke(v);
            Class listenerInfoClass = Class
                    .forName("android.view.View$ListenerInfo");
            Field onClickListenerField = listenerInfoClass
                    .getDeclaredField("mOnClickListener");
            if (onClickListenerField != null
                    && !onClickListenerField.isAccessible()) {
                onClickListenerField.setAccessible(true);
            }
            View.OnClickListener onClickListener = (View.OnClickListener) onClickListenerField
                    .get(listenerInfoValue);
            ClickDebounceListener proxyOnClickListener = new ClickDebounceListener(
                    onClickListener, tag);
            // A later setOnClickListener call writes a new listener into this same field,
            // replacing the wrapper.
            onClickListenerField.set(listenerInfoValue, proxyOnClickListener);
        } catch (Exception e) {
            Logger.e(TAG, "hookViewClick: Exception->", e);
        }
    }

    /**
     * 1秒内的重复点击只响应第一次
     */
    public static class ClickDebounceListener implements View.OnClickListener {

        public final View.OnClickListener listener;
        public long lastClickTime = 0;

        public ClickDebounceListener(View.OnClickListener onClickListener, String tag) {
            this.listener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - lastClickTime;
            // A click passes only when more than 1000 ms have gone by since the last click that
            // passed, and dropped clicks do not restart that window. After a click passes at time
            // T, a click at T+800 is dropped and one at T+1100 passes. The first click always
            // passes because lastClickTime starts at 0.
            if (elapsedTime > 1000) {
                lastClickTime = currentTime;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        }
    }
}
