/*
 * Resolves style resource ids once at class load, choosing through CommonConfig between compiled
 * R.style constants and name lookups through ResIdGetter. The config must therefore be ready
 * before the first field read.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.utils.ResIdGetter;

/**
 * 样式Id
 */
public final class StyleResIds {

    public static int dialogCommonStyle;
    public static int themeBlankStyle;
    public static int dialogNoAnimationStyle;
    public static int dialogAnimationNoneStyle;

    static {
        if (CommonConfig.getInstance().isUserRFile()) {
            dialogCommonStyle = R.style.CPSdkDialogCommon;
            themeBlankStyle = R.style.CPSdkThemeBlank;
            dialogNoAnimationStyle = R.style.CPSdkDialogNoAnimation;
            dialogAnimationNoneStyle = R.style.CPSdkDialogAnimationNone;
        } else {
            // Each style name must equal the R.style constant name in the branch above, and the
            // four stored fields must be assigned in both branches or they stay 0.
            dialogCommonStyle = ResIdGetter.getInstance().getStyleId("CPSdkDialogCommon");
            themeBlankStyle = ResIdGetter.getInstance().getStyleId("CPSdkThemeBlank");
            ResIdGetter.getInstance().getStyleId("CPSdkDialogError");
            dialogNoAnimationStyle = ResIdGetter.getInstance().getStyleId("CPSdkDialogNoAnimation");
            ResIdGetter.getInstance().getStyleId("CPSdkDialogAnimation");
            dialogAnimationNoneStyle = ResIdGetter.getInstance().getStyleId("CPSdkDialogAnimationNone");
            ResIdGetter.getInstance().getStyleId("CPSdkProgressbarHorizontal");
        }
    }
}
