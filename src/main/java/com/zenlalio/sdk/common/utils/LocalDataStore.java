package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.data.dto.ServiceInfo;

/**
 * 本地数据存储的数据类型
 */
public interface LocalDataStore {
    /**
     * 本地存储的服务数据
     *
     * @return
     */
    ServiceInfo getLocalServiceInfo();

    /**
     * 保存本地的coolId、手机号和serviceToken
     *
     * @param serviceInfo
     */
    void saveLocalServiceInfo(ServiceInfo serviceInfo);

    /**
     * 记录防沉迷类型
     *
     * @param antiAddictionType
     */
    void setAntiAddictionType(final String antiAddictionType);

    /**
     * 获取防沉迷类型
     *
     * @return
     */
    String getAntiAddictionType();

    /**
     * 设置是否支持推广人员信息
     *
     * @param infoType
     */
    void setSupportPromoterType(final String infoType);

    /**
     * 获取是否支持推广人员信息
     *
     * @return
     */
    String getSupportPromoterType();

    /**
     * 记录账号登陆界面sms获取时间
     */
    void recordLoginSmsCodeTime();

    /**
     * 清除本地存储的全部数据
     */
    void clearAllData();

    /**
     * 清除通用的本地数据
     */
    void clearCommonData();

    /**
     * 是否为本地登录方式
     *
     * @return
     */
    boolean isLocalLoginType();

    /**
     * 保存通行证的数据
     *
     * @param cpServiceInfo
     */
    void saveCpServiceInfo(final ServiceInfo cpServiceInfo);

    /**
     * 获取通行证的数据
     *
     * @return
     */
    ServiceInfo getCpServiceInfo();

    /**
     * 获取sms短信验证码获取至今的时间差值
     *
     * @return
     */
    long getSmsCodeElapsedTime();
}
