/*
 * Opens the system package installer for a downloaded APK file and chooses how to expose the file
 * by Android version. Any exception is logged and reported as an install-fail statistics event
 * rather than thrown.
 */
package com.zenlalio.android.paysdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ApkController {
    public static String TAG = "ApkController";

    public static void installApk(final Context context, File apkFile){
        try{
            // A null or missing file ends the call after a log line, with no statistics event and
            // no exception.
            if(apkFile == null){
                CoolPayLog.logInfo(TAG, "[commonInstall]  filePath == null!!");
                return;
            }
            CoolPayLog.logInfo(TAG, "[commonInstall]  File file:" + apkFile.getAbsolutePath());
            if(!apkFile.exists()){
                CoolPayLog.logInfo(TAG, "[commonInstall]  !filePath.exists():");
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri fileUri ;
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fileUri = FileProvider.getUriForFile(context,
                        CoolPayInfo.fileProviderAuthority,
                        apkFile);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
            } else {
                
                // NEW_TASK is set on both branches so that a non-Activity context can start the
                // installer.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fileUri = Uri.fromFile(apkFile);

            }

            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }catch(Exception e){
            CoolPayLog.logErrorWithThrowable(TAG, "[commonInstall]  error:", e);
            StatisticsUtils.sendPayInstallFailEvent("PayAppDownloadPage", "commonInstall:error:" + e.getMessage());
        }
    }
}
