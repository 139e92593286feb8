/*
 * Static values shared by the SDK; the static block runs once when the class is first used, so the
 * install flag and version reflect that moment.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * CoolPad 支付SDK属性信息汇总
 * 
 */
public class CoolPayInfo {
	/** CoolPay是否已安装 */
	public static boolean coolpayInstalled = false;
	/** CoolPay版本 */
	public static int coolpayVersion = -1;
	/** FileProvider的authority：当前packageName + .coolpay.fileProvider */
	public static String fileProviderAuthority = PayAppUtils.getPackageName()
			+ ".coolpay.fileProvider";
	public static String unionPayServerMode = "00";

	static {
		if (PayAppUtils.isAppEnabled("com.coolpad.pay")) {
			coolpayInstalled = true;
			coolpayVersion = PayAppUtils.getVersionCode("com.coolpad.pay");
		}
	}
}
