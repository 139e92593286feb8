/*
 * Process-wide singleton that holds the state shared between starting a payment and reporting its
 * result: the channel config, the caller's activity, the result listener and the union-pay flag.
 * The channel is resolved once at construction by probing KFPayConfig, with the APK channel as the
 * fallback. buildSignInfo turns a PayInfo and access info into a normalised SignInfo.
 * setIPayResult and setCPActivity must be called before callbackFail, callbackSuccess or
 * startKFPay, or those calls drop the result or only log.
 */
package com.zenlalio.android.paysdk.api;

import android.app.Activity;
import android.text.TextUtils;

import com.reversekp.kf.KFPayConfig;
import com.zenlalio.account.data.remote.CommonParamsHelper;
import com.zenlalio.android.paysdk.base.IPayResult;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.base.common.CoolYunAccessInfo;
import com.zenlalio.android.paysdk.base.common.PayInfo;
import com.zenlalio.android.paysdk.config.CPPayResultUtils;
import com.zenlalio.android.paysdk.config.ChannelConfig;
import com.zenlalio.android.paysdk.config.CoolPayConfig;
import com.zenlalio.android.paysdk.utils.CoolPayLog;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Random;

public class CoolPayManager {

    private static final String TAG = "CoolPayManager";

    private ChannelConfig mChannelConfig;

    private static CoolPayManager instance;
    /**
     * Held weakly so that the long-lived singleton does not keep a destroyed activity alive, and
     * startKFPay re-checks the referent before using it.
     */
    private WeakReference<Activity> mCPActivityRef;

    private IPayResult mIPayResult;

    /**
     * Defaults to 0 and is changed only through setUnionPayType by a CoolpayApi.
     * hasUnionExternalOpen reports true only for the value 1.
     */
    private int mUnionPayType = 0;

    public static CoolPayManager getInstance() {
        if (instance == null) {
            instance = new CoolPayManager();
        }
        return instance;
    }

    public CoolPayManager() {
        initChannelConfig();
    }

    public void setCPActivity(Activity activity) {
        this.mCPActivityRef = new WeakReference<>(activity);
    }

    /**
     * The instanceof check limits who may change the flag, and calls from any other object are
     * ignored without notice.
     */
    public void setUnionPayType(int type, Object object) {
        if (object instanceof CoolpayApi) {
            mUnionPayType = type;
        }
    }

    public boolean hasUnionExternalOpen() {
        return 1 == mUnionPayType;
    }

    public ChannelConfig getChannelConfig() {
        return mChannelConfig;
    }

    public void setIPayResult(IPayResult payResult) {
        this.mIPayResult = payResult;
    }

    /**
     * The first getInstance call works as a probe. If KFPayConfig is absent or throws, the
     * Throwable catch also covers linkage errors such as NoClassDefFoundError, and the config
     * falls back to isExist 0 with the APK channel.
     */
    private void initChannelConfig() {
        mChannelConfig = new ChannelConfig();
        try {
            KFPayConfig.getInstance();
            mChannelConfig.setIsExist(1);
            mChannelConfig.setChannelID(KFPayConfig.getInstance().getChannelID());
            CoolPayLog.d(TAG, "[initChannelConfig] exist:" + mChannelConfig.toString());
        } catch (Throwable th) {
            CoolPayLog.d(TAG, "[initChannelConfig] Throwable:" + th.getMessage());
            mChannelConfig.setIsExist(0);
            mChannelConfig.setChannelID(CommonParamsHelper.getInstance().getApkChannel());
            CoolPayLog.d(TAG, "[initChannelConfig] no exist:" + mChannelConfig.toString());
        }
    }

    /**
     * Empty input, or the literal text null in any letter case such as "NULL", is replaced with a
     * fresh 20-character random order.
     */
    private String getCpOrder(String cpOrder) {
        if (TextUtils.isEmpty(cpOrder) || cpOrder.equalsIgnoreCase("null")) {
            cpOrder = getRandomOrder();
        }
        return cpOrder;
    }

    /**
     * The price goes from cents to a decimal string, and a quantity of 0 or less becomes 1. Any
     * exception, for example from a null payInfo or accessInfo, is swallowed and gives null, which
     * CoolpayApi reports as a build failure.
     */
    public SignInfo buildSignInfo(String appId, PayInfo payInfo, CoolYunAccessInfo accessInfo) {
        try {
            SignInfo signInfo = new SignInfo();
            signInfo.setAppId(appId);
            signInfo.setPoint(payInfo.getPoint());
            signInfo.setWaresName(payInfo.getName());
            signInfo.setPrice(getPrice(payInfo.getPrice()));
            signInfo.setQuantity(payInfo.getQuantity() <= 0 ? 1 : payInfo.getQuantity());
            signInfo.setCpOrder(getCpOrder(payInfo.getCpOrder()));
            signInfo.setCpPrivate(payInfo.getCpPrivate());
            signInfo.setIsKFJarExist(mChannelConfig.getIsExist());
            signInfo.setChannel(getPayChannel());

            signInfo.setOpenId(accessInfo.getOpenId());
            signInfo.setAccessToken(accessInfo.getAccessToken());
            signInfo.setAreaServer(accessInfo.getAreaServer());
            signInfo.setGameNickname(accessInfo.getGameNickname());

            return signInfo;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取支付渠道：渠道为空时使用默认渠道
     */
    private String getPayChannel() {
        // The channel resolved in initChannelConfig can be empty, and then the fixed default below
        // is sent instead.
        String cid = mChannelConfig.getChannelID();
        if (TextUtils.isEmpty(cid))
            cid = "Coolpad";
        return cid;
    }

    private static final String KEYSTROKES = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Builds the order by drawing each of its 20 characters independently from the 62-symbol
     * alphabet with java.util.Random.
     */
    private String getRandomOrder() {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            char c = KEYSTROKES.charAt(random.nextInt(KEYSTROKES.length()));
            builder.append(c);
        }
        return builder.toString();
    }


    /**
     * sdk默认之分，不考虑其它货币
     */
    private String getPrice(int price) {
        CoolPayLog.d(TAG, "getPrice:" + price);
        String priceYuan;
        // Prices of zero or less are raised to 1 cent. For example, 150 gives BigDecimal 1.5 and
        // the string "1.5", and 0 becomes 1 and gives "0.01".
        if (price <= 0) {
            price = 1;
        }
        try {
            priceYuan = BigDecimal.valueOf(price).divide(new BigDecimal(100)).toString();
        } catch (Exception e) {
            CoolPayLog.e(TAG, "getPrice:error:", e);
            // The fallback formats with float division, so 150 still gives "1.5".
            priceYuan = String.valueOf((float) (price / 100.0));
        }
        CoolPayLog.d(TAG, "conversion price priceYuan:" + priceYuan);
        return priceYuan;
    }

    /**
     * Accepts only a CoolPayConfig as invoker, and any other object gets a RuntimeException. A
     * null result gets the error message as its text. A supplied result keeps its own text, but
     * its status is always overwritten with the error code. Nothing is delivered when no listener
     * has been set.
     */
    public void callbackFail(Object object, CoolPayResult coolPayResultInfo) {
        if (object instanceof CoolPayConfig) {
            if (coolPayResultInfo == null) {
                coolPayResultInfo = new CoolPayResult();
                coolPayResultInfo.setResult(CPPayResultUtils.ResultCode.RESULT_PAY_ERROR.getReturnMsg());
            }
            if (mIPayResult != null) {
                coolPayResultInfo.setResultStatus(CPPayResultUtils.ResultCode.RESULT_PAY_ERROR.getReturnCode());
                mIPayResult.onResult(coolPayResultInfo);
            }
            return;
        }
        throw new RuntimeException("invoker Does not support!!");
    }

    /**
     * Mirrors callbackFail with the OK code and OK message.
     */
    public void callbackSuccess(Object object, CoolPayResult coolPayResultInfo) {
        if (object instanceof CoolPayConfig) {
            if (coolPayResultInfo == null) {
                coolPayResultInfo = new CoolPayResult();
                coolPayResultInfo.setResult(CPPayResultUtils.ResultCode.RESULT_PAY_OK.getReturnMsg());
            }
            if (mIPayResult != null) {
                coolPayResultInfo.setResultStatus(CPPayResultUtils.ResultCode.RESULT_PAY_OK.getReturnCode());
                mIPayResult.onResult(coolPayResultInfo);
            }
            return;
        }
        throw new RuntimeException("invoker Does not support!!");
    }

    //启动KF支付
    public void startKFPay(SignInfo signInfo, String payParam) {
        Activity activity = null;
        if (mCPActivityRef != null) {
            activity = this.mCPActivityRef.get();
        }
        // The activity from setCPActivity must still exist and not be finishing, and signInfo must
        // be non-null. Otherwise the call only logs and no result reaches the listener.
        if (activity == null) {
            CoolPayLog.d(TAG, "[startKFPay] CPActivity == null");
        } else if (activity.isFinishing()) {
            CoolPayLog.d(TAG, "[startKFPay] CPActivity.isFinishing");
        } else if (signInfo == null) {
            CoolPayLog.d(TAG, "[startKFPay] signInfo == null");
        } else {
            try {
                // Rebuilds the access info from the values that buildSignInfo copied into
                // signInfo, so KF receives the same identity fields.
                CoolYunAccessInfo coolYunAccessInfo = new CoolYunAccessInfo();
                coolYunAccessInfo.setAccessToken(signInfo.getAccessToken());
                coolYunAccessInfo.setOpenId(signInfo.getOpenId());
                coolYunAccessInfo.setAreaServer(signInfo.getAreaServer());
                coolYunAccessInfo.setGameNickname(signInfo.getGameNickname());
                KFPayConfig.getInstance().onStartPayListener(activity, payParam, coolYunAccessInfo);
                CoolPayLog.d(TAG, "[startKFPay] startPay");
            } catch (Exception e) {
                // A failure to launch becomes a pay-error result whose text is the error message,
                // then ":", then the exception message.
                CoolPayLog.e(TAG, "[startKFPay] Exception Error:", e);
                CoolPayResult coolPayResultInfo = new CoolPayResult();
                CPPayResultUtils.ResultCode resultCode = CPPayResultUtils.ResultCode.RESULT_PAY_ERROR;
                coolPayResultInfo.setResultStatus(resultCode.getReturnCode());
                coolPayResultInfo.setResult(resultCode.getReturnMsg() + ":" + e.getMessage());
                if (mIPayResult != null) {
                    mIPayResult.onResult(coolPayResultInfo);
                }
            }
        }
    }
}
