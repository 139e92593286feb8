package com.reversekp.kf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlalio.android.paysdk.api.CoolPayManager;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.base.common.CoolYunAccessInfo;
import com.zenlalio.android.paysdk.config.CoolPayConfig;

/**
 * Stand-in for the optional KF channel pay library (outside billing SDK, not rebuilt). It takes no
 * money: onStartPayListener answers on the main thread through CoolPayManager.callbackFail.
 */
public class KFPayConfig {
    /** The channel id this library reports. */
    public static String channelID = "KF";

    private static KFPayConfig instance;

    public static KFPayConfig getInstance() {
        if (instance == null) {
            instance = new KFPayConfig();
        }
        return instance;
    }

    public String getChannelID() {
        return channelID;
    }

    public void onStartPayListener(Activity activity, String payParam, CoolYunAccessInfo accessInfo) {
        final CoolPayResult result = new CoolPayResult();
        final boolean valid = !TextUtils.isEmpty(payParam) && accessInfo != null
                && !TextUtils.isEmpty(accessInfo.getOpenId());
        result.setResult(valid ? "用户取消支付" : "支付参数错误");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CoolPayManager.getInstance().callbackFail(new CoolPayConfig(), result);
            }
        });
    }
}
