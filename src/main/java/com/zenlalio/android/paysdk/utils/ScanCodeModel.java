/*
 * Sends one order-status GET per call through OkHttpHelper and hands the outcome to a
 * RequestCallback, mapping OkHttpCallback's onSuccess and onError to onSuccess and onFailure.
 */
package com.zenlalio.android.paysdk.utils;

import android.text.TextUtils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.view.pay.bean.response.order.OrderStatusBean;

import okhttp3.Request;

/**
 * 扫码支付订单状态查询：GET OPEN_ORDER_URL，状态 9 为已支付
 */
public class ScanCodeModel {

    /**
     * With no callback or an empty orderId, nothing is sent. The request tag reaches onResult
     * before the request is queued.
     */
    public void queryOrderStatus(String orderId, final RequestCallback<OrderStatusBean> callback) {
        if (callback == null || TextUtils.isEmpty(orderId)) {
            return;
        }
        Request request = RequestFactory.getInstance().buildGetRequest(ApiUrls.orderUrlWithId(ApiUrls.OPEN_ORDER_URL, orderId));
        // Called before enqueue, so the caller holds the tag before any response can arrive.
        callback.onResult(request.tag());
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<OrderStatusBean>() {
            @Override
            public void onSuccess(OrderStatusBean orderStatusBean) {
                callback.onSuccess(orderStatusBean);
            }

            @Override
            public void onError(ErrorInfo error) {
                // ErrorInfo's code and message become the two onFailure arguments; no other error
                // detail is passed on.
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }
}
