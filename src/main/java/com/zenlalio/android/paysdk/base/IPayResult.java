package com.zenlalio.android.paysdk.base;

import com.zenlalio.android.paysdk.base.common.CoolPayResult;

/**
 * 支付结果回调：每次支付以一个 CoolPayResult 结束（状态 0 成功，-1 失败）
 */
public interface IPayResult {
    void onResult(CoolPayResult result);
}
