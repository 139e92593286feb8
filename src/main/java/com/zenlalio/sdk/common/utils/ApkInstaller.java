/*
 * Starts the system installer for an APK file with an ACTION_VIEW intent of the APK MIME type. A
 * null or absent file is logged and ignored, and any launch exception is logged, not thrown.
 */
package com.zenlalio.sdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.zenlalio.account.utils.AppUtils;

import java.io.File;

/**
 * apk安装
 */
public class ApkInstaller {

    private static final String TAG = "ApkInstaller";

    /**
     * Computed once at class load. The manifest's FileProvider must declare this same authority,
     * or getUriForFile throws and the install is only logged.
     */
    public static String fileProviderAuthority = AppUtils.getAppPackageName() + ".fileprovider";

    public static void installApk(final Context context, final File apkFile) {

        try {
            if (apkFile == null) {
                // apkFile是空的
                Logger.log(TAG, "installApk: apkFile is empty");
                return;
            }

            Logger.log(TAG, "installApk: apkFile path=" + apkFile.getPath());
            if (!apkFile.exists()) {
                Logger.log(TAG, "installApk: apkFile not exists");
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            // 执行动作
            Uri contentUri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N a file URI given to another app fails, so a content URI is shared
                // with read permission instead. setFlags replaces all flags, which is why NEW_TASK
                // is added after it.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                contentUri = FileProvider.getUriForFile(context, fileProviderAuthority, apkFile);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.log(TAG, "installApk: contentUri=" + contentUri);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contentUri = Uri.fromFile(apkFile);
            }

            // 执行的数据类型
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            context.startActivity(intent);

        } catch (Exception e) {
            Logger.log(TAG, "installApk: Exception->", e);
        }
    }
}
