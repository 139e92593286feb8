package com.zenlalio.sdk.common.utils;

import android.content.Context;

import com.coolpad.deviceid.DeviceIdManager;
import com.coolpad.deviceid.IDeviceIdCallback;

/**
 * Thin wrapper over the device-id service, used the same way as CommonConfig uses it: init, read
 * the ids in the callback, then release.
 */
public final class DeviceIdHelper {

    private static final String TAG = "DeviceIdHelper";

    private DeviceIdHelper() {
    }

    public static void obtainOaid(Context context, final OnObtainListener listener) {
        DeviceIdManager.init(context.getApplicationContext(), new IDeviceIdCallback() {
            @Override
            public void onObtainSuccess(String oaid) {
                Logger.log(TAG, "obtainOaid: onObtainSuccess() oaid=" + oaid);
                listener.onObtainSuccess(oaid);
            }
        });
    }

    public static String getUdid() {
        return DeviceIdManager.getUDID();
    }

    public static String getOsVersion() {
        return DeviceIdManager.getCoolOsVersion();
    }

    public static void release() {
        DeviceIdManager.unbind();
    }
}
