/*
 * Pairs a presenter and a view for the auth-code flow. The Presenter starts three requests:
 * channel config by channelId, app config by appId, and exchanging a ServiceInfo for an auth code.
 * It reports each result back to a View it holds through BasePresenter.
 */
package com.zenlalio.account.auth;

import com.zenlalio.account.common.base.BasePresenter;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.AppConfigDto;
import com.zenlalio.account.data.dto.AuthCodeDto;
import com.zenlalio.account.data.dto.ChannelConfigDto;
import com.zenlalio.account.data.dto.ServiceInfo;

/**
 * 合同类 描述authCodeApi对应的Presenter和View
 */
public interface AuthCodeApiContract {

    /**
     * AuthCodeApiPresenter的逻辑的抽象类，这里的方法里面只需要进行相关业务处理
     * 处理完返回处理的结果调用View里面的对应的处理
     */
    abstract class Presenter extends BasePresenter<View> {

        /**
         * 根据channelId获取配置
         *
         * @param channelId rp配去的channelId
         */
        public abstract void getChannelConfig(String channelId);

        /**
         * 根据appId获取配置
         *
         * @param appId 第三方app的appId
         */
        public abstract void getAppConfig(String appId);


        /**
         * 请求authCode
         *
         * @param serviceInfo 获取authCode的serviceInfo
         */
        public abstract void tokenToAuthCode(ServiceInfo serviceInfo);
    }

    /**
     * AuthCodeApiPresenter的View接口，AuthCodeApiPresenter持有该接口的实现者
     * 该接口中方法是对Presenter处理业务逻辑之后的结果处理的响应
     */
    interface View {

        /**
         * Each presenter request has exactly one Success and one Error method here. The success
         * path receives the matching DTO and the error path an ErrorInfo, so a View must implement
         * all six.
         */
        void getChannelConfigSuccess(ChannelConfigDto channelConfigDto);

        void getChannelConfigError(ErrorInfo errorInfo);

        void getAppConfigSuccess(AppConfigDto appConfigDto);

        void getAppConfigError(ErrorInfo errorInfo);

        void tokenToAuthCodeSuccess(AuthCodeDto authCodeDto);

        void tokenToAuthCodeError(ErrorInfo errorInfo);
    }
}
