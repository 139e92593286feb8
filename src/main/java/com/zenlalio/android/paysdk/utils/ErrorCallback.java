package com.zenlalio.android.paysdk.utils;

/**
 * Adds one error method to StatusCallback<Object>, taking the message first and then the code.
 */
public interface ErrorCallback extends StatusCallback<Object> {
    void onErrorCode(String message, int code);
}
