/*
 * Resolves the payment page's view ids by name through ResourceUtils.getIdId once, when the class
 * is loaded. It keeps them in static fields alongside those of CommonViewIds, which it extends.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 支付相关资源ID
 */
public class PayPageIds extends CommonViewIds {
    /**
     * Price views: the amount to pay and the original price.
     */
    public static int payPriceId = ResourceUtils.getIdId("R.id.tv_pay_price");
    public static int originalPriceId = ResourceUtils.getIdId("R.id.tv_original_price");

    /**
     * Integral row: its clickable container, the amount text, the right-side image, and the text
     * shown when there is no integral.
     */
    public static int chooseIntegralId = ResourceUtils.getIdId("R.id.rl_choose_integral");
    public static int integralMoneyId = ResourceUtils.getIdId("R.id.tv_integral_money");
    public static int integralRightId = ResourceUtils.getIdId("R.id.iv_integral_right");
    public static int noIntegralId = ResourceUtils.getIdId("R.id.tv_no_integral");

    /**
     * The coupon row has the same parts as the integral row, plus a hint text.
     */
    public static int chooseCouponsId = ResourceUtils.getIdId("R.id.rl_choose_coupons");
    public static int couponsHintId = ResourceUtils.getIdId("R.id.tv_coupons_hint");
    public static int couponsMoneyId = ResourceUtils.getIdId("R.id.tv_coupons_money");
    public static int couponsRightId = ResourceUtils.getIdId("R.id.iv_coupons_right");
    public static int noCouponsId = ResourceUtils.getIdId("R.id.tv_no_coupons");


    /**
     * Container of the payment channels and the text shown when there are none; each channel below
     * has a layout and a checkbox.
     */
    public static int channelsLayoutId = ResourceUtils.getIdId("R.id.ll_channels_layout");
    public static int noChannelsId = ResourceUtils.getIdId("R.id.tv_no_channels");

    public static int alipayLayoutId = ResourceUtils.getIdId("R.id.ll_alipay_layout");
    public static int alipayCheckboxId = ResourceUtils.getIdId("R.id.checkbox_alipay");

    public static int wechatLayoutId = ResourceUtils.getIdId("R.id.ll_wechat_layout");
    public static int wechatCheckboxId = ResourceUtils.getIdId("R.id.checkbox_wechat");

    public static int yinlianLayoutId = ResourceUtils.getIdId("R.id.ll_yinlian_layout");
    public static int yinlianCheckboxId = ResourceUtils.getIdId("R.id.checkbox_yinlian");

    /**
     * The pay button, followed by the pay layout and its progress bar.
     */
    public static int payButtonId = ResourceUtils.getIdId("R.id.tv_pay");

    public static int payLayoutId = ResourceUtils.getIdId("R.id.ll_pay_layout");
    public static int payProgressBarId = ResourceUtils.getIdId("R.id.pay_progressbar");
}
