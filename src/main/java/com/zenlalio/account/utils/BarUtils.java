/*
 * Static helpers that restyle an Activity's system bars. The color setters first add
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, because the window paints bar colors only when that flag is
 * set. The light-mode setters toggle a single system UI visibility bit through setUiFlag and do
 * nothing below their API level.
 */
package com.zenlalio.account.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏、导航栏设置
 */
public class BarUtils {

    /**
     * Content is laid out behind transparent status and navigation bars.
     */
    public static void setSystemBarStyleFull(Activity activity) {
        Window window = activity.getWindow();
        // Without this flag the window ignores the transparent colors set below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // The layout flags are ORed into the existing visibility, so bits set earlier, such as a
        // light status bar, survive.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Light mode draws dark status bar icons (API 23+).
     */
    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        // Older versions have no light-status-bar flag, so on them the call is skipped silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, isLightMode);
        }
    }

    public static void setNavBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }

    /**
     * Light mode draws dark navigation bar icons (API 26+).
     */
    public static void setNavBarLightMode(Activity activity, boolean isLightMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, isLightMode);
        }
    }

    /**
     * Sets or clears one bit and keeps the others. For example, vis 0b1010 with flag 0b0010
     * switched off gives 0b1000; switched on, it stays 0b1010.
     */
    private static void setUiFlag(Activity activity, int flag, boolean on) {
        View decorView = activity.getWindow().getDecorView();
        int vis = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(on ? vis | flag : vis & ~flag);
    }
}
