/*
 * Resolves the coupon control IDs by resource name once, at class load, into mutable public static
 * fields. tv_no_use is looked up the same way as the others.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 优惠券弹框及优惠券条目的控件ID
 */
public class CouponViewIds {
    public static int tvMoney = ResourceUtils.getIdId("R.id.tv_money");
    public static int tvCouponsName = ResourceUtils.getIdId("R.id.tv_coupons_name");
    public static int tvCouponsDate = ResourceUtils.getIdId("R.id.tv_coupons_date");
    public static int tvCouponsUse = ResourceUtils.getIdId("R.id.tv_coupons_use");
    public static int tvNoUse = ResourceUtils.getIdId("R.id.tv_no_use");
}
