/*
 * Every method ends in at most one android.util.Log call. The debug check is read from
 * BuildConfigHelper on each call rather than stored. The short names d and debug only forward to
 * log, and error and logError only forward to e.
 */
package com.zenlalio.sdk.common.utils;

import android.util.Log;

import com.zenlalio.account.utils.BuildConfigHelper;

/**
 * The SDK's log helper. Every line goes under BuildConfigHelper's log tag with "tag: " in front.
 * log/debug/d/i/debugWithError print only in debug builds; e/error/logError always print.
 */
public final class Logger {

    private Logger() {
    }

    public static boolean isDebug() {
        return BuildConfigHelper.getInstance().isDebug();
    }

    /**
     * Has the same value as isDebug, so every gated method follows the build's debug flag.
     */
    public static boolean isLogEnabled() {
        return isDebug();
    }

    /**
     * Builds the message: tag "BindCardPresenter" with msg "bindIdCard: " becomes
     * "BindCardPresenter: bindIdCard: ".
     */
    private static String text(String tag, String msg) {
        return tag + ": " + msg;
    }

    public static void log(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d(BuildConfigHelper.getInstance().getLogTag(), text(tag, msg));
        }
    }

    public static void log(String tag, String msg, Throwable tr) {
        if (isLogEnabled()) {
            Log.d(BuildConfigHelper.getInstance().getLogTag(), text(tag, msg), tr);
        }
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        log(tag, msg, tr);
    }

    /**
     * Logs at error level like e, but unlike e it is dropped outside debug builds.
     */
    public static void debugWithError(String tag, String msg, Throwable tr) {
        if (isLogEnabled()) {
            Log.e(BuildConfigHelper.getInstance().getLogTag(), text(tag, msg), tr);
        }
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    /**
     * Logs at info level, gated like log.
     */
    public static void i(String tag, String msg) {
        if (isLogEnabled()) {
            Log.i(BuildConfigHelper.getInstance().getLogTag(), text(tag, msg));
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isLogEnabled()) {
            Log.i(BuildConfigHelper.getInstance().getLogTag(), text(tag, msg), tr);
        }
    }

    /**
     * This is the one ungated path, so errors and their throwable's stack trace are logged in
     * release builds too.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(BuildConfigHelper.getInstance().getLogTag(), text(tag, msg), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }
}
