/*
 * Resolves four drawable IDs by name at class load. The camelCase and upper-case fields behave the
 * same, since all are mutable statics.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 图片资源ID：支付按钮可用/不可用背景、积分确认按钮可用/不可用背景
 */
public class DrawableIds {
    public static int selectorCornersButton = ResourceUtils.getDrawableId("R.drawable.cp_pay_selector_corners_button");
    public static int cornersButtonNoUseBg = ResourceUtils.getDrawableId("R.drawable.cp_pay_corners_button_no_use_bg");
    public static int COMMIT_ENABLED = ResourceUtils.getDrawableId("R.drawable.cp_pay_commit_enabled_bg");
    public static int COMMIT_DISABLED = ResourceUtils.getDrawableId("R.drawable.cp_pay_commit_disabled_bg");
}
