/*
 * The host activity is set and its lifecycle forwarded. getAuthCode reports through
 * OnGameAuthListener, and logout ends the channel session.
 */
package com.zenlalio.sdk.promoter;

import android.app.Activity;

/**
 * 推广渠道授权接口，由可选插件 PromoterGameAuthApi 实现（CommonConfig 按类名加载）
 */
public interface GameAuthApi {
    void setHostAct(Activity activity);

    String getChannelId();

    void getAuthCode(OnGameAuthListener listener);

    void activityOnCreate();

    void activityOnResume();

    void activityOnPause();

    void activityOnDestroy();

    void logout();
}
