package com.zenlalio.android.paysdk.utils;

import com.zenlalio.android.paysdk.view.pay.bean.response.calculate.CalculateResponse;

/**
 * What PaymentMainPresenter reports to the cashier: price calculation and order results, plus the
 * StatusCallback<Object> methods.
 */
public interface PaymentMainView extends StatusCallback<Object> {
    void onOrderCancelled(boolean success, String orderId);

    void onOrderCreated(boolean success, String orderId, String errorMsg);

    void onOrderPayResult(boolean success, String payParam, String errorMsg, String payChannel);

    void onCalculateSuccess(CalculateResponse calculateResponse);
}
