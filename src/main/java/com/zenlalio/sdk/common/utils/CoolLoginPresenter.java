package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.base.BasePresenter;
import com.zenlalio.account.data.dto.ServiceInfo;

/**
 * 登录接口类
 */
public abstract class CoolLoginPresenter extends BasePresenter<BindCardView> {

    /**
     * 提交注册
     *
     * @param realName      真实姓名
     * @param cardId        身份证号
     * @param serviceInfo token
     */
    public abstract void submitLogin(String realName, String cardId, ServiceInfo serviceInfo);
}
