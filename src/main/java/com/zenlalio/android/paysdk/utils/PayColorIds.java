/*
 * Looks up pay color resource ids by name through ResourceUtils.getColorId when the class is first
 * loaded. Four of them are kept in static fields: the ones for white, blue, transparent and light
 * gray.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 颜色相关IDs
 */
public class PayColorIds extends ResourceUtils {

    /**
     * This initializer runs before the static block, because static initializers run in source
     * order.
     */
    public static int whiteId = ResourceUtils.getColorId("R.color.cp_pay_white");
    public static int blueId;
    public static int transparentId;
    public static int lightGrayId;

    // 其余颜色只查找，不保存结果
    static {
        ResourceUtils.getColorId("R.color.cp_pay_black");
        ResourceUtils.getColorId("R.color.cp_pay_opacity_black_99");
        ResourceUtils.getColorId("R.color.cp_pay_opacity_black_80");
        blueId = ResourceUtils.getColorId("R.color.cp_pay_blue");
        ResourceUtils.getColorId("R.color.cp_pay_red");
        ResourceUtils.getColorId("R.color.cp_pay_line_bg");
        ResourceUtils.getColorId("R.color.cp_pay_line_two_bg");
        ResourceUtils.getColorId("R.color.cp_pay_color_transparent");
        ResourceUtils.getColorId("R.color.cp_pay_toolbar_text_color");
        // transparentId comes from cp_pay_transparent, not from the cp_pay_color_transparent name
        // looked up just above.
        transparentId = ResourceUtils.getColorId("R.color.cp_pay_transparent");
        ResourceUtils.getColorId("R.color.cp_pay_color_D8D8D8");
        ResourceUtils.getColorId("R.color.cp_pay_color_333333");
        ResourceUtils.getColorId("R.color.cp_pay_color_666666");
        ResourceUtils.getColorId("R.color.cp_pay_color_999999");
        ResourceUtils.getColorId("R.color.cp_pay_color_FF2A2A");
        ResourceUtils.getColorId("R.color.cp_pay_color_C3E0FF");
        ResourceUtils.getColorId("R.color.cp_pay_color_F4F9FF");
        ResourceUtils.getColorId("R.color.cp_pay_color_F6F6F6");
        lightGrayId = ResourceUtils.getColorId("R.color.cp_pay_color_CCCCCC");
    }

}
