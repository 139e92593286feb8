package com.coolpad.deviceid;

/**
 * Stand-in for the callback of the Coolpad device-id (OAID) service SDK, which cannot be had
 * here. Only the member the project calls.
 */
public interface IDeviceIdCallback {
    void onObtainSuccess(String oaid);
}
