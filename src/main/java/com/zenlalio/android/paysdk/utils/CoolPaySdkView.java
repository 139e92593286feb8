/*
 * Callback contract for the pay screen. Each method reports the outcome of one step: order
 * creation, order or customer-service configuration, or payment. Loading and error display are
 * left to the StatusCallback defaults.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;

/**
 * What CoolPaySdkPresenter reports to the pay screen, plus the StatusCallback<Object> methods.
 */
public interface CoolPaySdkView extends StatusCallback<Object> {
    void onOrderCreated(boolean success, String orderId, String errorMsg);

    void onOrderConfigLoaded(OrderResponseConfig config);

    void onKfConfigLoaded(String customerSdk, String payChannelCode);

    void onOrderPayResult(boolean success, String payData, String errorMsg, String payChannel);

    void onKfConfigUnavailable();

    /**
     * Carries a code and message pair, in the same shape as RequestCallback.onFailure.
     */
    void onOrderConfigError(String code, String msg);
}
