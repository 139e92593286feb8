package com.ipaynow.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

/**
 * Stand-in for the ipaynow payment plugin (outside billing SDK, not rebuilt). pay(sdkParam) takes
 * no money: it answers the receiver on the main thread with respCode "02" (cancelled), or "01"
 * (failed) for an empty sdkParam.
 */
public class IpaynowPlugin {
    private static IpaynowPlugin instance;
    private Activity activity;
    private IpaynowLoading loading;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        if (instance == null) {
            instance = new IpaynowPlugin();
        }
        return instance;
    }

    public IpaynowPlugin init(Activity activity) {
        this.activity = activity;
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        return new IpaynowLoading();
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        this.loading = loading;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String sdkParam) {
        final ReceivePayResult target = receiver;
        if (target == null) {
            return;
        }
        final ResponseParams params = new ResponseParams();
        if (TextUtils.isEmpty(sdkParam)) {
            params.respCode = "01";
            params.errorCode = "PE001";
            params.respMsg = "支付参数为空";
        } else {
            params.respCode = "02";
            params.errorCode = "";
            params.respMsg = "用户取消支付";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onIpaynowTransResult(params);
            }
        });
    }

    public void onActivityDestroy() {
        activity = null;
        loading = null;
        receiver = null;
    }
}
