/*
 * Mutable order parameters for one payment, from app id and pay key to order number, price and
 * quantity. Each field starts null or 0 until its setter is called.
 */
package com.zenlalio.android.paysdk.base.common;

/**
 * 商品支付信息，价格单位为分
 */
public class PayInfo {
    private String appId;
    private String payKey;
    private String cpPrivate;
    private String point;
    private String name;
    private String cpOrder;
    /**
     * Whole units of 分, so an amount of 6.00 is stored as 600; an int cannot hold fractions.
     */
    private int price;
    private int quantity;
    /** 订单在 app 端的有效支付时间 */
    private int validityPeriod;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPayKey() {
        return payKey;
    }

    public void setPayKey(String payKey) {
        this.payKey = payKey;
    }

    public String getCpPrivate() {
        return cpPrivate;
    }

    public void setCpPrivate(String cpPrivate) {
        this.cpPrivate = cpPrivate;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * validityPeriod has a setter but no getter, so it cannot be read back through this class.
     */
    public void setValidityPeriod(int validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
