/*
 * Holds no state; the result is exactly what UIUtils.dip2Px returns, with no rounding added here.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.utils.UIUtils;

/**
 * dp 转 px：交给 UIUtils.dip2Px
 */
public class DensityUtils {
    public static int dpToPx(int dp) {
        return UIUtils.dip2Px(dp);
    }
}
