/*
 * Fields named in camelCase and in upper case are resolved the same way, and each maps to a
 * resource whose name starts with cp_pay_, for example couponItem to cp_pay_item_coupon.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 布局文件ID，按名称在类初始化时查找一次
 */
public class LayoutIds {
    public static int activityPay = ResourceUtils.getLayoutId("R.layout.cp_pay_activity_pay");
    public static int dialogPaymentMain = ResourceUtils.getLayoutId("R.layout.cp_pay_dialog_payment_main");
    public static int dialogDownload = ResourceUtils.getLayoutId("R.layout.cp_pay_dialog_download");
    public static int couponItem = ResourceUtils.getLayoutId("R.layout.cp_pay_item_coupon");
    /**
     * The field name and the resource name differ in word order, so search by the quoted name.
     */
    public static int PAY_COUPONS_DIALOG = ResourceUtils.getLayoutId("R.layout.cp_pay_dialog_coupons");
    public static int PAY_INTEGRAL_DIALOG = ResourceUtils.getLayoutId("R.layout.cp_pay_dialog_integral");
    public static int PAY_SCAN_CODE_DIALOG = ResourceUtils.getLayoutId("R.layout.cp_pay_dialog_scan_code");
    public static int PAY_SUCCESS_DIALOG = ResourceUtils.getLayoutId("R.layout.cp_pay_dialog_success");
}
