package com.xy.common.impl;

import com.google.gson.annotations.SerializedName;

/**
 * Holds product_id from the product lookup response.
 */
public class ProductIdResult {
    @SerializedName("product_id")
    public String product_id;
}
