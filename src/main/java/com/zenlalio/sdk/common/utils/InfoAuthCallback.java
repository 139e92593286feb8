/*
 * Receives an info authorization result: a code, an error pair, or cancellation.
 */
package com.zenlalio.sdk.common.utils;

public interface InfoAuthCallback {
    void onSuccess(String infoAuthCode);

    void onError(String errorCode, String errorMsg);

    void onCancel();
}
