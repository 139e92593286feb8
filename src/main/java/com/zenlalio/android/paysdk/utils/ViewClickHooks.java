/*
 * Wraps a view's existing click listener in DebounceClickListener by reaching through reflection
 * into View's non-public getListenerInfo and ListenerInfo.mOnClickListener. The wrapper drops
 * clicks that come too soon after the last accepted one and sends a statistics event before each
 * forwarded click.
 */
package com.zenlalio.android.paysdk.utils;

import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewClickHooks {


    /**
     * Wraps the listener present at call time, so it belongs after setOnClickListener; a
     * reflection failure is logged and, since the field is written last, leaves the original
     * listener in place.
     */
    public static void hookClick(View view, String eventId, String eventName, String eventLabel) {
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            Method listenerInfoMethod = viewClass.getDeclaredMethod("getListenerInfo");
            if (!listenerInfoMethod.isAccessible()) {
                listenerInfoMethod.setAccessible(true);
            }
            Object listenerInfo = listenerInfoMethod.invoke(view);

            Class<?> infoClass = Class.forName("android.view.View$ListenerInfo");
            Field onClickListenerField = infoClass.getDeclaredField("mOnClickListener");
            if (!onClickListenerField.isAccessible()) {
                onClickListenerField.setAccessible(true);
            }
            View.OnClickListener onClickListener = (View.OnClickListener) onClickListenerField.get(listenerInfo);
            // With no listener set, the wrapper gets a null delegate and accepted clicks do
            // nothing.
            onClickListenerField.set(listenerInfo, new DebounceClickListener(onClickListener, eventId, eventName, eventLabel));
        } catch (Exception e) {
            CoolPayLog.logErrorWithThrowable("ViewClickHookUtils", "HookViewClick error:", e);
        }
    }


    public static class DebounceClickListener implements View.OnClickListener {
        public final View.OnClickListener delegate;
        public final String eventId;
        public final String eventName;
        public final String eventLabel;

        public long lastClickTime = 0;

        public DebounceClickListener(View.OnClickListener delegate, String eventId, String eventName, String eventLabel) {
            this.delegate = delegate;
            this.eventId = eventId;
            this.eventName = eventName;
            this.eventLabel = eventLabel;
        }

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastClickTime;
            // Only clicks more than 1200 ms after the last accepted one pass, and only those move
            // lastClickTime: clicks 0, 1000 and 1300 ms apart from the first pass, are dropped,
            // and pass. The first click passes since lastClickTime starts at 0.
            if (diff > 1200) {
                lastClickTime = currentTime;
                if (delegate == null) {
                    return;
                }
                reportEvent();
                delegate.onClick(v);
            }
        }

        /**
         * A non-empty label selects the item event carrying it; otherwise the widget event is sent
         * without a label.
         */
        public final void reportEvent() {
            if (!TextUtils.isEmpty(eventLabel)) {
                StatisticsUtils.sendPayClickItemEvent(eventId, eventName, eventLabel);
            } else {
                StatisticsUtils.sendPayClickWidgetEvent(eventId, eventName);
            }
        }
    }
}
