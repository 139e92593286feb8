/*
 * Builds text descriptions of the device for a header. The ROM comes straight from Build.DISPLAY,
 * and RAM and storage are converted from bytes to whole MB.
 */
package com.zenlalio.appdata.storage;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Device facts for the header: ROM build, total RAM and used/total internal storage, in MB.
 */
public final class SystemInfo {

    public static String getRom() {
        return Build.DISPLAY;
    }

    public static String getRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When no ActivityManager is available, the result is null and not a size.
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Shifting right by 20 divides by 1048576 and drops the remainder. For example, 4294967296
        // bytes becomes "4096MB".
        return (info.totalMem >> 20) + "MB";
    }

    public static String getUseStorage() {
        File data = Environment.getDataDirectory();
        long total = data.getTotalSpace();
        // Used space is the total minus the free space. For example, a 64 GiB total with 16 GiB
        // free gives "49152MB/65536MB".
        return ((total - data.getFreeSpace()) >> 20) + "MB/" + (total >> 20) + "MB";
    }
}
