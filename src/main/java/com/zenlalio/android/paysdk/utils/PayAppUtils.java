/*
 * Static helpers that answer package questions through the application-wide PackageManager or a
 * given Context, pick a cache directory, format the current time and check a downloaded APK.
 * checkApkInfo is the only internal call chain: it parses the archive with getApkInfo, hashes the
 * file through Md5Utils and compares all three values against the expected download record.
 */
package com.zenlalio.android.paysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDto;

import java.text.SimpleDateFormat;

public class PayAppUtils {
    /**
     * Returns -1 for an empty name, a package that is not installed, or a null PackageInfo;
     * otherwise it returns the installed versionCode.
     */
    public static int getVersionCode(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        PackageManager pm = AppHolder.getApplication().getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return pi != null ? pi.versionCode : -1;
    }

    public static String getPackageName() {
        return AppHolder.getApplication().getPackageName();
    }


    /**
     * Uses the external cache when external storage is mounted or built in, and the internal cache
     * otherwise; any exception, such as one from a null cache dir, is logged and the empty string
     * is returned.
     */
    public static String getDiskCachePath(Context context) {
        String path = "";
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                path = context.getExternalCacheDir().getPath();
            } else {
                path = context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CoolPayLog.logInfo("AppUtils", "getDiskCachePath: e=" + e.getMessage());
        }
        CoolPayLog.logInfo("AppUtils", "getDiskCachePath: path=" + path);
        return path;
    }

    /**
     * Legal only when the file's MD5, the archive's package name and its version code all equal
     * the expected values. Version codes are compared as text, so an expected 12 must match the
     * parsed "12". An unparsable archive, a null record or a hashing exception each give false.
     */
    public static boolean checkApkInfo(Context context, String apkPath, AppDetailDto appEntity) {
        boolean isLegal = true;
        String[] apkInfo = getApkInfo(context, apkPath);
        if (apkInfo == null) {
            return false;
        }
        if (appEntity == null) {
            return false;
        }
        try {
            String apkMd5 = Md5Utils.md5OfPath(apkPath);
            if (!TextUtils.equals(apkMd5, appEntity.getApkMD5())
                    || !TextUtils.equals(apkInfo[0], appEntity.getPackageName())
                    || !TextUtils.equals(apkInfo[1], String.valueOf(appEntity.getVersionCode()))) {
                isLegal = false;
            }
            CoolPayLog.logInfo("AppUtils", "checkApkInfo isLegal:" + isLegal);
            return isLegal;
        } catch (Exception e) {
            CoolPayLog.logInfoWithThrowable("AppUtils", "checkApkInfo Exception", e);
            return false;
        }
    }

    /**
     * Parses the archive without installing it and returns {packageName, versionCode as text}, or
     * null when the file can't be parsed or memory runs out.
     */
    public static String[] getApkInfo(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            try {
                String[] apkInfo = new String[2];
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                apkInfo[0] = appInfo.packageName;
                apkInfo[1] = String.valueOf(packageInfo.versionCode);
                return apkInfo;
            } catch (OutOfMemoryError e) {
                CoolPayLog.logInfo("AppUtils", "checkApkInfo OutOfMemoryError" + e);
                return null;
            }
        }
        return null;
    }


    public static String getCurrentTime() {
        try {
            // Uses the default time zone; format takes the long because DateFormat formats any
            // Number as milliseconds.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return df.format(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0000-00-00 00:00:00";
    }


    /**
     * Returns false for an empty name or an uninstalled package, and otherwise the enabled flag
     * from ApplicationInfo.
     */
    public static boolean isAppEnabled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = AppHolder.getApplication().getPackageManager();
        boolean enabled = false;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            enabled = ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return enabled;
    }
}
