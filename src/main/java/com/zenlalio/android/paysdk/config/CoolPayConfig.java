package com.zenlalio.android.paysdk.config;

/**
 * KF 支付结果回传凭证：CoolPayManager.callbackSuccess/callbackFail 只接受以此类实例为调用方的结果
 */
public class CoolPayConfig {
}
