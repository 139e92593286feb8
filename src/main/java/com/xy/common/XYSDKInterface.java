package com.xy.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfigJson;
import com.xy.common.ui.XYRaidersActivity;
import com.xy.common.ui.XYServiceNewActivity;
import com.xy.common.ui.XYUserNewAgreementPrivacyActivity;
import com.xy.common.util.AppUtil;
import com.xy.common.util.PreferenceUtils;
import com.xy.common.util.XYUtils;

import java.util.Calendar;

/**
 * Base for channel adapters. Abstract methods are what each channel must supply; the concrete ones
 * are shared defaults, and several do nothing.
 */
public abstract class XYSDKInterface {
    public XYConfigJson config;
    private ChannelConfig channelConfig = new ChannelConfig();

    public abstract void init(final Activity activity, Boolean debug, Bundle extra, XYCallback callback);

    /**
     * Loads the channel config from extra. An override that does not call super skips this step.
     */
    public void initApplication(Application application, Boolean debug, Bundle extra, XYCallback callback) {
        XYUtils.initChannelConfig(application, extra);
    }

    /**
     * 检测渠道更新
     */
    public void checkUpdate(Activity activity, XYCallback callback) {
        // By default every call ends in onFail with -1, so a channel with no update check never
        // reports success here.
        callback.onFail(-1, "无需更新Apk");
    }

    /**
     * 创建登录
     */

    public abstract void login(Activity activity, XYCallback callback);


    public abstract void recharge(final Activity activity, Bundle extra, XYCallback callback);


    public abstract void registerInfo(final Activity activity, Bundle extra);

    public abstract void createRoleInfo(final Activity activity, Bundle extra);

    public abstract void loadGameInfo(final Activity activity, Bundle extra);

    public abstract void upgradeRoleInfo(final Activity activity, Bundle extra);

    public abstract void switchAccount(Activity activity, XYCallback callback);

    public abstract void logout(Activity activity, XYCallback callback);

    public abstract void floatBallLogout(Activity activity, XYCallback callback);

    public abstract void floatBallSwitchAccount(Activity activity, XYCallback callback);

    public void showFloatball(Activity activity) {
    }

    public void hideFloatball(Activity activity) {
    }

    public void showUserAgrement(Activity activity) {
        activity.startActivity(new Intent(activity, XYUserNewAgreementPrivacyActivity.class));
    }

    public void showHelpService(Activity activity) {
        activity.startActivity(new Intent(activity, XYServiceNewActivity.class));
    }

    public void showRaiders(Activity activity) {
        activity.startActivity(new Intent(activity, XYRaidersActivity.class));
    }

    public abstract void onConfigurationChanged(Activity activity, Configuration configuration);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public void onSplashDestroy(Activity activity) {
    }

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);


    public abstract void onPause(Activity activity);

    /**
     * hasMessages keeps at most one what=0 message queued, so repeated resumes do not stack
     * duplicate task runs.
     */
    public void onResume(Activity activity) {
        if (XYUtils.sSDKTask != null && !XYUtils.sSDKTask.hasMessages(0)) {
            XYUtils.sSDKTask.sendEmptyMessage(0);
        }
    }

    public abstract void onStop(Activity activity);

    public void onDestroy(Activity activity) {
        // Runs only when the task handler exists. It first drops the queued what=0 message, so the
        // task does not fire after the activity is gone.
        if (XYUtils.sSDKTask != null) {
            XYUtils.sSDKTask.removeMessages(0);
            Context applicationContext = activity.getApplicationContext();
            Calendar now = Calendar.getInstance();
            Calendar lastConfigTime = Calendar.getInstance();
            // Compares year first, then day of year. A last fetch on day 365 followed by day 1 of
            // the next year refetches. A second destroy on the same day does not. A clock set back
            // to an earlier date does not refetch either.
            lastConfigTime.setTimeInMillis(PreferenceUtils.getLastTimeOfSDKConfig(applicationContext));
            // 配置上次获取不是今天则重新获取
            if (now.get(Calendar.YEAR) > lastConfigTime.get(Calendar.YEAR)
                    || now.get(Calendar.YEAR) == lastConfigTime.get(Calendar.YEAR)
                    && now.get(Calendar.DAY_OF_YEAR) > lastConfigTime.get(Calendar.DAY_OF_YEAR)) {
                XYUtils.getConfig(activity, 2, "");
            }
        }
    }

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public void appTerminate(Application application) {

    }

    /**
     * disPatchKeyEvent
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }


    /**
     * startLuancher
     */
    public boolean onLauncherCreate(Activity activity, Bundle extra) {
        return false;
    }

    /**
     * dispatchTouchEvent
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * keyDown
     */
    public boolean onKeyDown(final Activity activity, int keyCode, KeyEvent event) {
        // Only a back key press (ACTION_DOWN) opens the exit prompt. The method returns false even
        // after showing it, so the event is never reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AlertDialog.Builder builder;

            // The Material alert theme exists only from API 21. Older devices get the default
            // dialog theme.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            }else {
                builder = new AlertDialog.Builder(activity);
            }
            builder.setMessage("确定退出游戏？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On cancel, immersive sticky mode is put back with the
                                    // navigation bar hidden. These flags exist only from API 19.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                                    }
                                }
                            });
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming hands the exit to XYUtils.gameonlineout; this method does
                            // not finish the activity itself.
                            XYUtils.gameonlineout(activity, "0",true);
                        }
                    }).create();

            builder.show();
        }
        return false;
    }

    /**
     * Exits straight away through AppUtil.exit, with none of the confirmation that onKeyDown
     * shows.
     */
    public void onBackPressed(Activity activity) {
        AppUtil.exit(activity);
    }

    public void attachBaseContext(Activity activity, Context newBase) {
    }

    public void attachBaseContext(Application application) {

    }

    /**
     * onwindowfocus
     */
    public abstract void onWindowFocusChanged(final Activity activity, boolean hasFocus);

}
