/*
 * Opens screens of a separate service app by sending explicit intents to one fixed package, with
 * the action chosen by screen orientation. Every launcher first calls
 * showDownloadIfGameServiceInvalid. That method shows a download dialog and stops the launch when
 * the package is not installed, cannot handle the chosen action, or has a lower version code than
 * the latest one cached in CacheDataRepo. When the check passes, buildLaunchBundle supplies
 * account extras read from CacheDataRepo, the launcher adds a menuType value, and createMenuIntent
 * wraps the bundle for startActivity.
 */
package com.zenlalio.sdk.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.ActivityDto;
import com.zenlalio.account.data.dto.assistant.AppDetailDto;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.FragmentUtils;
import com.zenlalio.account.view.assistant.service.download.DownloadDialogFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 启动独立服务代理类
 */
public class GameServiceProxy implements GameServiceLauncher {

    private static final String TAG = "GameServiceProxy";

    /**
     * 启动信息：独立服务包名
     */
    private static final String GAME_SERVICE_PACKAGE = "com.coolpad.pay";

    /**
     * 启动信息：进入活动列表Action（横屏）
     */
    private static final String MENU_ACTION_LAND = "com.coolpad.gameservice.ACTION_MENU_DETAIL_LANDSCAPE";

    /**
     * 启动信息：进入活动列表Action（竖屏）
     */
    private static final String MENU_ACTION_PORT = "com.coolpad.gameservice.ACTION_MENU_DETAIL_PORTRAIT";

    /**
     * 启动参数：服务id
     */
    private static final String SERVICE_ID = "mini_game_logging_sdk";

    /**
     * The show flag is set only after the check passes, so a call that ends at the download dialog
     * leaves it unchanged.
     */
    @Override
    public void launchMenuActivity(final Activity activity, final boolean isLandscape) {
        Logger.log(TAG, "launchMenuActivity: isLandscape=" + isLandscape);

        // Returning here matters: starting the explicit intent for a missing package would throw
        // ActivityNotFoundException, and nothing in this method catches it.
        boolean errorShow = showDownloadIfGameServiceInvalid(activity, isLandscape);
        if (errorShow) {
            return;
        }

        // 设置展示标志为true
        CacheDataRepo.getInstance().updateShowActivity(true);

        Bundle bundle = buildLaunchBundle();
        bundle.putString("menuType", "activity");

        // Only the key names are logged, so the serviceToken value does not reach the log.
        Logger.log(TAG, "launchMenuActivity: bundle=" + Arrays.toString(bundle.keySet().toArray()));

        Intent intent = createMenuIntent(bundle, isLandscape);
        activity.startActivity(intent);
    }

    @Override
    public void launchMenuGiftBag(final Activity activity, final boolean isLandscape) {
        Logger.log(TAG, "launchMenuGiftBag: isLandscape=" + isLandscape);

        boolean errorShow = showDownloadIfGameServiceInvalid(activity, isLandscape);
        if (errorShow) {
            return;
        }

        // 设置展示标志为true
        CacheDataRepo.getInstance().updateShowGiftBag(true);

        Bundle bundle = buildLaunchBundle();
        bundle.putString("menuType", "gift_bag");

        Logger.log(TAG, "launchMenuGiftBag: bundle=" + Arrays.toString(bundle.keySet().toArray()));

        Intent intent = createMenuIntent(bundle, isLandscape);
        activity.startActivity(intent);
    }

    @Override
    public void launchMenuCoupon(final Activity activity, final boolean isLandscape) {
        Logger.log(TAG, "launchMenuCoupon: isLandscape=" + isLandscape);

        boolean errorShow = showDownloadIfGameServiceInvalid(activity, isLandscape);
        if (errorShow) {
            return;
        }

        // 设置展示标志为true
        CacheDataRepo.getInstance().updateShowCoupon(true);

        Bundle bundle = buildLaunchBundle();
        bundle.putString("menuType", "coupon");

        Logger.log(TAG, "launchMenuCoupon: bundle=" + Arrays.toString(bundle.keySet().toArray()));

        Intent intent = createMenuIntent(bundle, isLandscape);
        activity.startActivity(intent);
    }

    @Override
    public void launchFirstActivity(final Activity activity, final boolean isLandscape) {
        Logger.log(TAG, "launchFirstActivity: isLandscape=" + isLandscape);

        boolean errorShow = showDownloadIfGameServiceInvalid(activity, isLandscape);
        if (errorShow) {
            return;
        }

        // An empty list ends the call silently. The check above has already passed, so no dialog
        // is shown and nothing is started.
        final List<ActivityDto> activityDtos = CacheDataRepo.getInstance().getActivityList();
        if (activityDtos.isEmpty()) {
            Logger.log(TAG, "launchFirstActivity: activity dto list empty");
            return;
        }
        // 选取当前活动列表里的第一个活动
        final ActivityDto dto = activityDtos.get(0);
        Logger.log(TAG, "launchFirstActivity: dto=" + dto);

        // 独立服务版本号不低于135时跳转活动详情页
        if (isGameServiceVersionAtLeast135()) {
            Bundle bundle = buildLaunchBundle();
            bundle.putString("menuType", "activity_detail");
            bundle.putString("jumpValue", dto.getJumpValue());

            Logger.log(TAG, "launchFirstActivity: bundle=" + Arrays.toString(bundle.keySet().toArray()));

            Intent intent = createMenuIntent(bundle, isLandscape);
            activity.startActivity(intent);
        } else {
            // 版本号低于135时，直接使用跳转链接打开
            final Uri dataUri = Uri.parse(dto.getJumpValue());
            final Intent intent = new Intent(Intent.ACTION_VIEW, dataUri);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                // 没有找到activity处理逻辑
                Logger.log(TAG, "launchFirstActivity: less than 135 activity not found");
            }
        }

    }

    /**
     * Unlike the three menu launchers, this one updates no show flag in CacheDataRepo.
     */
    @Override
    public void launchAccountInfo(final Activity activity, final boolean isLandscape) {
        Logger.log(TAG, "launchAccountInfo: isLandscape=" + isLandscape);

        boolean errorShow = showDownloadIfGameServiceInvalid(activity, isLandscape);
        if (errorShow) {
            return;
        }

        Bundle bundle = buildLaunchBundle();
        bundle.putString("menuType", "account_info");

        Logger.log(TAG, "launchAccountInfo: bundle=" + Arrays.toString(bundle.keySet().toArray()));

        Intent intent = createMenuIntent(bundle, isLandscape);
        activity.startActivity(intent);
    }

    /**
     * 创建启动独立服务的Intent
     *
     * @param bundle      启动独立服务携带的参数
     * @param isLandscape 是否为横屏
     * @return 创建的Intent
     */
    public final Intent createMenuIntent(final Bundle bundle, final boolean isLandscape) {
        // 创建意图
        Intent intent = new Intent();
        // 参数
        intent.putExtras(bundle);
        // 包名
        intent.setPackage(GAME_SERVICE_PACKAGE);
        // Action、横屏选择Land，竖屏选择Port
        intent.setAction(isLandscape ? MENU_ACTION_LAND : MENU_ACTION_PORT);
        // setPackage keeps the intent from resolving outside the service package. The action
        // matches the one tested in showDownloadIfGameServiceInvalid for the same orientation.
        return intent;
    }

    /**
     * 启动独立服务需要的通用参数
     *
     * @return
     */
    public final Bundle buildLaunchBundle() {
        // A new bundle per call lets each launcher add its own extras. The token and coolId come
        // from the cached ServiceInfo at call time, while serviceId is the fixed constant.
        Bundle bundle = new Bundle();
        final ServiceInfo serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        bundle.putString("serviceToken", serviceInfo.getServiceToken());
        bundle.putString("serviceId", SERVICE_ID);
        bundle.putString("appId", CacheDataRepo.getInstance().getAppId());
        bundle.putString("coolId", serviceInfo.getCoolId());
        bundle.putString("fromAppName", AppUtils.getAppName());
        bundle.putString("fromPackageName", AppUtils.getAppPackageName());
        return bundle;
    }

    /**
     * 独立服务版本号是否不低于135
     */
    public final boolean isGameServiceVersionAtLeast135() {
        // For example, a version code of 135 passes and 134 does not.
        int code = AppUtils.getVersionCode(GAME_SERVICE_PACKAGE);
        Logger.log(TAG, "isGameServiceGreaterThen135: versionCode=" + code);
        return code >= 135;
    }

    /**
     * 检查独立服务是否有效
     *
     * @param activity
     * @return 是否显示下载框
     */
    public final boolean showDownloadIfGameServiceInvalid(final Activity activity, final boolean isLandscape) {
        // Both lookups run every time. isGameServiceLatest is reached only when both succeed,
        // because && stops at the first false.
        final boolean hasApp = AppUtils.isAppInstalled(GAME_SERVICE_PACKAGE);
        final boolean hasActivity = AppUtils.isActivityExist(GAME_SERVICE_PACKAGE, isLandscape ? MENU_ACTION_LAND : MENU_ACTION_PORT);
        if (hasApp && hasActivity && isGameServiceLatest()) {
            Logger.log(TAG, "checkGameServiceInvalid: launch game service");
            return false;
        } else {
            // Any failing condition (not installed, missing activity or outdated) leads to the
            // same download dialog, and true tells the caller to stop.
            final DownloadDialogFragment dialog = DownloadDialogFragment.newInstance();
            FragmentUtils.showDialogFragment(activity.getFragmentManager(), dialog, "GameServiceProxy_DownloadDialog");
            Logger.log(TAG, "checkGameServiceInvalid: download game service");
            return true;
        }
    }

    /**
     * 现在的独立服务是否为最新版本
     *
     * @return
     */
    public final boolean isGameServiceLatest() {
        final int versionCode = AppUtils.getVersionCode(GAME_SERVICE_PACKAGE);
        final AppDetailDto dto = CacheDataRepo.getInstance().getDownloadAppDetail();
        Logger.log(TAG, "isGameServiceLatest: versionCode=" + versionCode + " latestVersionCode=" + dto.getVersionCode());
        // Equal codes count as latest. For example, installed 140 against a cached latest of 142
        // returns false and triggers the download dialog.
        return versionCode >= dto.getVersionCode();
    }

}
