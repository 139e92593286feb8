package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.base.BasePresenter;

/**
 * 密码短信登录接口类
 */
public abstract class LoginPresenter extends BasePresenter<SmsPwdLoginView> {

    /**
     * 发送验证码
     *
     * @param phoneNum 手机号
     */
    public abstract void sendSmsCode(String phoneNum);

    /**
     * 普通登录
     *
     * @param phoneNum 手机号
     * @param password 密码
     */
    public abstract void loginWithPassword(String phoneNum, String password);

    /**
     * 短信登录
     *
     * @param phoneNum 手机号
     * @param code     验证码
     */
    public abstract void loginWithSmsCode(String phoneNum, String code);
}
