/*
 * Holds one item of a pay request: id, price kept as text, name and count. It has setters only, so
 * no code here reads the fields back.
 */
package com.zenlalio.android.paysdk.view.pay.bean.request;

/**
 * 请求中的商品信息
 */
public class Goods {
    private String goodsId;
    private String price;
    private String name;
    private int count;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
