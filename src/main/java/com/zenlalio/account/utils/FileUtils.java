/*
 * Resolves cache directories and files for downloaded APKs, avatars and covers. It also checks a
 * downloaded APK against an expected MD5, package name and version code. The directory getters
 * return paths ending in a slash, so the file getters can append a bare name. The file getters
 * return null unless a regular file already exists at that path.
 */
package com.zenlalio.account.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zenlalio.account.common.bean.AppInfo;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.EncryptUtils;

import java.io.File;

public final class FileUtils {

    private static final String TAG = "FileUtils";

    //apk文件的存放目录
    public static String getApkFileDir() {
        String path = "";
        Context app = AppUtils.getApp();
        try {
            File file = null;
            // The external cache is chosen when storage is mounted or built in, otherwise the
            // internal cache. If getExternalCacheDir returns null, getPath throws, the catch logs
            // it, and path stays empty.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                file = app.getExternalCacheDir();
            } else {
                file = app.getCacheDir();
            }
            path = file.getPath();
        } catch (Exception e) {
            Logger.e(TAG, "getApkFileDir: Exception->", e);
        }

        // The subfolder is added only to a real path, so on failure the method returns "" and
        // getApkFile then looks up the bare name as a relative path.
        if (!TextUtils.isEmpty(path)) {
            path = path + "/Coolpay/";
        }
        Logger.i(TAG, "getApkFileDir: path=" + path);
        return path;
    }

    public static boolean checkApkFileLegal(Context context, String filePath, String pkgName, int versionCode, String fileMd5) {
        //查文件MD5和包名以及版本号
        AppInfo apkFileInfo = AppUtils.getApkInfo(context, filePath);
        String apkFileMD5 = EncryptUtils.getFileMD5ByPath(filePath);
        Logger.i(TAG, "checkApkFileLegal: apkFileInfo=" + apkFileInfo + " apkFileMD5=" + apkFileMD5
                + " pkgName=" + pkgName + " versionCode=" + versionCode + " apkMD5=" + fileMd5);
        boolean isLegal = false;
        // Without parsed package info, the file is rejected before any comparison.
        if (apkFileInfo == null) {
            return isLegal;
        }
        // All three must match: the file's computed MD5, its package name and its exact version
        // code.
        if (TextUtils.equals(fileMd5, apkFileMD5)
                && TextUtils.equals(pkgName, apkFileInfo.getPackageName()) && versionCode == apkFileInfo.getVersionCode()) {
            isLegal = true;
        }
        Logger.i(TAG, "checkApkFileLegal: isLegal=" + isLegal);
        return isLegal;
    }

    /**
     * 根据文件路径删除文件
     *
     * @param filePath 文件路径
     */
    public static void deleteFile(String filePath) {
        Logger.i(TAG, "deleteFile: filePath=" + filePath);
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 从文件路径中获取文件名
     *
     * @param filePath 文件路径
     * @return 返回文件名
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) return "";
        // lastIndexOf gives -1 when there is no slash, so the whole string is returned. For
        // example, "/a/b.apk" gives "b.apk", and a path ending in "/" gives "".
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /*Avatar path*/
    public static File getAvatarCacheFile(String name) {
        File avatar = new File(getAvatarCacheDir() + name);
        if (avatar.isFile()) return avatar;
        return null;
    }

    public static String getAvatarCacheDir() {
        // The avatar folder is not created here.
        return getImageCacheRoot() + "/avatar/";
    }

    /*Cover Path*/
    public static File getCoverCacheFile(String name) {
        File cover = new File(getCoverCacheDir() + name);
        if (cover.isFile()) return cover;
        return null;
    }

    public static String getCoverCacheDir() {
        return getImageCacheRoot() + "/cover/";
    }

    /** The external cache, or the internal one while external storage is unavailable. */
    private static String getImageCacheRoot() {
        File cache = AppUtils.getApp().getExternalCacheDir();
        // getAbsolutePath has no trailing slash, which is why the callers prepend "/" to their
        // subfolder names.
        return (cache != null ? cache : AppUtils.getApp().getCacheDir()).getAbsolutePath();
    }

    public static File getApkFile(String name) {
        File apk = new File(getApkFileDir() + name);
        if (apk.isFile()) return apk;
        return null;
    }
}
