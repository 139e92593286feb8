package com.zenlalio.account.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import com.zenlalio.account.bean.CPAppInfos;
import com.zenlalio.account.common.bean.AppInfo;
import com.zenlalio.sdk.common.utils.Logger;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 关于 app 常用的基础操作，比如 获取包相关信息
 */
public class AppUtils {

    /**
     * Most package queries here return a sentinel (null, "", -1 or false) on failure instead of
     * throwing. getApp is the exception, because it throws when no Application can be found.
     */
    private static final String TAG = "AppUtils";
    private static final char[] HEX_DIGITS_UPPER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final char[] HEX_DIGITS_LOWER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Holds the Application context, not an activity; it is filled lazily by init.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application sApp;

    /**
     * Bytes to hex string.
     * <p>e.g. bytes2HexString(new byte[] { 0, (byte) 0xa8 }, true) returns "00A8"</p>
     *
     * @param bytes      The bytes.
     * @param isUpperCase True to use upper case, false otherwise.
     * @return hex string
     */
    public static String bytes2HexString(byte[] bytes, boolean isUpperCase) {
        if (bytes == null) return "";
        char[] hexDigits = isUpperCase ? HEX_DIGITS_UPPER : HEX_DIGITS_LOWER;
        int len = bytes.length;
        if (len <= 0) return "";
        // Two hex characters per byte, so the result length is bytes.length * 2.
        char[] ret = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // The & 0x0f drops sign extension: (byte) 0xa8 is -88, -88 >> 4 is -6, and -6 & 0x0f
            // is 10, giving 'A'. The low nibble gives '8'.
            ret[j++] = hexDigits[bytes[i] >> 4 & 0x0f];
            ret[j++] = hexDigits[bytes[i] & 0x0f];
        }
        return new String(ret);
    }

    /**
     * Bytes to hex string.
     * <p>e.g. bytes2HexString(new byte[] { 0, (byte) 0xa8 }) returns "00A8"</p>
     *
     * @param bytes The bytes.
     * @return hex string
     */
    public static String bytes2HexString(byte[] bytes) {
        return bytes2HexString(bytes, true);
    }

    /**
     * 获取 apk 文件的包相关信息
     * @param context 上下文
     * @param apkPath apk 文件路径
     * @return 包信息对象
     */
    public static AppInfo getApkInfo(Context context, String apkPath) {
        Logger.debug(TAG, "getApkInfo: apkPath=" + apkPath);
        final PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageArchiveInfo returns null for an unparsable file. The dereference below
            // then throws, the exception is caught, and null is returned. The signature field is
            // left empty.
            final PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // 记录包信息
            return new AppInfo(applicationInfo.packageName, "", packageInfo.versionName,
                    packageInfo.versionCode);
        } catch (Exception e) {
            Logger.error(TAG, "getApkInfo: Exception->", e);
        }
        return null;
    }

    /**
     * 获取应用程序 Application，未初始化时通过反射获取
     *
     * @return Application
     */
    public static Application getApp() {
        // Not locked: concurrent first calls may each run init, and the last store wins.
        if (sApp != null) {
            return sApp;
        }
        // init throws IllegalStateException when no Application is found, so getApp never returns
        // null.
        init();
        return sApp;
    }

    /**
     * 获取包相关信息
     * @return 包相关信息封装类
     */
    public static AppInfo getAppInfo() {
        // 获取包名称
        final String packageName = getAppPackageName();
        Logger.debug(TAG,"getAppInfo:packageName=" + packageName);
        // 获取签名 MD5
        final List<String> signatureMd5s = getSignatureMd5s();
        String appSignatureMd5 = "";
        // Only the first signature is used: "AB:CD:EF" becomes "abcdef". No signatures gives "".
        if (signatureMd5s.size() > 0) {
            appSignatureMd5 = signatureMd5s.get(0).replace(":", "").toLowerCase();
        }
        Logger.debug(TAG,"getAppInfo:signatureMd5=" + appSignatureMd5);
        // 获取 version code、name
        final int versionCode = getVersionCode();
        Logger.debug(TAG,"getAppInfo:versionCode=" + versionCode);
        final String versionName = getVersionName();
        Logger.debug(TAG,"getAppInfo:versionName=" + versionName);

        return new AppInfo(packageName, appSignatureMd5, versionName, versionCode);
    }

    /**
     * 获取包相关信息
     * @return 包相关信息封装类
     */
    @Deprecated
    public static CPAppInfos getAppInfos() {
        // 获取包名称
        final String packageName = getAppPackageName();
        Logger.debug(TAG,"getAppInfos:packageName=" + packageName);
        // 获取签名 MD5
        final List<String> signatureMd5s = getSignatureMd5s();
        String appSignatureMd5 = "";
        // Same as getAppInfo: first signature only, colons removed, lower-cased.
        if (signatureMd5s.size() > 0) {
            appSignatureMd5 = signatureMd5s.get(0).replace(":", "").toLowerCase();
        }
        Logger.debug(TAG,"getAppInfos:appSignatureMd5=" + appSignatureMd5);
        // 获取 version code、name
        final int versionCode = getVersionCode();
        Logger.debug(TAG,"getAppInfos:versionCode=" + versionCode);
        final String versionName = getVersionName();
        Logger.debug(TAG,"getAppInfos:versionName=" + versionName);

        final CPAppInfos cpAppInfos = new CPAppInfos();
        cpAppInfos.setPackageName(packageName);
        cpAppInfos.setAppSignatureMD5(appSignatureMd5);
        cpAppInfos.setAppVersionCode(versionCode);
        cpAppInfos.setAppVersionName(versionName);
        return cpAppInfos;
    }

    /**
     * 获取应用名称
     * @return App name
     */
    public static String getAppName() {
        final PackageManager packageManager = getApp().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    getAppPackageName(), 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            Logger.error(TAG,"getAppName:Exception->", e);
        }
        return "";
    }

    /**
     * 获取当前包名称
     *
     * @return 当前应用的包名称
     */
    public static String getAppPackageName() {
        return getApp().getPackageName();
    }

    /**
     * Return the signatures of app.
     *
     * @param packageName The name of the package.
     * @return The signatures.
     */
    public static Signature[] getAppSignatures(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager pm = getApp().getPackageManager();
            // SigningInfo exists from Android P on; older versions fall back to GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // get the pkg certs
                PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (pi == null) {
                    return null;
                }
                SigningInfo signingInfo = pi.signingInfo;
                // With several signers, the APK's current signers are returned. With one signer,
                // the history is returned, which also lists earlier certificates after key
                // rotation.
                if (signingInfo.hasMultipleSigners()) {
                    return signingInfo.getApkContentsSigners();
                } else {
                    return signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (pi == null) {
                    return null;
                }
                return pi.signatures;
            }
        } catch (Exception e) {
            // Any failure, including an unknown package, yields null.
            Logger.debug(TAG,"getAppSignatures:Exception->", e);
            return null;
        }
    }

    /**
     * Get the specified hash of the signature.
     *
     * @param packageName The name of the package.
     * @param algorithm   The name of hash algorithm.
     * @return the signature hash
     */
    private static List<String> getAppSignaturesHash(final String packageName, String algorithm) {
        ArrayList<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(packageName)) return result;
        Signature[] signatures = getAppSignatures(packageName);
        // Null or empty signatures give an empty list, never null.
        if (signatures == null || signatures.length <= 0) {
            return result;
        }
        for (Signature signature : signatures) {
            // hashTemplate may return null, which bytes2HexString turns into "". A failed hash
            // therefore adds an empty string rather than being skipped.
            byte[] hash = hashTemplate(signature.toByteArray(), algorithm);
            String hex = bytes2HexString(hash);
            // Puts a colon before each hex pair that follows another pair: "00A8FF" becomes
            // "00:A8:FF". Only upper case digits match, so this relies on bytes2HexString
            // defaulting to upper case.
            String fingerprint = hex.replaceAll("(?<=[0-9A-F]{2})[0-9A-F]{2}", ":$0");
            result.add(fingerprint);
        }
        return result;
    }

    /**
     * 获取应用程序 Application 引用，通过 反射
     *
     * @return Application
     */
    private static Application getApplicationByReflect() {
        try {
            // Uses the hidden ActivityThread class to reach the process Application without a
            // Context.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app != null) {
                return (Application) app;
            }
        } catch (Exception e) {
            Logger.debug(TAG,"getApplicationByReflect: Exception->", e);
        }
        // Reached when reflection fails or getApplication returns null; callers of getApp receive
        // this exception.
        throw new IllegalStateException("current application not init, abnormal state");
    }

    /**
     * Return the MD5 of signature.
     *
     * @return the MD5 of signature
     */
    public static List<String> getSignatureMd5s() {
        return getSignatureMd5s(getApp().getPackageName());
    }

    /**
     * Return the MD5 of signature.
     *
     * @param packageName The name of the package.
     * @return the MD5 of signature
     */
    public static List<String> getSignatureMd5s(final String packageName) {
        return getAppSignaturesHash(packageName, "MD5");
    }

    /**
     * Return the version code of app.
     *
     * @return the version code of app
     */
    public static int getVersionCode() {
        return getVersionCode(getApp().getPackageName());
    }

    /**
     * Return the version code of app.
     *
     * @param packageName The name of the package.
     * @return the version code of app
     */
    public static int getVersionCode(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            // -1 covers an empty name, a missing package or any failure.
            return -1;
        }
        try {
            final PackageManager pm = getApp().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi != null ? pi.versionCode : -1;
        } catch (Exception e) {
            Logger.debug(TAG,"getVersionCode:Exception->", e);
        }
        return -1;
    }

    /**
     * Return the version name of app.
     *
     * @return the version name of app
     */
    public static String getVersionName() {
        return getVersionName(getApp().getPackageName());
    }

    /**
     * Return the version name of app.
     *
     * @param packageName The name of the package.
     * @return the version name of app
     */
    public static String getVersionName(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            // "" covers an empty name, a missing package or any failure; pi.versionName itself may
            // still be null.
            return "";
        }
        try {
            PackageManager pm = getApp().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi == null ? "" : pi.versionName;
        } catch (Exception e) {
            Logger.debug(TAG,"getVersionName:Exception->", e);
        }
        return "";
    }

    /**
     * Hash template.
     *
     * @param data      the data
     * @param algorithm The name of hash algorithm.
     * @return hash bytes
     */
    public static byte[] hashTemplate(byte[] data, String algorithm) {
        // Null or empty data returns null without hashing. An unknown algorithm name is caught and
        // also returns null.
        if (data == null || data.length <= 0) return null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            return md.digest();
        } catch (Exception e) {
            Logger.debug(TAG,"hashTemplate:Exception->", e);
        }
        return null;
    }

    /**
     * 初始化 Application
     */
    private static void init() {
        // Stores only on success; otherwise the exception propagates and sApp stays null.
        sApp = getApplicationByReflect();
    }

    /**
     * 判断 activity 是否存在
     *
     * @param pkgName 包名 pkgName
     * @param action  action 名称
     * @return true：包和 action 对应的 activity 存在，false：包和 action 对应的 activity 不存在
     */
    public static boolean isActivityExist(String pkgName, String action) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(action)) {
            return false;
        }

        Intent intent = new Intent();
        intent.setPackage(pkgName);
        intent.setAction(action);
        PackageManager packageManager = getApp().getPackageManager();
        ResolveInfo resolveInfo;
        try {
            // Flags 0 omit MATCH_DEFAULT_ONLY, so an activity without the default category still
            // counts. Any exception is logged and gives false.
            resolveInfo = packageManager.resolveActivity(intent, 0);
            Logger.debug(TAG, "isActivityExist: resolveInfo=" + resolveInfo);
            if (resolveInfo != null) {
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG,"isActivityExist: Exception->", e);
        }
        return false;
    }

    /**
     * 判断 activity 是否存在
     * @param pkgName 包名 pkgName
     * @param className  类名称
     * @return true：包和 activity 对应的 activity 存在，false：包和 activity 对应的 activity 不存在
     */
    public static boolean isActivityExistByClassName(String pkgName, String className) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(className)) {
            return false;
        }

        Intent intent = new Intent();
        intent.setPackage(pkgName);
        // setClassName makes the Intent explicit, so only that exact component in pkgName matches.
        intent.setClassName(pkgName, className);
        PackageManager packageManager = getApp().getPackageManager();
        ResolveInfo resolveInfo;
        try {
            resolveInfo = packageManager.resolveActivity(intent, 0);
            Logger.debug(TAG, "isActivityExistByClassName: resolveInfo=" + resolveInfo);
            if (resolveInfo != null) {
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG,"isActivityExistByClassName: Exception->", e);
        }
        return false;
    }

    /**
     * 判断当前应用是否存活
     * @param context 上下文
     * @return 当前应用是否存活
     */
    public static boolean isAppAlive(Context context) {
        String packageName = getAppPackageName();
        boolean isAlive = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            // Compares process names, so only the main process named exactly as the package
            // counts; a "pkg:remote" process does not.
            if (processInfo.processName.equals(packageName)) {
                isAlive = true;
                break;
            }
        }
        Logger.debug(TAG, "isAppAlive: " + packageName + " is alive " + isAlive);
        return isAlive;
    }

    /**
     * app 是否在前台
     * @return true：前台，false：未在前台
     */
    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) getApp().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            final List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            if (procInfos == null || procInfos.size() == 0) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                // Decides on the first foreground process in the list: true only if that process
                // is this app's main process.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return appProcess.processName.equals(getApp().getPackageName());
                }
            }
        }
        return false;
    }

    /**
     * 检查 packageName 的应用程序是否安装
     *
     * @param packageName 包名称
     * @return true：app 已经安装，false：app 未安装
     */
    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager packageManager = getApp().getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            // A disabled app counts as not installed. NameNotFoundException lands in the catch and
            // gives false.
            return applicationInfo.enabled;
        } catch (Exception e) {
            Logger.debug(TAG,"isAppInstalled: not found " + packageName);
        }
        return false;
    }

    /**
     * Return whether it is system application.
     *
     * @param packageName The name of the package.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isAppSystem(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager pm = getApp().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            // Tests FLAG_SYSTEM only; a missing package gives false.
            return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            Logger.debug(TAG,"isAppSystem:Exception->", e);
        }
        return false;
    }

    /**
     * 判断 Provider 是否存在
     *
     * @param pkgName pkgName
     * @param authority authority
     * @return true：包和 authority 对应的 provider 存在，false：包和 authority 对应的 provider 不存在
     */
    public static boolean isProviderExist(String pkgName, String authority) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(authority)) {
            return false;
        }

        PackageManager packageManager = getApp().getPackageManager();
        ProviderInfo providerInfo;
        try {
            // Looked up by authority alone. pkgName must be non-empty, but it is not compared with
            // the provider's package.
            providerInfo = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
            Logger.debug(TAG, "isProviderExist: providerInfo=" + providerInfo);
            if (providerInfo != null) {
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG,"isProviderExist: Exception->", e);
        }
        return false;
    }

    /**
     * 判断 service 是否存在
     * @param pkgName 包名 pkgName
     * @param action  action 名称
     * @return true：包和 action 对应的 service 存在，false：包和 action 对应的 service 不存在
     */
    public static boolean isServiceExist(String pkgName, String action) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(action)) {
            return false;
        }

        Intent intent = new Intent();
        intent.setPackage(pkgName);
        intent.setAction(action);
        PackageManager packageManager = getApp().getPackageManager();
        ResolveInfo resolveInfo;
        try {
            // Same resolution as isActivityExist, but against services.
            resolveInfo = packageManager.resolveService(intent, 0);
            Logger.debug(TAG, "isServiceExist: resolveInfo=" + resolveInfo);
            if (resolveInfo != null) {
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG,"isServiceExist: Exception->", e);
        }
        return false;
    }
}
