/*
 * The three ways a login ends: success with the session's ServiceInfo, error, or cancel.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;

/**
 * 登录回调，LoginProxy 在登录结束时调用
 */
public interface LoginCallback {
    void onSuccess(ServiceInfo serviceInfo);

    void onError(ErrorInfo errorInfo);

    void onCancel();
}
