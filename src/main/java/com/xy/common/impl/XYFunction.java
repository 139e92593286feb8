/*
 * Adapts the generic SDK interface to an account library. init creates an AuthCodeApi from
 * ChannelConfig.cAppId, and the activity lifecycle hooks forward to it once it exists. Login and
 * payment go through CPPresenter, and the report methods (registration, role creation, game login,
 * level-up) read a Bundle and choose between two XYUtils paths using ChannelConfig.isXYPlat. State
 * is shared through fields: logout uses mAuthCodeApi and the callback saved by login, and every
 * role report and recharge send the static loggedInXyUid as the user id. init has to run before
 * login and logout for mAuthCodeApi to be non-null.
 */
package com.xy.common.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.xy.common.XYSDKInterface;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.util.XYUtils;
import com.zenlalio.account.auth.AuthCodeApi;
import com.zenlalio.account.config.AccountConfig;

/**
 * Bridges XYSDKInterface calls to AuthCodeApi. mAuthCodeApi stays null until init runs, so the
 * lifecycle hooks below check it before use.
 */
public class XYFunction extends XYSDKInterface {
    AuthCodeApi mAuthCodeApi;
    /**
     * Static, so one value is shared by every instance; recharge, createRoleInfo, loadGameInfo and
     * upgradeRoleInfo all send it as the user id.
     */
    static String loggedInXyUid;
    /**
     * Set by recharge from the bundle's game_uid, which is an empty string when absent, and copied
     * into XYUtils.roleId at the same time.
     */
    String roleId;
    /**
     * This and extra2 hold the extra payment fields from the latest recharge bundle, each
     * defaulting to an empty string, and are passed on to CPPresenter.pay.
     */
    String extra1;
    String extra2;
    /**
     * The callback from the latest login call; logout reports through this one, not through the
     * callback it receives.
     */
    private XYCallback loginCallback;

    @Override
    public void initApplication(Application application, Boolean isDebug, Bundle bundle, XYCallback callback) {
        super.initApplication(application, isDebug, bundle, callback);
        // Failures in account config setup are printed and swallowed, so initApplication returns
        // normally once super has run.
        try {
            AccountConfig.getInstance().init(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Activity activity, Boolean isDebug, Bundle bundle, XYCallback callback) {
        // The platform flag picks which XYUtils initialisation runs, and both get the same
        // activity, debug flag and bundle.
        if (ChannelConfig.isXYPlat) {
            XYUtils.xyInit(activity, isDebug, bundle);
        } else {
            XYUtils.channelInit(activity, isDebug, bundle);
        }
        Log.e("xysdk", "ChannelConfig.cAppId:" + ChannelConfig.cAppId);
        // The API is created here, not in onCreate, which is empty, so its activityOnCreate call
        // is made straight from init. Until this line runs, every lifecycle hook below skips
        // forwarding.
        mAuthCodeApi = AuthCodeApi.createAuthCodeApi(activity, ChannelConfig.cAppId);
        mAuthCodeApi.activityOnCreate();
    }

    /**
     * activity onCreate 回调方法
     *
     * @param activity
     * @param bundle
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle) {

    }

    /**
     * activity onResume 回调方法
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Null until init has run, so resume events before init are not forwarded; the other
        // forwarding hooks use the same guard.
        if (mAuthCodeApi != null) {
            mAuthCodeApi.activityOnResume();
        }
    }

    /**
     * activiy onPause 回调方法
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        if (mAuthCodeApi != null) {
            mAuthCodeApi.activityOnPause();
        }
    }

    /**
     * activity onStop 回调方法
     *
     * @param activity
     */
    @Override
    public void onStop(Activity activity) {
        if (mAuthCodeApi != null) {
            mAuthCodeApi.activityOnStop();
        }
    }

    /**
     * acitivy onDestroy 回调方法
     *
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        if (mAuthCodeApi != null) {
            mAuthCodeApi.activityOnDestroy();
        }
    }

    /**
     * 配置项发生变化 回调方法
     *
     * @param activity
     * @param configuration
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        if (mAuthCodeApi != null) {
            mAuthCodeApi.activityOnConfigurationChanged(configuration);
        }
    }

    /**
     * activity onRestart 回调方法
     *
     * @param activity
     */
    @Override
    public void onRestart(Activity activity) {
    }

    /**
     * Activity onNewIntent 回调方法
     *
     * @param activity
     * @param intent
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Activity onActivityResult 回调
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Activity onWindowFocusChanged 回调
     *
     * @param activity
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    /**
     * Activity onRequestPermissionsResult 回调
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Activity onSaveInstanceState 回调
     *
     * @param activity
     * @param bundle
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * Activity onStart 回调
     *
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {
        if (mAuthCodeApi != null) {
            mAuthCodeApi.activityOnStart();
        }
    }

    @Override
    public void login(Activity activity, XYCallback loginCallback) {
        this.loginCallback = loginCallback;
        // mAuthCodeApi is passed as it is, so it is null if init has not run yet.
        CPPresenter.getInstance().login(activity, this.loginCallback, mAuthCodeApi);
    }

    @Override
    public void logout(Activity activity, XYCallback callback) {
        // Any Exception is caught and dropped, for example when init or login never ran and a
        // field is still null, so logout returns without throwing. The result goes to the callback
        // saved by login with code -6, and the callback argument is not used.
        try {
            mAuthCodeApi.logout();
            loginCallback.onFail(-6,"登出成功");
        } catch (Exception e) {
        }
    }

    @Override
    public void switchAccount(Activity activity, XYCallback callback) {

    }

    @Override
    public void floatBallLogout(Activity activity, XYCallback callback) {

    }

    @Override
    public void floatBallSwitchAccount(Activity activity, XYCallback callback) {

    }

    /**
     * Activity onKeyDown 回调
     *
     * @param activity
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(final Activity activity, int keyCode, KeyEvent event) {
        // Only the back key opens this dialog. Confirming finishes the activity, and cancelling
        // only closes the dialog.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Both paths return false, so the caller sees the key as not handled even when the dialog
        // is shown.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("您确定要离开游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
        return false;
    }

    @Override
    public void recharge(Activity activity, Bundle bundle, XYCallback callback) {
        // A missing amount becomes "0", giving a price of 0.0; "6.5" gives 6.5f. Text that is not
        // a number makes Float.valueOf throw NumberFormatException.
        String amount = bundle.getString("amount");
        if (null == amount) amount = "0";
        float price = Float.valueOf(amount);
        String goodsName = bundle.getString("product_name");
        String purchaseNo = bundle.getString("order_id");
        String xyToken = bundle.getString("sid");
        String uid = bundle.getString("uid");
        String goodsId = bundle.getString("product_id");
        String gameRole = bundle.getString("role_name");
        String sdkUid = bundle.getString("sdk_uid");
        String notifyUrl = bundle.getString("callback_url");
        // Chained assignment: the game_uid value goes into both the field and XYUtils.roleId, or
        // an empty string if the key is absent.
        XYUtils.roleId = roleId = bundle.getString("game_uid", "");
        extra1 = bundle.getString("extra1", "");
        extra2 = bundle.getString("extra2", "");
        // The static loggedInXyUid is sent as the user id, not the bundle's uid.
        CPPresenter.getInstance().pay(activity, price, goodsName, purchaseNo, xyToken, loggedInXyUid, roleId, goodsId, gameRole, extra1, extra2, callback);
    }

    @Override
    public void registerInfo(Activity activity, Bundle bundle) {
        // Registration is reported only off the XY platform; channelId + "" turns the channel id
        // into a String.
        if (!ChannelConfig.isXYPlat) {
            String uid = bundle.getString("uid");
            XYUtils.sendDanaRegister(uid, ChannelConfig.channelId + "", ChannelConfig.channelFlag);
        }
    }

    @Override
    public void createRoleInfo(Activity activity, Bundle bundle) {
        String xyUid = bundle.getString("uid");
        String xyToken = bundle.getString("sid");
        String roleId = bundle.getString("role_id");
        String roleName = bundle.getString("role_name");
        // Both branches send the static loggedInXyUid, not the bundle's uid.
        if (!ChannelConfig.isXYPlat) {
            // Off the XY platform, the report carries the channel id as a String and the channel
            // flag but no activity.
            XYUtils.sendDanaCreateRole(loggedInXyUid, xyToken, ChannelConfig.channelId + "", ChannelConfig.channelFlag, roleId, roleName);
        } else {
            XYUtils.XYCreateRole(activity, loggedInXyUid, xyToken, roleId, roleName);
        }

    }

    @Override
    public void loadGameInfo(Activity activity, Bundle bundle) {
        String xyUid = bundle.getString("uid");
        String xyToken = bundle.getString("sid");
        String roleId = bundle.getString("role_id");
        String roleName = bundle.getString("role_name");
        String roleGrade = bundle.getString("rank");
        // Off the XY platform, the game login report sends the role id and channel data but no
        // role name or rank. On the XY platform, the activity, role name and rank are sent
        // instead.
        if (!ChannelConfig.isXYPlat) {
            XYUtils.sendDanaGameLogin(loggedInXyUid, xyToken, bundle.getString("role_id"), ChannelConfig.channelId + "", ChannelConfig.channelFlag);
        } else {
            XYUtils.XYPlayLog(activity, loggedInXyUid, xyToken, roleId, roleName, roleGrade);
        }
    }

    @Override
    public void upgradeRoleInfo(Activity activity, Bundle bundle) {
        String serverName = bundle.getString("server_name", "");
        String roleName = bundle.getString("role_name", "");
        String roleLv = bundle.getString("rank", "");
        String roleId = bundle.getString("role_id", "");
        String roleToken = bundle.getString("sid", "");
        String sociatyName = bundle.getString("sociaty", "");
        String userId = bundle.getString("uid", "");
        // The level update sends the static uid, the bundle's sid as the token and its rank. Each
        // bundle value defaults to an empty string.
        XYUtils.updateRoleGrade(activity, loggedInXyUid, roleToken, roleLv);
    }

}
