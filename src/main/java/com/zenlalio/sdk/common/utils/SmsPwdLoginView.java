package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;

/**
 * 密码短信登录界面接口类
 */
public interface SmsPwdLoginView {

    /**
     * 短信验证码获取成功
     */
    void onSmsCodeSent();

    /**
     * 短信验证码获取失败
     *
     * @param errorInfo 错误
     */
    void onSmsCodeError(ErrorInfo errorInfo);

    /**
     * 短信登录成功
     *
     * @param serviceInfo token
     */
    void onSmsLoginSuccess(ServiceInfo serviceInfo);

    /**
     * 短信登录失败
     *
     * @param errorInfo 错误
     */
    void onSmsLoginError(ErrorInfo errorInfo);

    /**
     * 密码登录成功
     *
     * @param serviceInfo token
     */
    void onPwdLoginSuccess(ServiceInfo serviceInfo);

    /**
     * 密码登录失败
     *
     * @param errorInfo 错误
     */
    void onPwdLoginError(ErrorInfo errorInfo);
}
