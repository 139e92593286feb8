/*
 * Reports how an auth-code request ended: the code, an ErrorInfo, or a cancellation.
 */
package com.zenlalio.account.auth;

import com.zenlalio.account.common.info.ErrorInfo;

/**
 * 获取授权码的结果回调
 */
public interface OnAuthCodeListener {

    void onSuccess(String authCode);

    void onError(ErrorInfo errorInfo);

    void onCancel();
}
