/*
 * Outcome of getAuthCode: an auth code, an error code with message, or cancel.
 */
package com.zenlalio.sdk.promoter;

/**
 * 推广渠道授权回调
 */
public interface OnGameAuthListener {
    void onSuccess(String authCode);

    void onError(String code, String msg);

    void onCancel();
}
