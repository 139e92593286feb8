/*
 * Holds the SDK's shared static state and its calls to the XY publisher. initChannelConfig must
 * run first: it fills ChannelConfig and XYConfig from the game's Bundle, and every request later
 * reads them through common() and the AES key. Publisher calls build "&key=value" parameters,
 * encrypt them with StringUtils.AESencryption and send them with Soul.loopGet; send() only logs
 * the answer and runs an optional follow-up on success and error alike. xyInit and channelInit
 * install the sSDKTask handler, whose message 0 refetches the config unless a fetch already
 * succeeded today, and the dana methods report channel events to AppDataAgent through sContext.
 */
package com.xy.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.xy.common.XYSdk;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYCommonResp;
import com.xy.common.data.XYConfig;
import com.xy.common.data.XYConfigJson;
import com.xy.common.network.StringUtils;
import com.xy.common.network.XYService;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.appdata.AppDataAgent;
import com.zenlalio.appdata.object.CustomEvent;

import java.util.Calendar;

/**
 * XY SDK helpers: channel config, user agreement, init, config fetch, role reports and online-out
 * against the XY publisher (XYService), channel reports through the analytics agent.
 */
public class XYUtils {
    /** what=0: fetch the SDK config again when the last fetch was not today. */
    public static Handler sSDKTask;
    /** Role id of the current payment (XYFunction.recharge), sent with the channel order. */
    public static String roleId;
    /** Application context, set by initChannelConfig. */
    public static Context sContext;
    /**
     * Empty until XYInitOaid runs; xyInit and gameonlineout send whatever it holds at that moment.
     */
    static String oaid = "";

    /**
     * Loads the channel values from the game's Bundle (the manifest's meta-data).
     */
    public static void initChannelConfig(Application application, Bundle extra) {
        // Kept for the dana reports, which need a context but are not given one.
        sContext = application;
        // A null Bundle is read as empty, so every value below becomes "" and isXYPlat false.
        Bundle b = extra == null ? new Bundle() : extra;
        // parseBoolean gives true only for the text "true", ignoring case; a missing key or "1"
        // gives false, and a boolean meta-data true turns into "true" through value().
        ChannelConfig.isXYPlat = Boolean.parseBoolean(value(b, "isXYPlat"));
        ChannelConfig.cAppId = value(b, "cAppId");
        ChannelConfig.cAppKey = value(b, "cAppKey");
        ChannelConfig.channelId = value(b, "channelId");
        ChannelConfig.channelFlag = value(b, "channelFlag");
        ChannelConfig.product_unit = value(b, "product_unit");
        XYConfig.gameId = value(b, "gameId");
        XYConfig.appId = value(b, "appId");
        XYConfig.verify_KEY = value(b, "verify_KEY");
        try {
            // If the app's own package can't be read, the exception is only logged and
            // appVersionName keeps its previous value, "" on first use.
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            XYConfig.appVersionName = info.versionName;
        } catch (Exception e) {
            LogUtil.e("initChannelConfig: " + e);
        }
    }

    // meta-data values may come as numbers or booleans
    private static String value(Bundle b, String key) {
        // Bundle.get returns the value whatever its type, so integer meta-data such as 123 becomes
        // "123" instead of being lost, as getString would lose it.
        Object v = b.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /**
     * Shows the agreement prompt until it is accepted; the answer goes to
     * XYConfig.xy2UserAgreementCallback, acceptance is stored (PreferenceUtils.getUserAgreement).
     */
    public static void SdkUserAgreement(final Activity activity) {
        // Any stored nonzero value counts as accepted, and only the accept button stores 1; after
        // that the prompt is not shown again.
        if (PreferenceUtils.getUserAgreement(activity) != 0) {
            return;
        }
        // Not cancelable, so back presses and outside taps can't close it without an answer.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("用户协议与隐私政策").setCancelable(false)
                .setMessage("感谢您使用本游戏！请您仔细阅读《用户协议》和《隐私政策》，同意后开始游戏。")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceUtils.setUserAgreement(activity, 1);
                        if (XYConfig.xy2UserAgreementCallback != null) {
                            XYConfig.xy2UserAgreementCallback.success();
                        }
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining stores nothing, so the next call shows the prompt again.
                        if (XYConfig.xy2UserAgreementCallback != null) {
                            XYConfig.xy2UserAgreementCallback.fail();
                        }
                    }
                }).create();
        dialog.show();
    }

    public static void XYInitOaid(Activity activity) {
        // A null OAID is kept as "", because appending a null String to a StringBuilder would send
        // the text "null".
        String id = CommonConfig.getInstance().getDeviceInfo().getOaid();
        oaid = id == null ? "" : id;
    }

    public static void xyInit(Activity activity, Boolean debug, Bundle extra) {
        // sSDKTask stays null until this method or channelInit runs; after that the init is
        // reported with the current oaid.
        startTask(activity);
        send(activity, XYService.publishsdkInit, new StringBuilder("&oaid=").append(oaid), null);
    }

    /**
     * Channel builds only install the config handler and send no publisher init report.
     */
    public static void channelInit(Activity activity, Boolean debug, Bundle extra) {
        startTask(activity);
    }

    private static void startTask(Activity activity) {
        // Application context, so the static handler does not keep the Activity alive.
        final Context app = activity.getApplicationContext();
        // Bound to the main looper, so messages are handled on the UI thread whichever thread
        // sends them; each init replaces the previous handler.
        sSDKTask = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Both year and day of year are compared: a fetch on day 120 of last year and now
                // on day 120 match in day number but differ in year, so the config is still
                // refetched.
                Calendar now = Calendar.getInstance(), last = Calendar.getInstance();
                last.setTimeInMillis(PreferenceUtils.getLastTimeOfSDKConfig(app));
                if (msg.what == 0 && (now.get(Calendar.YEAR) != last.get(Calendar.YEAR)
                        || now.get(Calendar.DAY_OF_YEAR) != last.get(Calendar.DAY_OF_YEAR))) {
                    getConfig(app, 1, "");
                }
            }
        };
    }

    /**
     * Fetches the SDK config into the channel adapter's config and stores the time of the fetch.
     */
    public static void getConfig(Context context, int type, String extra) {
        // Only the application context goes into the callback, not the caller's context.
        final Context app = context.getApplicationContext();
        // The type and extra are appended as given, after the common gameid, appid, xysdk_pid and
        // package fields.
        StringBuilder params = common(context).append("&type=").append(type).append("&extra=").append(extra);
        String url = StringUtils.AESencryption(context, params, XYService.getConfig, XYConfig.verify_KEY);
        Soul.loopGet(url).execute(new JsonCallback<XYCommonResp<XYConfigJson>>(new TypeToken<XYCommonResp<XYConfigJson>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<XYConfigJson>> response) {
                // Only a success envelope replaces the adapter's config and stores the fetch time;
                // after a failure the old config stays and the next message 0 tries again.
                if (response.body().isSuccess()) {
                    XYSdk.getInstance().getSDK().config = response.body().result;
                    PreferenceUtils.setLastTimeOfSDKConfig(app, System.currentTimeMillis());
                } else {
                    LogUtil.e("getConfig: " + response.body().msg);
                }
            }

            @Override
            public void onError(Response<XYCommonResp<XYConfigJson>> response) {
                LogUtil.e("getConfig: " + response.message());
            }
        });
    }

    /**
     * Reports that the player leaves; with exit the game is closed once the report is answered.
     */
    public static void gameonlineout(final Activity activity, String type, final boolean exit) {
        // The report goes through send, whose follow-up runs after either a success or an error
        // answer.
        send(activity, XYService.gameOnlineout, new StringBuilder("&type=").append(type).append("&oaid=").append(oaid),
                new Runnable() {
                    @Override
                    public void run() {
                        // With exit true the game closes even when the report failed; with exit
                        // false nothing follows the report.
                        if (exit) {
                            AppUtil.exit(activity);
                        }
                    }
                });
    }

    public static void XYCreateRole(Context context, String uid, String token, String roleId, String roleName) {
        send(context, XYService.createRole, role(uid, token, roleId).append("&role_name=").append(roleName), null);
    }

    public static void XYPlayLog(Context context, String uid, String token, String roleId, String roleName, String roleGrade) {
        send(context, XYService.playlog, role(uid, token, roleId).append("&role_name=").append(roleName)
                .append("&level=").append(roleGrade), null);
    }

    public static void updateRoleGrade(Context context, String uid, String token, String roleGrade) {
        // Unlike the other role reports, this sends no role id or name, only uid, token and level.
        send(context, XYService.updateLevel, new StringBuilder("&uid=").append(uid).append("&token=").append(token)
                .append("&level=").append(roleGrade), null);
    }

    public static void sendDanaRegister(String uid, String channelId, String channelFlag) {
        dana("register", uid, channelId, channelFlag, null, null, null);
    }

    public static void sendDanaCreateRole(String uid, String token, String channelId, String channelFlag, String roleId, String roleName) {
        dana("createRole", uid, channelId, channelFlag, token, roleId, roleName);
    }

    public static void sendDanaGameLogin(String uid, String token, String roleId, String channelId, String channelFlag) {
        dana("gameLogin", uid, channelId, channelFlag, token, roleId, null);
    }

    // channel report: an event of the analytics agent
    private static void dana(String name, String uid, String channelId, String channelFlag, String token, String roleId, String roleName) {
        // Relies on sContext, so initChannelConfig must have run first; the optional fields are
        // put in as given, null when a report has no value for them.
        CustomEvent event = new CustomEvent(sContext, "xy_channel", name, uid, channelId, channelFlag);
        event.put("token", token);
        event.put("role_id", roleId);
        event.put("role_name", roleName);
        AppDataAgent.onEvent(sContext, event);
    }

    /**
     * Shared prefix of the role reports: uid, token and role_id.
     */
    private static StringBuilder role(String uid, String token, String roleId) {
        return new StringBuilder("&uid=").append(uid).append("&token=").append(token).append("&role_id=").append(roleId);
    }

    /**
     * Builds a fresh builder on every call, so send can append to it; the values come from the
     * static configs and are "" until initChannelConfig fills them.
     */
    private static StringBuilder common(Context context) {
        return new StringBuilder("&gameid=").append(XYConfig.gameId).append("&appid=").append(XYConfig.appId)
                .append("&xysdk_pid=").append(ChannelConfig.channelId).append("&package=").append(context.getPackageName());
    }

    private static void send(Context context, final String url, StringBuilder params, final Runnable done) {
        // The common fields come first and the caller's parameters follow; both are encrypted
        // together with verify_KEY.
        String request = StringUtils.AESencryption(context, common(context).append(params), url, XYConfig.verify_KEY);
        Soul.loopGet(request).execute(new JsonCallback<XYCommonResp<Object>>(new TypeToken<XYCommonResp<Object>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<Object>> response) {
                // errNo is only logged; a nonzero errNo still counts as done.
                LogUtil.d(url + ": errNo=" + response.body().errNo);
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onError(Response<XYCommonResp<Object>> response) {
                LogUtil.e(url + ": " + response.message());
                // done runs on error too, so a follow-up such as exit does not wait on a working
                // network.
                if (done != null) {
                    done.run();
                }
            }
        });
    }
}
