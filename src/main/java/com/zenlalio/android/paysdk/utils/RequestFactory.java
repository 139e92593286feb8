/*
 * Holds the current sign-in data as a process-wide singleton and builds OkHttp requests and
 * parameter maps from it. setSignInfo feeds createHeaders and createParams; the two request
 * builders attach those headers and tag each request with its URL, and clear drops the sign info,
 * cached headers and pay-app details together.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;
import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDto;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestFactory {

    public Headers headers;
    public SignInfo signInfo;
    public AppDetailDto appDetail;

    public static final class RequestFactoryHolder {
        public static final RequestFactory instance = new RequestFactory();

        public static RequestFactory getInstance() {
            return instance;
        }
    }

    public static RequestFactory getInstance() {
        return RequestFactoryHolder.getInstance();
    }

    /**
     * Without sign info, a new header set is built from an empty map on every call and nothing is
     * cached. With sign info, the first built headers are kept until clear() nulls them, so
     * calling setSignInfo again alone still sends the earlier appId, openId and accessToken.
     */
    public final Headers createHeaders() {
        if (signInfo == null) {
            return OkHttpHelper.getInstance().createHeaders(new HashMap<String, String>());
        }

        if (headers == null) {
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("appId", signInfo.getAppId());
            headerMap.put("openId", signInfo.getOpenId());
            headerMap.put("accessToken", signInfo.getAccessToken());
            headers = OkHttpHelper.getInstance().createHeaders(headerMap);
        }
        return headers;
    }

    /**
     * 获取包含统一请求头的GET请求
     *
     * @param url 接口地址
     */
    public Request buildGetRequest(String url) {
        CoolPayLog.logInfo("RequestFactory", "[getGetRequest][url=" + url + "]");
        // Every request carries its URL as the tag and the shared headers from createHeaders.
        return new Request.Builder().url(url).tag(url).headers(createHeaders()).get().build();
    }

    /**
     * 获取包含统一请求头的POST请求
     *
     * @param url        接口地址
     * @param jsonParams 参数
     */
    public Request buildPostRequest(String url, HashMap<String, Object> jsonParams) {
        // the access token is masked before the parameters are logged
        HashMap<String, Object> loggedParams = jsonParams == null ? null : new HashMap<>(jsonParams);
        // Only the copy is masked, so the body built from jsonParams still carries the real token.
        if (loggedParams != null && loggedParams.containsKey("accessToken")) {
            loggedParams.put("accessToken", "***");
        }
        // A null parameter map is logged as Gson's JSON null.
        CoolPayLog.logInfo("RequestFactory", "[getPostRequest][url=" + url + "]" + "[requestJson=" + PayGsonUtils.toJson(loggedParams) + "]");
        RequestBody postBody = OkHttpHelper.getInstance().createGeneralJsonBody(jsonParams);
        return new Request.Builder().url(url).tag(url).headers(createHeaders()).post(postBody).build();
    }


    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public void setPayAppDetail(AppDetailDto appDetailDto) {
        this.appDetail = appDetailDto;
        CoolPayLog.logInfo("RequestFactory", "[setPayAppDetail]" + appDetailDto.toString());
    }


    /**
     * Returns a new map on each call, so callers can add request-specific keys; without sign info
     * every identity field is empty and kfExist is 0.
     */
    public HashMap<String, Object> createParams() {
        HashMap<String, Object> params = new HashMap<>();

        if (signInfo != null) {
            params.put("appId", signInfo.getAppId());
            params.put("openId", signInfo.getOpenId());
            params.put("accessToken", signInfo.getAccessToken());
            params.put("channel", signInfo.getChannel());
            params.put("kfExist", signInfo.getIsKFJarExist());
            params.put("areaServer", signInfo.getAreaServer());
        } else {
            params.put("appId", "");
            params.put("openId", "");
            params.put("accessToken", "");
            params.put("channel", "");
            params.put("kfExist", 0);
            params.put("areaServer", "");
        }

        params.put("gameNickname", signInfo != null ? signInfo.getGameNickname() : "");

        // installPayApp is 1 or 0 from CoolPayInfo.coolpayInstalled at the time of the call.
        if (CoolPayInfo.coolpayInstalled) {
            params.put("installPayApp", 1);
        } else {
            params.put("installPayApp", 0);
        }

        // This literal repeats CoolPayLog.sdkVersion, so the two must be kept equal by hand.
        params.put("SDKVersion", "20221117-v3.1.0");
        params.put("notifySignType", "MD5");

        return params;
    }


    public AppDetailDto getPayAppDetail() {
        return appDetail;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public void clear() {
        if (headers != null) {
            headers = null;
        }
        if (signInfo != null) {
            signInfo = null;
        }
        if (appDetail != null) {
            appDetail = null;
        }
    }
}
