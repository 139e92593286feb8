/*
 * Client side of a review-reward flow. It tells the player which store to rate the app in, lets
 * them pick an image, and asks a server to record role info and report reward status. Both network
 * calls build an ampersand-joined query string, encrypt it with AesUtils as request params, and
 * send a GET to a URL resolved by ServerUrlSetting. Replies arrive as CommonResp wrapping AesResp
 * and become either onSuccess with a Bundle or onFail with a code and message on the caller's
 * Callback. A lazily created singleton carries subInfo and callback, while most helpers are static
 * and take their data as arguments.
 */
package com.xy.praise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xy.common.util.XYUtils;
import com.xy.okgo.OkGo;
import com.xy.okgo.callback.JsonCallback;
import com.xy.okgo.model.Response;
import com.xy.praise.bean.AesResp;
import com.xy.praise.bean.CommonResp;
import com.xy.praise.bean.DataResp;
import com.zenlalio.sdk.common.utils.ServerUrlSetting;

public class PraiseManager {
    /**
     * Equal to the literal 1020 that pickImage passes as its activity request code.
     */
    private final int requestCode = 1020;

    public SubInfo subInfo;
    public Callback callback;

    private static PraiseManager instance;

    private PraiseManager() {
    }

    /**
     * Double-checked locking. The outer null test avoids the lock after creation, and the inner
     * test stops two threads that both saw null from each creating an instance.
     */
    public static PraiseManager getInstance() {
        if (instance == null) {
            synchronized (PraiseManager.class) {
                if (instance == null) {
                    instance = new PraiseManager();
                }
            }
        }
        return instance;
    }

    public static void pickImage(Activity activity) {
        // Any app offering image content can answer this intent, and the result returns to the
        // activity under request code 1020. If no app can handle it, a toast asks the user to
        // install a file manager instead of the app crashing.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, 1020);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未找到文件管理应用，请安装文件管理应用后再试", Toast.LENGTH_SHORT).show();
        }
    }

    // 按渠道提示用户去对应的应用商店好评
    static void showPraiseTip(PraiseManager manager, Activity activity, String channel) {
        // The default text names the app through getAppName. The channels "xy" and "hykb" swap in
        // text pointing at one specific store, and any other channel, null included, keeps the
        // default.
        String message = "通过您账号对应的应用商店或者游戏中心，对《"
                + getAppName(activity)
                + "》进行好评并上传截图即可获得奖励";
        if (TextUtils.equals("xy", channel)) {
            message = "请前往TapTap对《" + getAppName(activity) + "》进行好评并上传截图即可获得奖励";
        } else if (TextUtils.equals("hykb", channel)) {
            message = "请前往好游快爆对《" + getAppName(activity) + "》进行好评并上传截图即可获得奖励。";
        }
        // The dialog is non-cancelable, so only the confirm button closes it.
        new AlertDialog.Builder(activity).setTitle("友情提示").setCancelable(false).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).create().show();
    }

    static void submitRoleInfo(PraiseManager manager, SubInfo info, final Callback callback) {
        // Each pair starts with '&', so the string begins with "&uid="; any null field is appended
        // as the text "null".
        StringBuilder content = new StringBuilder().append("&uid=").append(info.uid).append("&token=")
                .append(info.token).append("&username=").append(info.userName).append("&sid=").append(info.sid)
                .append("&rid=").append(info.roleId).append("&qudao=").append(info.channel).append("&gameid=")
                .append(info.gameId).append("&fgameid=").append(info.fgameId);
        // The whole query is encrypted into params, and the endpoint constant is resolved through
        // ServerUrlSetting with the SDK's stored context.
        OkGo.get(ServerUrlSetting.apply(XYUtils.sContext, ApiUrls.SUBMIT_INFO_URL)).params(AesUtils.encrypt(content))
                .execute(new JsonCallback<CommonResp<AesResp>>() {
                    @Override
                    public void onSuccess(Response<CommonResp<AesResp>> response) {
                        // With no callback the response is dropped.
                        if (callback == null) {
                            return;
                        }
                        // Any exception while reading the body, such as a null body, falls back to
                        // the HTTP code and message.
                        try {
                            CommonResp<AesResp> commonResp = response.body();
                            if (commonResp.isSuccess()) {
                                // Success carries an empty Bundle; the encrypted result is not
                                // read on this path.
                                callback.onSuccess(new Bundle());
                            } else {
                                callback.onFail(commonResp.errNo, commonResp.msg);
                            }
                        } catch (Exception e) {
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<CommonResp<AesResp>> response) {
                        super.onError(response);
                        if (callback == null) {
                            return;
                        }
                        // A null or empty HTTP message is replaced with a network-error prompt, so
                        // onFail always receives non-empty text.
                        String errMsg = TextUtils.isEmpty(response.message()) ? "网络异常，请检查网络连接" : response.message();
                        callback.onFail(response.code(), errMsg);
                    }
                });
    }

    static String getAppName(Activity activity) {
        try {
            // Concatenating with "" turns the label into a String. On any failure the name is
            // empty and shows as a blank inside the tip message.
            return "" + activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                    .loadLabel(activity.getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final void checkPraiseStatus(String uid, String gameid, String fgameid, final Callback callback) {
        // Same shape as in submitRoleInfo, for example "&uid=…&gameid=…&fgameid=…", encrypted as a
        // whole.
        StringBuilder content = new StringBuilder().append("&uid=").append(uid).append("&gameid=").append(gameid)
                .append("&fgameid=").append(fgameid);

        OkGo.get(ServerUrlSetting.apply(XYUtils.sContext, ApiUrls.CHECK_STATUS_URL)).params(AesUtils.encrypt(content))
                .execute(new JsonCallback<CommonResp<AesResp>>() {
                    @Override
                    public void onSuccess(Response<CommonResp<AesResp>> response) {
                        if (callback == null) {
                            return;
                        }
                        try {
                            CommonResp<AesResp> commonResp = response.body();
                            if (commonResp.isSuccess()) {
                                // decrypt takes both result.o and result.t, and the plaintext is
                                // parsed as JSON into DataResp.
                                String data = AesUtils.decrypt(commonResp.result.o, commonResp.result.t);
                                DataResp dataResp = new Gson().fromJson(data, DataResp.class);
                                Bundle result = new Bundle();
                                // A key is set only when the server sent a non-empty value, and it
                                // is true only for the string "1". For example, isSubmit "1" and
                                // isGet "0" give SUBMIT_IMAGE=true and GET_GIFT=false. A missing
                                // isGet leaves GET_GIFT absent, so getBoolean returns its default.
                                if (!TextUtils.isEmpty(dataResp.isSubmit)) {
                                    result.putBoolean("SUBMIT_IMAGE", TextUtils.equals("1", dataResp.isSubmit));
                                }
                                if (!TextUtils.isEmpty(dataResp.isGet)) {
                                    result.putBoolean("GET_GIFT", TextUtils.equals("1", dataResp.isGet));
                                }
                                callback.onSuccess(result);
                            } else {
                                callback.onFail(commonResp.errNo, commonResp.msg);
                            }
                        } catch (Exception e) {
                            // Decryption and JSON errors also land here and are reported with the
                            // HTTP code and message.
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<CommonResp<AesResp>> response) {
                        super.onError(response);
                        if (callback == null) {
                            return;
                        }
                        String errMsg = TextUtils.isEmpty(response.message()) ? "网络异常，请检查网络连接" : response.message();
                        callback.onFail(response.code(), errMsg);
                    }
                });
    }
}
