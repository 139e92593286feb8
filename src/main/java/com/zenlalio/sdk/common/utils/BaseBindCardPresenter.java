package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.base.BasePresenter;
import com.zenlalio.account.data.dto.ServiceInfo;

/**
 * 绑定身份证接口类
 */
public abstract class BaseBindCardPresenter extends BasePresenter<BindCardView> {

    /**
     * 提交实名信息
     *
     * @param realName      真实姓名
     * @param cardId        身份证号
     * @param serviceInfo token
     */
    public abstract void bindIdCard(String realName, String cardId, ServiceInfo serviceInfo);
}
