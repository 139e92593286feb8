package com.zenlalio.android.paysdk.utils;

import com.zenlalio.android.paysdk.view.pay.bean.response.calculate.CalculateResponse;

/**
 * Calculation results, plus the StatusCallback<Object> methods. The Detailed variant adds an extra
 * string.
 */
public interface CalculateCallback extends StatusCallback<Object> {
    void onCalculateResult(boolean success, String message);

    void onCalculateStatus(boolean success, String code, String message);

    void onCalculateStatusDetailed(boolean success, String code, String message, String extra);

    void onCalculateSuccess(CalculateResponse calculateResponse);
}
