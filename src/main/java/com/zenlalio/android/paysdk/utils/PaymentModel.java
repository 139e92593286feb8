/*
 * Sends the payment flow's requests for price calculation, order creation, order cancellation and
 * payment confirmation. Each is an asynchronous POST built by RequestFactory and queued on
 * OkHttpHelper. Every method first checks its inputs and returns without calling the callback when
 * one is missing. Price and order-creation results arrive as typed beans, while cancel and pay
 * results arrive as the response body turned into a JSON string. Cancel and pay put the order
 * number into the URL through ApiUrls.orderUrlWithId.
 */
package com.zenlalio.android.paysdk.utils;

import android.text.TextUtils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.view.pay.bean.response.calculate.CalculateResponse;
import com.zenlalio.android.paysdk.view.pay.bean.response.order.OrderIdBean;

import java.util.HashMap;

import okhttp3.Request;

/**
 * Each call posts params to one endpoint and reports through RequestCallback: first the request tag
 * via onResult, then onSuccess, or onFailure with the error's code and message.
 */
public class PaymentModel {

    public PaymentModel() {
    }

    public void calculatePrice(HashMap<String, Object> params, final RequestCallback<CalculateResponse> callback) {
        // A null callback or null params drops the call silently: there is no onResult and no
        // onFailure, so the caller must not wait for either.
        if (callback == null || params == null) {
            return;
        }
        CoolPayLog.logInfo("PaymentMainModel", "calculatePrice call..");
        Request request = RequestFactory.getInstance().buildPostRequest(ApiUrls.CALCULATE_URL, params);
        callback.onResult(request.tag());
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<CalculateResponse>() {
            @Override
            public void onSuccess(CalculateResponse calculateResponse) {
                callback.onSuccess(calculateResponse);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });

    }

    public void cancelOrder(HashMap<String, Object> params, String orderNumber, final RequestCallback<String> callback) {
        // A null or empty order number also ends the call here, because the URL is built from it.
        if (callback == null || params == null || TextUtils.isEmpty(orderNumber)) {
            return;
        }
        String url = ApiUrls.orderUrlWithId(ApiUrls.CANCEL_ORDER_URL, orderNumber);
        Request request = RequestFactory.getInstance().buildPostRequest(url, params);
        callback.onResult(request.tag());
        // The body is read as a plain Object and turned into a JSON string with PayGsonUtils
        // before onSuccess.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<Object>() {
            @Override
            public void onError(ErrorInfo error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(PayGsonUtils.toJson(data));
            }

        });

    }


    public void createOrder(HashMap<String, Object> params, final RequestCallback<OrderIdBean> callback) {
        if (callback == null || params == null) {
            return;
        }
        CoolPayLog.logInfo("PaymentMainModel", "createOrder call..");
        // The response is parsed straight into an OrderIdBean and passed on unchanged.
        Request request = RequestFactory.getInstance().buildPostRequest(ApiUrls.ORDER_URL, params);
        callback.onResult(request.tag());
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<OrderIdBean>() {
            @Override
            public void onSuccess(OrderIdBean orderIdBean) {
                callback.onSuccess(orderIdBean);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }

    public void confirmPay(HashMap<String, Object> params, String orderNo, final RequestCallback<String> callback) {
        // Uses the same guards as cancelOrder.
        if (callback == null || params == null || TextUtils.isEmpty(orderNo)) {
            return;
        }
        // The order number is placed into the pay URL by ApiUrls.orderUrlWithId, and params go to
        // buildPostRequest along with that URL.
        String url = ApiUrls.orderUrlWithId(ApiUrls.PAY_ORDER_URL, orderNo);
        Request request = RequestFactory.getInstance().buildPostRequest(url, params);
        callback.onResult(request.tag());
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The raw body is logged before the null check, so an empty response still leaves
                // a log line.
                CoolPayLog.logInfo("PaymentMainModel", "[orderPay] onLoadSuccess data:" + data);
                // A null body is reported as a failure with the code "-1".
                if (data != null) {
                    // As in cancelOrder, a non-null body is passed on as a JSON string.
                    callback.onSuccess(PayGsonUtils.toJson(data));

                } else {
                    callback.onFailure("-1", "error: data is empty!");
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }
}
