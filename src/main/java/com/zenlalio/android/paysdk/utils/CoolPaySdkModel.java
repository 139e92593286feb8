/*
 * Sends the pay SDK's channel-check and order-config requests itself, and hands order creation and
 * payment to a PaymentModel it creates. The two requests made here are built through
 * RequestFactory. Each one gives the request's tag to the callback's onResult, then is queued on
 * OkHttpHelper. Replies come back as onSuccess, or as onFailure with the error's code and message.
 * When a guard fails, the method returns without calling the callback at all.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;
import com.zenlalio.android.paysdk.view.pay.bean.response.order.OrderIdBean;
import com.zenlalio.android.paysdk.view.pay.bean.response.valid.KFValidBean;

import java.util.HashMap;

import okhttp3.Request;

public class CoolPaySdkModel {
    public final PaymentModel paymentModel;

    public CoolPaySdkModel() {
        paymentModel = new PaymentModel();
    }

    public void checkKfValid(String channel, final RequestCallback<KFValidBean> callback) {
        // Only a null callback is rejected; a null or empty channel is still passed to
        // ApiUrls.channelConfigUrl.
        if (callback == null) {
            return;
        }
        CoolPayLog.logInfo("CoolPaySDKModel", "checkKfValid call.. channel:" + channel);
        Request request = RequestFactory.getInstance().buildGetRequest(ApiUrls.channelConfigUrl(channel));
        // onResult receives the tag before the request is enqueued, so the caller holds it before
        // any success or failure arrives.
        callback.onResult(request.tag());
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<KFValidBean>() {
            @Override
            public void onSuccess(KFValidBean kfValidBean) {
                callback.onSuccess(kfValidBean);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }


    public void createOrder(HashMap<String, Object> params, final RequestCallback<OrderIdBean> callback) {
        CoolPayLog.logInfo("CoolPaySDKModel", "createOrder call..");
        // There is no guard here; PaymentModel.createOrder drops the call, with no callback, when
        // params or callback is null.
        paymentModel.createOrder(params, callback);
    }

    //支付订单的详情数据
    public void orderPay(HashMap<String, Object> params, final String orderNo, final RequestCallback<String> callback) {
        CoolPayLog.logInfo("CoolPaySDKModel", "orderPay call..");
        // orderNo picks the order in the pay URL, and PaymentModel.confirmPay ignores the call
        // when it is null or empty.
        paymentModel.confirmPay(params, orderNo, callback);
    }

    public void getOrderConfig(HashMap<String, Object> params, final RequestCallback<OrderResponseConfig> callback) {
        // Unlike checkKfValid, null params also end the call here with no callback.
        if (callback == null || params == null) {
            return;
        }
        CoolPayLog.logInfo("CoolPaySDKModel", "getOrderConfig call..");
        Request request = RequestFactory.getInstance().buildPostRequest(ApiUrls.CONFIG_URL, params);
        callback.onResult(request.tag());
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<OrderResponseConfig>() {
            @Override
            public void onSuccess(OrderResponseConfig orderConfigBean) {
                callback.onSuccess(orderConfigBean);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });


    }
}
