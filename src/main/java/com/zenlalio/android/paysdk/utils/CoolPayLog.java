/*
 * Writes SDK log lines through android.util.Log under one shared tag, each prefixed with the
 * bracketed SDK version and the caller's class name, as in "[version]Foo->msg". All methods do
 * nothing while enabled is false; d and e are short aliases for the info and error-with-throwable
 * methods.
 */
package com.zenlalio.android.paysdk.utils;

import android.util.Log;

/**
 * 日志打印工具
 */
public class CoolPayLog {
    /**
     * 框架SDK版本号
     */
    public static String sdkVersion = "20221117-v3.1.0";
    /**
     * TAG标志
     */
    public static String logTag = "CoolPayLibrary";
    /**
     * 是否打印日志
     */
    public static boolean enabled = true;

    /**
     * Reads enabled, logTag and sdkVersion on each call, so changing these public fields takes
     * effect on the next log line.
     */
    public static void logError(String clsName, String msg) {
        if (enabled) {
            Log.e(logTag, "[" + sdkVersion + "]" + clsName + "->" + msg);
        }
    }

    public static void logErrorWithThrowable(String clsName, String msg, Throwable t) {
        if (enabled) {
            Log.e(logTag, "[" + sdkVersion + "]" + clsName + "->" + msg, t);
        }
    }

    public static void logInfo(String clsName, String msg) {
        if (enabled) {
            Log.i(logTag, "[" + sdkVersion + "]" + clsName + "->" + msg);
        }
    }

    public static void logInfoWithThrowable(String clsName, String msg, Throwable t) {
        if (enabled) {
            Log.i(logTag, "[" + sdkVersion + "]" + clsName + "->" + msg, t);
        }
    }

    public static void d(String clsName, String msg) {
        logInfo(clsName, msg);
    }

    public static void e(String clsName, String msg, Throwable t) {
        logErrorWithThrowable(clsName, msg, t);
    }

}
