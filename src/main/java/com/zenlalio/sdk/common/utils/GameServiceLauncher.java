package com.zenlalio.sdk.common.utils;

import android.app.Activity;

/**
 * 启动独立服务入口
 */
public interface GameServiceLauncher {
    /**
     * 启动独立服务活动列表
     *
     * @param activity
     * @param isLandscape
     */
    void launchMenuActivity(final Activity activity, final boolean isLandscape);

    /**
     * 启动独立服务礼包列表
     *
     * @param activity
     * @param isLandscape
     */
    void launchMenuGiftBag(final Activity activity, final boolean isLandscape);

    /**
     * 启动独立服务优惠卷列表
     *
     * @param activity
     * @param isLandscape
     */
    void launchMenuCoupon(final Activity activity, final boolean isLandscape);

    /**
     * 启动独立服务活动详情（当前活动列表活动中的第一个活动）
     *
     * @param activity
     * @param isLandscape
     */
    void launchFirstActivity(final Activity activity, final boolean isLandscape);

    /**
     * 启动独立服务账号信息
     *
     * @param activity
     * @param isLandscape
     */
    void launchAccountInfo(final Activity activity, final boolean isLandscape);
}
