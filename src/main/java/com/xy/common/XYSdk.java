/*
 * Routes the game's SDK calls to one XYFunction adapter: setup (initApplication, init,
 * checkUpdate), account and payment (login, recharge, logout), role reports, the agreement, help
 * and guide screens, and the host Activity's lifecycle, result, permission, configuration, focus
 * and key events. Each forwarding method passes its arguments on unchanged and adds no logic, so
 * behaviour, threading and callback timing are decided by the adapter. The single instance is
 * built eagerly, so every caller in the process reaches the same adapter and any state it keeps.
 * GameApplication.onCreate calls initApplication, and the game must relay the Activity callbacks
 * itself.
 */
package com.xy.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xy.common.callback.XYCallback;
import com.xy.common.impl.XYFunction;

/**
 * The game's entry into the XY SDK: loads the channel adapter (XYFunction) and hands the game's
 * calls to it.
 */
public class XYSdk {
    /**
     * Eager singleton, built when the class first loads, so getInstance needs no locking and
     * returns this same object every time.
     */
    private static final XYSdk INSTANCE = new XYSdk();
    /**
     * The one adapter every method delegates to; it is final, so it cannot be swapped after
     * construction, and getSDK hands out this same object.
     */
    private final XYSDKInterface sdk = new XYFunction();

    public static XYSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Hands out the adapter itself rather than a wrapper; XYUtils.getConfig stores the fetched
     * server config into its config field through this.
     */
    public XYSDKInterface getSDK() {
        return sdk;
    }

    /**
     * GameApplication.onCreate reaches this with debug false, the manifest meta-data as extra and
     * a null callback.
     */
    public void initApplication(Application application, Boolean debug, Bundle extra, XYCallback callback) {
        sdk.initApplication(application, debug, extra, callback);
    }

    public void init(Activity activity, Boolean debug, Bundle extra, XYCallback callback) {
        sdk.init(activity, debug, extra, callback);
    }

    public void checkUpdate(Activity activity, XYCallback callback) {
        sdk.checkUpdate(activity, callback);
    }

    public boolean onLauncherCreate(Activity activity, Bundle extra) {
        return sdk.onLauncherCreate(activity, extra);
    }

    public void login(Activity activity, XYCallback callback) {
        sdk.login(activity, callback);
    }

    public void recharge(Activity activity, Bundle extra, XYCallback callback) {
        sdk.recharge(activity, extra, callback);
    }

    public void registerInfo(Activity activity, Bundle extra) {
        sdk.registerInfo(activity, extra);
    }

    public void createRoleInfo(Activity activity, Bundle extra) {
        sdk.createRoleInfo(activity, extra);
    }

    public void loadGameInfo(Activity activity, Bundle extra) {
        sdk.loadGameInfo(activity, extra);
    }

    public void upgradeRoleInfo(Activity activity, Bundle extra) {
        sdk.upgradeRoleInfo(activity, extra);
    }

    public void logout(Activity activity, XYCallback callback) {
        sdk.logout(activity, callback);
    }

    public void showUserAgrement(Activity activity) {
        sdk.showUserAgrement(activity);
    }

    public void showHelpService(Activity activity) {
        sdk.showHelpService(activity);
    }

    public void showRaiders(Activity activity) {
        sdk.showRaiders(activity);
    }

    /**
     * The methods from here on only relay the host Activity's own callbacks; the adapter sees an
     * event only if the game calls the matching method from that Activity callback.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        sdk.onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        sdk.onStart(activity);
    }

    public void onRestart(Activity activity) {
        sdk.onRestart(activity);
    }

    public void onResume(Activity activity) {
        sdk.onResume(activity);
    }

    public void onPause(Activity activity) {
        sdk.onPause(activity);
    }

    public void onStop(Activity activity) {
        sdk.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        sdk.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        sdk.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        sdk.onSaveInstanceState(activity, outState);
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        sdk.onConfigurationChanged(activity, configuration);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        sdk.onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Returns the adapter's answer unchanged, so the game can return it from its own onKeyDown.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return sdk.onKeyDown(activity, keyCode, event);
    }

    public void onBackPressed(Activity activity) {
        sdk.onBackPressed(activity);
    }
}
