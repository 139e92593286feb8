/*
 * Resolves dimension resource ids for lines, the action bar and the floating assistant once, in a
 * static initializer. When CommonConfig's isUserRFile is true the compiled R ids are used;
 * otherwise each id is looked up by its resource name through ResIdGetter. The branch is chosen on
 * first access to the class and never revisited, so CommonConfig must be ready before then.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.utils.ResIdGetter;

public class DimenIds {
    /**
     * These are resource ids, not pixel sizes; callers resolve them through Resources to get a
     * size.
     */
    public static int numLine1;
    public static int numLine05;
    public static int actionbarHeight;
    public static int floatAssistantSize;
    public static int floatCloseSize;
    /**
     * 悬浮助手菜单宽度
     */
    public static int floatAssistantMenuWidth;
    public static int floatAssistantMenuHeight;
    public static int floatAssistantMargin;
    public static final int floatActivityRadius;

    static {
        // Both branches assign every field, which the final floatActivityRadius requires.
        if (CommonConfig.getInstance().isUserRFile()) {
            numLine1 = R.dimen.cppassport_num_line_1;
            numLine05 = R.dimen.cppassport_num_line_0_5;
            actionbarHeight = R.dimen.cppassport_actionbar_height;
            floatAssistantSize = R.dimen.cppassport_float_assistant_size;
            floatCloseSize = R.dimen.cppassport_float_close_size;
            floatAssistantMenuWidth = R.dimen.cppassport_float_assistant_menu_width;
            floatAssistantMenuHeight = R.dimen.cppassport_float_assistant_menu_height;
            floatAssistantMargin = R.dimen.cppassport_float_assistant_margin;
            floatActivityRadius = R.dimen.cppassport_float_activity_radius;
        } else {
            // Each name matches the R field used in the other branch, so both modes point at the
            // same resources.
            numLine1 = ResIdGetter.getInstance().getDimenId("cppassport_num_line_1");
            numLine05 = ResIdGetter.getInstance().getDimenId("cppassport_num_line_0_5");
            actionbarHeight = ResIdGetter.getInstance().getDimenId("cppassport_actionbar_height");
            floatAssistantSize = ResIdGetter.getInstance().getDimenId("cppassport_float_assistant_size");
            ResIdGetter.getInstance().getDimenId("cppassport_float_assistant_pressed_size");
            floatCloseSize = ResIdGetter.getInstance().getDimenId("cppassport_float_close_size");
            floatAssistantMenuWidth = ResIdGetter.getInstance().getDimenId("cppassport_float_assistant_menu_width");
            floatAssistantMenuHeight = ResIdGetter.getInstance().getDimenId("cppassport_float_assistant_menu_height");
            floatAssistantMargin = ResIdGetter.getInstance().getDimenId("cppassport_float_assistant_margin");
            floatActivityRadius = ResIdGetter.getInstance().getDimenId("cppassport_float_activity_radius");
        }
    }
}
