/*
 * Resolves the scan-to-pay dialog's QR image, progress, amount and timeout control IDs by name at
 * class load.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 扫码支付弹框的控件ID
 */
public class QrPayViewIds {
    public static int ivQrCode = ResourceUtils.getIdId("R.id.iv_qr_code");
    public static int payProgressbar = ResourceUtils.getIdId("R.id.pay_progressbar");
    public static int tvPayAmount = ResourceUtils.getIdId("R.id.tv_pay_amount");
    public static int tvOrderTimeout = ResourceUtils.getIdId("R.id.tv_order_timeout");
}
