/*
 * Sends three asynchronous GET requests through the shared OkHttpHelper client and hands each
 * result to the attached view. Every request starts from createRequestBuilder, which passes the
 * current view to OkHttpHelper. detachView later hands the same object to cancelTag. Each callback
 * checks isViewNotEmpty, so a response that arrives after detach is logged but not delivered.
 * getAppConfig and getChannelConfig differ only in URL and result type. tokenToAuthCode also
 * builds headers and query parameters from the ServiceInfo token and the cached app id.
 */
package com.zenlalio.account.auth;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.AppConfigDto;
import com.zenlalio.account.data.dto.AuthCodeDto;
import com.zenlalio.account.data.dto.ChannelConfigDto;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.sdk.common.utils.ApiUrls;
import com.zenlalio.sdk.common.utils.Logger;

import java.util.HashMap;

import okhttp3.Request;

/**
 * Description: 获取授权码接口
 */
public class AuthCodeApiPresenter extends AuthCodeApiContract.Presenter {

    private static final String TAG = "AuthCodeApiPresenter";

    /**
     * The view is attached here, so mView is already set when any request method first builds its
     * request.
     */
    public AuthCodeApiPresenter(AuthCodeApiContract.View view) {
        attachView(view);
    }

    @Override
    public void getAppConfig(String appId) {
        // ApiUrls formats appId into the app detail URL; the request carries no extra headers or
        // parameters.
        Request request = createRequestBuilder()
                .url(ApiUrls.formatAppDetailUrl(appId))
                .get()
                .build();

        // enqueue returns at once and a callback runs later, possibly after detachView, which is
        // why each branch checks the view first.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AppConfigDto>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log(TAG, "getAppConfig:onError: errorInfo=" + errorInfo);
                // After detachView mView is null, so without this check the call on mView would
                // throw.
                if (isViewNotEmpty()) {
                    mView.getAppConfigError(errorInfo);
                }
            }

            @Override
            public void onSuccess(AppConfigDto dto) {
                Logger.log(TAG, "getAppConfig:onSuccess: dto=" + dto);
                if (isViewNotEmpty()) {
                    mView.getAppConfigSuccess(dto);
                }
            }

        });
    }

    @Override
    public void getChannelConfig(String channelId) {
        // This follows the same pattern as getAppConfig, with channelId formatted into the channel
        // config URL.
        Request request = createRequestBuilder()
                .url(ApiUrls.formatChannelConfigUrl(channelId))
                .get()
                .build();

        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<ChannelConfigDto>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log(TAG, "getChannelConfig:onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.getChannelConfigError(errorInfo);
                }
            }

            @Override
            public void onSuccess(ChannelConfigDto dto) {
                Logger.log(TAG, "getChannelConfig:onSuccess: dto=" + dto);
                if (isViewNotEmpty()) {
                    mView.getChannelConfigSuccess(dto);
                }
            }
        });

    }

    @Override
    public void tokenToAuthCode(ServiceInfo serviceInfo) {
        Logger.log(TAG, "tokenToAuthCode: serviceInfo=" + serviceInfo);
        // serviceInfo must be non-null. Its token is sent twice: in the Token header and in the
        // token query parameter, which appendParams URL-encodes.
        HashMap<String, String> headers = new HashMap<>();
        // The ServiceId header holds the same constant as the serviceId query parameter put below.
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", serviceInfo.getServiceToken());

        HashMap<String, String> params = new HashMap<>();
        // The app id is read from CacheDataRepo at call time, so it must be cached before this
        // request is made.
        params.put("appId", CacheDataRepo.getInstance().getAppId());
        params.put("responseType", "auth_code");
        params.put("scope", "userinfo");
        params.put("serviceId", "mini_game_logging_sdk");
        // appendParams URL-encodes the token, so it is put as it is. The log line masks it, so the
        // token never reaches the log.
        Logger.log(TAG, "tokenToAuthCode: token=***");
        params.put("token", serviceInfo.getServiceToken());

        // OkHttp's Request.Builder.headers replaces every header already on the builder, so any
        // header createRequestBuilder set is dropped in favour of these two.
        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendParams(ApiUrls.authCodeUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();

        // Success or error is routed to the view's tokenToAuthCode callbacks; nothing is cached
        // here.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AuthCodeDto>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log(TAG, "tokenToAuthCode:onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.tokenToAuthCodeError(errorInfo);
                }
            }

            @Override
            public void onSuccess(AuthCodeDto dto) {
                Logger.log(TAG, "tokenToAuthCode:onSuccess: dto=" + dto);
                if (isViewNotEmpty()) {
                    mView.tokenToAuthCodeSuccess(dto);
                }
            }
        });

    }
}
