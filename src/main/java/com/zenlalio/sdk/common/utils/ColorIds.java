/*
 * Resolves color resource ids once, in a static initializer. They come either from the compiled R
 * class or by name through ResIdGetter, as CommonConfig selects. The choice is fixed on first
 * access to this class, so CommonConfig must already be set up by then. The fields hold ids, not
 * color values.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.utils.ResIdGetter;

public final class ColorIds {
    public static int blueColor;
    public static int lineItemBgColor;
    public static int textBlack200Color;
    public static final int whiteColor;

    static {
        if (CommonConfig.getInstance().isUserRFile()) {
            blueColor = R.color.cppassport_blue;
            lineItemBgColor = R.color.cppassport_line_item_bg;
            textBlack200Color = R.color.cppassport_text_color_black_200;
            whiteColor = R.color.cppassport_white;
        } else {
            ResIdGetter.getInstance().getColorId("cppassport_transparent");
            blueColor = ResIdGetter.getInstance().getColorId("cppassport_blue");
            lineItemBgColor = ResIdGetter.getInstance().getColorId("cppassport_line_item_bg");
            textBlack200Color = ResIdGetter.getInstance().getColorId("cppassport_text_color_black_200");
            whiteColor = ResIdGetter.getInstance().getColorId("cppassport_white");
        }
    }
}
