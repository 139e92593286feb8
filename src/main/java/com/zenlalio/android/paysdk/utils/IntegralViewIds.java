/*
 * Resolves the integral dialog's four control IDs by name once, at class load, into public static
 * fields that code can reassign.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 积分抵扣弹框的控件ID
 */
public class IntegralViewIds {
    public static int tvIntegral = ResourceUtils.getIdId("R.id.tv_integral");
    public static int etInputIntegral = ResourceUtils.getIdId("R.id.et_input_integral");
    public static int tvUsableIntegral = ResourceUtils.getIdId("R.id.tv_usable_integral");
    public static int tvCommitIntegral = ResourceUtils.getIdId("R.id.tv_commit_integral");
}
