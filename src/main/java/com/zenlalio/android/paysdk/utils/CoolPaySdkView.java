package com.zenlalio.android.paysdk.utils;

import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;

/**
 * Also carries the StatusCallback<Object> methods. The Detailed variant adds an extra string to
 * the result.
 */
public interface CoolPaySdkView extends StatusCallback<Object> {
    void onPayResult(boolean success, String code, String message);

    void onOrderConfigLoaded(OrderResponseConfig config);

    void onErrorInfo(String code, String message);

    void onPayResultDetailed(boolean success, String code, String message, String extra);

    void onLoadingDone();

    void onPayError(String code, String message);
}
