/*
 * Resolves the drawable ids for the back icon and the floating-assistant icons once, in a static
 * initializer. They come from the compiled R class when CommonConfig's isUserRFile is true, and by
 * resource name through ResIdGetter otherwise. The branch is taken on first class access, so
 * CommonConfig must be configured before any field is read.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.utils.ResIdGetter;

public final class DrawableIds {
    public static int backIconBlack;
    public static int floatAssistantIcon;
    public static int floatAssistantHalfRight;
    public static final int floatAssistantHalfLeft;

    static {
        if (CommonConfig.getInstance().isUserRFile()) {
            backIconBlack = R.drawable.cppassport_ic_back_black;
            floatAssistantIcon = R.drawable.cppassport_ic_float_assistant;
            floatAssistantHalfRight = R.drawable.cppassport_ic_float_assistant_half_right;
            floatAssistantHalfLeft = R.drawable.cppassport_ic_float_assistant_half_left;

        } else {
            backIconBlack = ResIdGetter.getInstance().getDrawableId("cppassport_ic_back_black");
            floatAssistantIcon = ResIdGetter.getInstance().getDrawableId("cppassport_ic_float_assistant");
            floatAssistantHalfRight = ResIdGetter.getInstance().getDrawableId("cppassport_ic_float_assistant_half_right");
            floatAssistantHalfLeft = ResIdGetter.getInstance().getDrawableId("cppassport_ic_float_assistant_half_left");
        }
    }

}
