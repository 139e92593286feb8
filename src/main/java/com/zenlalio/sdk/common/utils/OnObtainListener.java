package com.zenlalio.sdk.common.utils;

/**
 * Receives the OAID once the device-id service has it.
 */
public interface OnObtainListener {
    void onObtainSuccess(String oaid);
}
