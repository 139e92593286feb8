package com.zenlalio.android.paysdk.utils;

/**
 * Adds the order status query result to StatusCallback<Object>: the order id, then its status.
 */
public interface PayScanCodeView extends StatusCallback<Object> {
    void onOrderStatus(String orderId, int status);
}
