/*
 * Reads resources and display values through the application context, and converts between dp and
 * pixels using the display density. The resource getters return an empty string for the zero id
 * instead of querying.
 */
package com.zenlalio.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class UIUtils {

    private static Context getContext(){
        return AppUtils.getApp();
    }
    public static Resources getResources(){
        return getContext().getResources();
    }


    /**
     * 获取颜色数值
     *
     * @param color 颜色值
     * @return 颜色
     */
    public static int getColor(int color) {

        return getResources().getColor(color);
    }

    /**
     * 字符串
     *
     * @param textId 字符串资源文件id
     * @return 字符串
     */
    public static String getString(int textId) {
        // Resources.ID_NULL is 0, which never names a resource, so the lookup is skipped.
        if (textId == Resources.ID_NULL) {
            return "";
        }
        return getResources().getString(textId);
    }

    /**
     * 带参数字符串
     *
     * @param textId 字符串资源文件id
     * @return 字符串
     */
    public static String getString(int textId, Object... formatArgs) {
        if (textId == Resources.ID_NULL) {
            return "";
        }
        return getResources().getString(textId, formatArgs);
    }


    /**
     * 字符串数组
     *
     * @param textId 字符串资源文件id
     * @return 字符串
     */
    public static String[] getStrings(int textId) {
        return getResources().getStringArray(textId);
    }

    /**
     * 获取屏幕的宽度和高度 int[0]是宽度 int[1]是高度
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Returns {width, height} in pixels for the default display.
        return new int[]{outMetrics.widthPixels, outMetrics.heightPixels};
    }

    public static int getStatusBarHeight() {
        // -1 means the system dimension "status_bar_height" was not found in the "android"
        // package.
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
        result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * dp转换成px
     */
    public static int dip2Px(int dip) {
        // px/dp = density;
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5, which truncates to 28 px.
        return (int) (dip * density + 0.5f);
    }

    /**
     * px转换成dp
     */
    public static int px2Dip(int px) {
        float density = getResources().getDisplayMetrics().density;
        // The reverse of dip2Px: at density 2.75, 28 px gives 10.18 + 0.5, which truncates to 10
        // dp.
        return (int) (px / density + 0.5f);
    }


    /**
     * 添加或去除半透明灰色背景色,背景变暗变亮
     * bgAlpha:取值范围0-1
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // Only exactly 1 clears the dim flag; any other value, 0.99 included, keeps the window
        // dimming whatever lies behind it.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed attributes take effect only once they are written back to the window.
        activity.getWindow().setAttributes(lp);
    }

}
