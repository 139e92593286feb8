/*
 * Read-only order status: the order id plus an int status code.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.order;

/**
 * 订单状态：9 为已支付
 */
public class OrderStatusBean {
    private String orderId;
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }
}
