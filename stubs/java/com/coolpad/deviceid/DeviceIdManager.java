package com.coolpad.deviceid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Coolpad device-id (OAID) service SDK, a device service that cannot be had here.
 * It answers at once from the host's own ids: the UDID is Settings.Secure ANDROID_ID, the OAID,
 * VAID and AAID are name-based UUIDs derived from it (VAID/AAID also from the package name).
 * Only the members the project calls.
 */
public final class DeviceIdManager {

    private static Context sContext;

    private DeviceIdManager() {
    }

    public static void init(Context context, IDeviceIdCallback callback) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (callback != null) {
            callback.onObtainSuccess(derive("oaid", ""));
        }
    }

    private static String androidId() {
        String id = sContext == null ? null
                : Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String derive(String kind, String extra) {
        if (sContext == null) {
            return "";
        }
        String seed = kind + ":" + androidId() + ":" + extra;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getUDID() {
        return androidId();
    }

    public static String getVAID() {
        return derive("vaid", sContext == null ? "" : sContext.getPackageName());
    }

    public static String getAAID() {
        return derive("aaid", sContext == null ? "" : sContext.getPackageName());
    }

    public static boolean isCoolOs() {
        return "coolpad".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getCoolOsVersion() {
        return isCoolOs() ? Build.DISPLAY : "";
    }

    public static void unbind() {
        sContext = null;
    }
}
