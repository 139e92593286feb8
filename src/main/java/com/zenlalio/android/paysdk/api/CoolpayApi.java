/*
 * Entry point a host app uses to start a payment. createCoolpayApi validates the activity and app
 * id. startPay checks the request, builds a SignInfo through the CoolPayManager singleton and
 * launches CoolPaySDKActivity. Before the launch it stores the listener and activity both here and
 * in the manager, so both result paths can report back. Results that return over the PayResponse
 * binder arrive in payResults and go to the listener from the most recent accepted call.
 */
package com.zenlalio.android.paysdk.api;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zenlalio.android.paysdk.aidl.PayResponse;
import com.zenlalio.android.paysdk.base.IPayResult;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.base.common.CoolYunAccessInfo;
import com.zenlalio.android.paysdk.base.common.PayInfo;
import com.zenlalio.android.paysdk.config.CPPayResultUtils;
import com.zenlalio.android.paysdk.utils.CoolPayInfo;
import com.zenlalio.android.paysdk.utils.CoolPayLog;
import com.zenlalio.android.paysdk.aidl.PayCallback;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;

import java.io.File;

/**
 * CoolPayApi
 */
public class CoolpayApi {
    private static final String TAG = CoolpayApi.class.getSimpleName();
    /**
     * Debounce window in milliseconds. lastClickTime records only starts that passed
     * checkParameters.
     */
    private final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    private final String mAppId;
    private Activity mActivity;
    /**
     * Created once per instance and reused by every startPay, so each result reaches whichever
     * listener the latest accepted call stored in mIPayResult.
     */
    private final PayResponse mPayResponse;
    private IPayResult mIPayResult;

    private CoolpayApi(Activity activity, String appId) {
        this.mActivity = activity;
        this.mAppId = appId;
        CoolPayLog.d(TAG, "install status:" + CoolPayInfo.coolpayInstalled + " versionCode:" + CoolPayInfo.coolpayVersion);
        // The stub forwards each callback to payResults. When the call comes from another process,
        // it runs on a binder thread.
        this.mPayResponse = new PayResponse(new PayCallback.Stub() {
            @Override
            public void onPayCallback(int resultCode, String result) {
                CoolPayLog.d(TAG, "[onPayCallback]:resultCode:" + resultCode + " result:" + result);
                payResults(resultCode, result);
            }
        });
    }

    /**
     * create Coolpay Api
     */
    public static CoolpayApi createCoolpayApi(Activity activity, String appId) {
        // Returns null instead of throwing when the activity is missing or finishing or the app id
        // is empty, so callers must null-check the result.
        if (activity == null || activity.isFinishing()) {
            return null;
        } else if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return new CoolpayApi(activity, appId);
    }

    /**
     * check Parameters
     */
    private boolean checkParameters(Activity activity, PayInfo payInfo, CoolYunAccessInfo accessInfo, final IPayResult payResult) {
        CoolPayLog.d(TAG, "[checkParameters]  call time < " + MIN_CLICK_DELAY_TIME);
        // A missing listener throws because there is nowhere to report. Every other failure is
        // reported through payResult and returns false.
        if (payResult == null) {
            throw new NullPointerException("IPayResult is null,please check it!");
        } else if (activity == null) {
            CPPayResultUtils.resultPayFail(payResult, "startPay activity is null , please check it");
            return false;
        } else if (payInfo == null) {
            CPPayResultUtils.resultPayFail(payResult, "payInfo is null , please check it");
            return false;
        } else if (accessInfo == null) {
            CPPayResultUtils.resultPayFail(payResult, "accessInfo is null , please check it");
            return false;
        }
        // Fills defaults into the caller's PayInfo in place: this api's app id and a fixed pay
        // key.
        if (TextUtils.isEmpty(payInfo.getAppId())) {
            payInfo.setAppId(this.mAppId);
        }
        if (TextUtils.isEmpty(payInfo.getPayKey())) payInfo.setPayKey("coolpad");
        // Private data of up to 128 characters passes, and 129 characters fail.
        if (!TextUtils.isEmpty(payInfo.getCpPrivate()) && payInfo.getCpPrivate().length() > 128) {
            CPPayResultUtils.resultPayFail(payResult, "商户透传信息超过最大限制(128)");
            return false;
        } else if (TextUtils.isEmpty(accessInfo.getOpenId()) || TextUtils.isEmpty(accessInfo.getAccessToken())) {
            CPPayResultUtils.resultPayFail(payResult, "OpenId or AccessToken is null ,please check it!");
            return false;
        }
        // On API 24 and above, resolving a file through the configured authority throws if the
        // host manifest does not declare a matching FileProvider. Any exception here is reported
        // as a manifest configuration error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                FileProvider.getUriForFile(activity, CoolPayInfo.fileProviderAuthority, new File(""));
            } catch (Exception e) {
                CPPayResultUtils.resultPayFail(payResult, "AndroidManifest.xml Config error,Please check the 'CoolPayFileProvider' authorities,Correct configuration is '" + CoolPayInfo.fileProviderAuthority + "'");
                CoolPayLog.e(TAG, "[checkParameters]  check FileProvider error:", e);
                return false;
            }
        }
        CoolPayLog.d(TAG, "[checkParameters]  ok");
        return true;
    }

    /**
     * start CoolPay
     */
    public void startPay(Activity activity, PayInfo payInfo, CoolYunAccessInfo accessInfo, final IPayResult payResult, int requestCode) {
        // Delegates with unionPayType 0.
        startPay(activity, payInfo, accessInfo, payResult, requestCode, 0);
    }

    /**
     * start CoolPay
     */
    public void startPay(Activity activity, PayInfo payInfo, CoolYunAccessInfo accessInfo, final IPayResult payResult, int requestCode, int unionPayType) {
        long currentTimeMillis = System.currentTimeMillis();
        // Uses a strict greater-than. After a start accepted at 5000 ms, a call at 6000 is ignored
        // because the difference is 1000, and a call at 6001 proceeds. Calls rejected by
        // checkParameters do not update lastClickTime, so a corrected retry is not debounced.
        if (currentTimeMillis - this.lastClickTime > MIN_CLICK_DELAY_TIME) {
            if (!checkParameters(activity, payInfo, accessInfo, payResult)) {
                return;
            }
            this.lastClickTime = currentTimeMillis;
            this.mIPayResult = payResult;
            this.mActivity = activity;
            CoolPayLog.d(TAG, "[startPay]:unionPay:" + unionPayType);
            // Only 0 and 1 reach the manager. Other values leave the previous process-wide setting
            // in place.
            if ((unionPayType == 0 || unionPayType == 1)) {
                CoolPayManager.getInstance().setUnionPayType(unionPayType, this);
            }
            SignInfo buildSignInfo = CoolPayManager.getInstance().buildSignInfo(this.mAppId, payInfo, accessInfo);
            if (buildSignInfo == null) {
                CPPayResultUtils.resultPayFail(payResult, "build a sign info error , please check it!");
                return;
            }
            CoolPayLog.d(TAG, "[startPay]:signInfo:" + buildSignInfo);
            CoolPayLog.d(TAG, "[startPay]:start pay!");
            StatisticsUtils.sendPayLaunchEvent(this.mAppId);
            // The manager needs the listener and activity before the SDK activity starts, because
            // its callback methods and startKFPay read them later.
            CoolPayManager.getInstance().setIPayResult(this.mIPayResult);
            CoolPayManager.getInstance().setCPActivity(this.mActivity);
            CoolPaySDKActivity.start(activity, buildSignInfo, requestCode, this.mPayResponse);
        } else {
            CoolPayLog.d(TAG, "[startPay]:call time < " + MIN_CLICK_DELAY_TIME + " Ignore this call!");
        }
    }

    /**
     * payResults
     */
    private void payResults(int resultCode, String result) {
        // The error code given to the constructor is replaced right away by the remote resultCode,
        // so the status is whatever the remote side sent.
        CoolPayResult coolPayResultInfo = new CoolPayResult(CPPayResultUtils.ResultCode.RESULT_PAY_ERROR);
        coolPayResultInfo.setResultStatus(resultCode);
        coolPayResultInfo.setResult(result);
        if (mIPayResult != null) {
            CoolPayLog.d(TAG, "[onPayResult]:onResult info:" + coolPayResultInfo);
            mIPayResult.onResult(coolPayResultInfo);
        } else {
            CoolPayLog.d(TAG, "[onPayResult]:mIPayResult is null..");
        }
    }

}
