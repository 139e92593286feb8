/*
 * Resolves style IDs by name at class load into mutable static fields; nothing in this class
 * applies them.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 弹框主题及窗口动画样式ID
 */
public class DialogStyles {
    /** 弹框主题 */
    public static int DEFAULT_THEME = ResourceUtils.getStyleId("R.style.CpPayDialogTheme");
    /** 底部弹框滑入滑出动画 */
    public static int BOTTOM_SLIDE = ResourceUtils.getStyleId("R.style.CpPayBottomSlide");
    /**
     * Looked up separately from BOTTOM_SLIDE; the two are different style resources.
     */
    public static int dialogAnimationFromBottom = ResourceUtils.getStyleId("R.style.CpPayDialogAnimationFromBottom");
    /** 居中弹框的缩放渐变动画 */
    public static int dialogAnim = ResourceUtils.getStyleId("R.style.CpPayDialogAnim");
}
