/*
 * Three ways an information authorization ends: a success with its code, an error, or a cancel.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;

/**
 * 信息授权回调，LoginProxy.startInfoAuth 在授权结束时调用
 */
public interface AuthCallback {
    void onAuthSuccess(String infoAuthCode);

    void onAuthError(ErrorInfo errorInfo);

    void onAuthCancel();
}
