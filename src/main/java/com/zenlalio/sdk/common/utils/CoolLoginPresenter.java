package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.base.BasePresenter;
import com.zenlalio.account.data.dto.ServiceInfo;

/**
 * 登录接口类
 */
public abstract class CoolLoginPresenter extends BasePresenter<CoolLoginView> {

    /**
     * 提交注册
     *
     * @param cardId        身份证号
     * @param realName      真实姓名
     * @param serviceInfo token
     */
    public abstract void submitLogin(String cardId, String realName, ServiceInfo serviceInfo);
}
