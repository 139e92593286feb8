/*
 * Read-only result of placing an order, carrying only the order id. toString prints it.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.order;

/**
 * 下单结果：订单号
 */
public class OrderIdBean {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "OrderIdBean{orderId='" + orderId + "'}";
    }
}
