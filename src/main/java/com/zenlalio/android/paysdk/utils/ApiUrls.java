/*
 * Builds the payment service endpoint strings by appending fixed paths to host names inherited
 * from BaseHost; templates containing {orderId} or {channel} are filled in by the two helpers
 * before use.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.data.remote.BaseHost;

/**
 * 该类定义了接口路径等常量字符串
 */

public class ApiUrls extends BaseHost {

    /**
     * 配置
     */
    public final static String CONFIG_URL = HOSTNAME_MARIO + "/api/rest/auth/order/config";
    /**
     * 算价
     */
    public final static String CALCULATE_URL = HOSTNAME_MARIO + "/api/rest/auth/order/pay/calculate";
    /**
     * 订单
     */
    public final static String ORDER_URL = HOSTNAME_MARIO + "/api/rest/auth/order";
    /**
     * 取消订单
     */
    public final static String CANCEL_ORDER_URL = HOSTNAME_MARIO + "/api/rest/auth/order/{orderId}/cancel";
    /**
     * 支付订单
     */
    public final static String PAY_ORDER_URL = HOSTNAME_MARIO + "/api/rest/auth/order/{orderId}/pay";
    /**
     * 开放订单接口
     */
    public final static String OPEN_ORDER_URL = HOSTNAME_MARIO + "/api/open/order/{orderId}";
    /**
     * 支付渠道配置
     */
    public final static String CHANNEL_CONFIG_URL = HOSTNAME_MARIO + "/api/rest/channel/{channel}/config";
    /**
     * 支付App详情
     */
    public final static String APP_DETAIL_URL = HOSTNAME_APPSTORE + "/api/rest/app/pkg/com.coolpad.pay";


    /**
     * String.replace substitutes every occurrence, so channel "abc" yields the host followed by
     * /api/rest/channel/abc/config; a null channel throws NullPointerException.
     */
    public static String channelConfigUrl(String channel) {
        return CHANNEL_CONFIG_URL.replace("{channel}", channel);
    }

    /**
     * Works with any template holding {orderId}, such as CANCEL_ORDER_URL, PAY_ORDER_URL or
     * OPEN_ORDER_URL; order id 42 turns PAY_ORDER_URL into the host followed by
     * /api/rest/auth/order/42/pay.
     */
    public static String orderUrlWithId(String url, String orderId) {
        return url.replace("{orderId}", orderId);
    }


}
