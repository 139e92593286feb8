/*
 * Runs a single payment flow. initVariables reads the SignInfo, the requested orientation and the
 * AIDL PayResponse from the launch intent, and initViews records a default error result. The
 * presenter then either checks the quick-app path or fetches the order config. Presenter callbacks
 * move the flow on (create order, pay order, show PaymentMainDialog) or record an error and
 * finish. The payResult field is shared state: error paths and the dialog's listener write it, and
 * onDestroy sends whatever it holds through payResponse. The static dialogHeightDp is recomputed
 * from orientation at launch, on resume and on configuration change.
 */
package com.zenlalio.android.paysdk.view.pay;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.zenlalio.android.paysdk.aidl.PayResponse;
import com.zenlalio.android.paysdk.api.CoolPayManager;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.config.CPPayResultUtils;
import com.zenlalio.android.paysdk.utils.AppHolder;
import com.zenlalio.android.paysdk.utils.CoolPayLog;
import com.zenlalio.android.paysdk.utils.CoolPaySdkPresenter;
import com.zenlalio.android.paysdk.utils.DensityUtils;
import com.zenlalio.android.paysdk.utils.LayoutIds;
import com.zenlalio.android.paysdk.utils.OrientationUtils;
import com.zenlalio.android.paysdk.utils.CoolPaySdkView;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.utils.StringIds;
import com.zenlalio.android.paysdk.view.base.CoolPayBaseActivity;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;
import com.zenlalio.android.paysdk.view.pay.dialog.PaymentMainDialog;

import java.util.List;

public class CoolPaySDKActivity extends CoolPayBaseActivity implements CoolPaySdkView {
    //高 单位dp
    public static int dialogHeightDp;
    /**
     * Converted to pixels once, when the class loads, so dialogHeightDp always holds a pixel value
     * taken from one of these two constants.
     */
    public final static int portraitDialogHeight = DensityUtils.dpToPx(550);
    public final static int landscapeDialogHeight = DensityUtils.dpToPx(300);
    /**
     * The AIDL callback that onDestroy uses to report payResult; while it is null, no result is
     * delivered.
     */
    public PayResponse payResponse;
    // 支付结果
    public CoolPayResult payResult;
    // 屏幕方向
    public int orientation;
    /**
     * Keeps the orientation exactly as requested in the intent. Unlike orientation,
     * initDialogHeight never replaces it on API 26, so onResume and onConfigurationChanged compare
     * against this field on that version.
     */
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public SignInfo signInfo = null;
    public CoolPaySdkPresenter payPresenter;
    /**
     * Set only by onKfConfigLoaded and then passed to orderPay once the order has been created.
     */
    public String payChannelCode;
    public OrderResponseConfig orderConfig;
    /**
     * Replaced on every showPayDialog call, after the previous instance is dismissed.
     */
    public PaymentMainDialog paymentDialog;
    public FragmentManager fragmentManager;


    /**
     * 调起支付流程
     *
     * @param orientation 屏幕方向
     */
    public static void start(Activity activity, SignInfo pay, int orientation, PayResponse response) {
        Intent intent = new Intent(activity, CoolPaySDKActivity.class);
        intent.putExtra("key_pay_value", pay);
        intent.putExtra("key_pay_orientation", orientation);
        intent.putExtra("aidl_pay_response", response);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public final void setPayResult(int code, String result) {
        // Created lazily. The constructor's code is overwritten right away by setResultStatus, so
        // the status that counts is always the one passed in as code.
        if (payResult == null) {
            payResult = new CoolPayResult(CPPayResultUtils.ResultCode.RESULT_PAY_ERROR);
        }
        payResult.setResultStatus(code);
        payResult.setResult(result);
    }

    @Override
    public void onHideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        CoolPayLog.logInfo("CoolPaySDKActivity", "initViews call..");
        // initVariables has already finished the screen with its error when a parameter is missing
        if (isFinishing()) {
            return;
        }
        // Writes a failure up front, so a user who leaves before any result arrives still gets an
        // error through onDestroy rather than no callback.
        recordPayError(CPPayResultUtils.ResultCode.RESULT_PAY_ERROR.getReturnMsg());
        setContentView(LayoutIds.activityPay);
        showLoadingDialog(getString(StringIds.payLoading));
        fragmentManager = getFragmentManager();
        payPresenter = new CoolPaySdkPresenter(this, signInfo);
        payPresenter.initData();
        // A value of 1 tries the quick-app route first. If that route is unavailable,
        // onKfConfigUnavailable falls back to getOrderConfig, so both branches can end in
        // onOrderConfigLoaded.
        if (signInfo.getIsKFJarExist() == 1) {
            payPresenter.checkKfValid();
        } else {
            payPresenter.getOrderConfig();
        }
    }

    @Override
    public void onOrderConfigLoaded(OrderResponseConfig responseBean) {
        if (responseBean != null) {
            orderConfig = responseBean;
            CoolPayLog.logInfo("CoolPaySDKActivity", "showOrderConfig orderConfig:" + orderConfig);
            // A config is usable only if both amounts are non-empty. If either is empty, the
            // failure is reported to statistics, recorded as the result, and the activity finishes
            // without showing the dialog.
            if (TextUtils.isEmpty(orderConfig.getAmount()) || TextUtils.isEmpty(orderConfig.getPayAmount())) {
                String errorMsg = "[errorCode:-1][Server returns data:Amount or PayAmount is null..]";
                StatisticsUtils.sendPayFetchFailEvent("getConfigSuc", errorMsg);
                recordPayError("支付价格异常!");
                finish();
                return;
            }
            //请求支付成功事件统计
            StatisticsUtils.sendPayFetchEndEvent();
            // The pay app detail is fetched only when getSupportPayNow is 0. The payment dialog is
            // shown in both cases.
            if (responseBean.getSupportPayNow() == 0) {
                payPresenter.fetchPayAppDetail();
            }
            //显示支付界面
            showPayDialog();
        } else {
            //请求支付配置失败事件统计
            String errorMsg = "[errorCode:-1][Server returns data is null..]";
            StatisticsUtils.sendPayFetchFailEvent("getConfigSuc", errorMsg);
            recordPayError("获取配置信息失败!");
            finish();
        }
    }

    @Override
    public void onKfConfigLoaded(String customerSdk, String payChannelCode) {
        CoolPayLog.logInfo("CoolPaySDKActivity", "onKFConfigSuccess:customerSdk:" + customerSdk + " payChannelCode:" + payChannelCode);
        // Only the exact string "true" together with a non-empty channel goes on to order
        // creation. Any other combination falls back to the ordinary order-config path.
        if ((customerSdk.equals("true")) && !TextUtils.isEmpty(payChannelCode)) {
            CoolPayLog.logInfo("CoolPaySDKActivity", "onKFConfigSuccess: start Create the order!!");
            this.payChannelCode = payChannelCode;
            payPresenter.createOrder();
        } else {
            onKfConfigUnavailable();
        }
    }
    /**
     * Called when the payment dialog is dismissed. true rebuilds the dialog. false shows a
     * finishing spinner and finishes 500 ms later, and onDestroy then delivers whatever result the
     * dialog recorded.
     */
    public final void handleDialogRefresh(boolean hasRefreshDialog) {
        //刷新界面
        if (hasRefreshDialog) {
            showPayDialog();
        } else {
            showLoadingDialog(getString(StringIds.payFinishing));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void onOrderCreated(boolean isSuccess, String orderId, String errorMsg) {
        if (isSuccess) {
            // The outcome of orderPay comes back in onOrderPayResult, together with the channel
            // saved above.
            payPresenter.orderPay(orderId, payChannelCode);
        } else {
            recordPayError(errorMsg);
            finish();
        }
    }


    @Override
    public void onOrderPayResult(boolean isSuccess, String payData, String errorMsg, String payChannel) {
        if (isSuccess) {
            //开始走快应用支付
            CoolPayManager.getInstance().startKFPay(signInfo, payData);
            //将本sdk的缓存payResult置空
            payResult = null;
        } else {
            recordPayError(errorMsg);
        }
        finish();
    }

    @Override
    public void onKfConfigUnavailable() {
        payPresenter.getOrderConfig();
    }

    @Override
    public void onShowLoading(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void onOrderConfigError(String code, String msg) {
        // For example, code "500" and msg "timeout" send "[errorCode:500][error:timeout]" to
        // statistics and store "[500:timeout]" as the result.
        String errorMsg = "[errorCode:" + code + "][error:" + msg + "]";
        StatisticsUtils.sendPayFetchFailEvent("getConfigFail", errorMsg);
        recordPayError("[" + code + ":" + msg + "]");
        finish();
    }

    @Override
    public void initVariables() {
        CoolPayLog.logInfo("CoolPaySDKActivity", "initVariables call..");
        Intent intent = getIntent();
        // If the intent is missing, or either parcelable is absent, control falls through to
        // record an error and finish. initViews checks isFinishing and stops there.
        // initDialogHeight still runs before that check.
        if (intent != null) {
            payResponse = getIntent().getParcelableExtra("aidl_pay_response");
            signInfo = intent.getParcelableExtra("key_pay_value");
            orientation = intent.getIntExtra("key_pay_orientation", 0);
            // A copy is kept here because initDialogHeight may overwrite orientation on API 26.
            screenOrientation = orientation;
            initDialogHeight();
            CoolPayLog.logInfo("CoolPaySDKActivity", "mPayResponse:" + payResponse);
            if (signInfo != null && payResponse != null) {
                return;
            }
        }
        String errorMsg = "params is null,please check it";
        recordPayError(errorMsg);
        finish();
    }

    /**
     * 记录支付失败结果
     */
    public final void recordPayError(String msg) {
        setPayResult(CPPayResultUtils.ResultCode.RESULT_PAY_ERROR.getReturnCode(), msg);
    }

    public final void initDialogHeight() {
        int osVersion = Build.VERSION.SDK_INT;
        CoolPayLog.logInfo("CoolPaySDKActivity", "initDialogHeight:OS VERSION:" + osVersion);
        // On API 26, orientation becomes SCREEN_ORIENTATION_BEHIND, which is not PORTRAIT, so the
        // next line picks the landscape height. A portrait request on that version starts at the
        // landscape height until onResume corrects it from the actual screen.
        if (osVersion == Build.VERSION_CODES.O) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        // Only SCREEN_ORIENTATION_PORTRAIT selects the portrait height. Every other value,
        // including sensor portrait, selects the landscape height.
        dialogHeightDp = (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ? portraitDialogHeight : landscapeDialogHeight;
        CoolPayLog.logInfo("CoolPaySDKActivity", "initDialogHeight:DIALOG_HEIGHT_DP:" + dialogHeightDp);
    }

    /**
     * 构造支付页面
     */
    public final void showPayDialog() {
        // 关闭等待页面
        dismissLoadingDialog();
        // The old dialog is dismissed first, so a refresh never stacks two payment dialogs. A
        // failed dismiss is only logged, and a new dialog is built anyway.
        try {
            if (paymentDialog != null) {
                paymentDialog.dismiss();
                paymentDialog = null;
            }
        } catch (Exception e) {
            CoolPayLog.logInfoWithThrowable("CoolPaySDKActivity", "[showPayDialog] error:", e);
        }
        // onPayFinished only records the status through setPayResult. onDismissed decides between
        // rebuilding the dialog and finishing.
        PaymentMainDialog.PayResultListener resultListener = new PaymentMainDialog.PayResultListener() {
            @Override
            public void onPayFinished(int paymentStatusCode, String message) {
                CoolPayLog.logInfo("CoolPaySDKActivity", "[onPaymentStatus] code:" + paymentStatusCode + " msg:" + message);
                forwardPayResult(CoolPaySDKActivity.this, paymentStatusCode, message);
            }

            @Override
            public void onDismissed(boolean hasRefreshDialog) {
                CoolPayLog.logInfo("CoolPaySDKActivity", "[showPayDialog] hasRefreshDialog:" + hasRefreshDialog);
                forwardRefresh(CoolPaySDKActivity.this, hasRefreshDialog);
            }
        };
        paymentDialog = PaymentMainDialog.newInstance(resultListener, orderConfig);
        // The dialog cannot be cancelled, so it closes only through its own dismissal, which
        // reports back through onDismissed.
        paymentDialog.setCancelable(false);
        AppHolder.showDialogFragment(fragmentManager, paymentDialog, "PaymentMainDialog");
    }

    /**
     * 记录支付结果
     */
    public static void forwardPayResult(CoolPaySDKActivity activity, int code, String result) {
        activity.setPayResult(code, result);
    }

    /**
     * 处理是否刷新支付对话框
     */
    public static void forwardRefresh(CoolPaySDKActivity activity, boolean hasRefreshDialog) {
        activity.handleDialogRefresh(hasRefreshDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (paymentDialog != null) {
            // Passes results delivered to this activity on to the payment dialog fragment.
            paymentDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CoolPayLog.logInfo("CoolPaySDKActivity", "onConfigurationChanged newConfig:" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        CoolPayLog.logInfo("CoolPaySDKActivity", "onConfigurationChanged isLandscape:" + OrientationUtils.isLandscape());
        // Any orientation other than portrait or landscape leaves the previous height unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                dialogHeightDp = portraitDialogHeight;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                dialogHeightDp = landscapeDialogHeight;
                break;
        }
        // API 26 only. A sensor-landscape request forces the landscape height. If the payment
        // dialog is showing with a loaded config, it is marked finished, every other fragment is
        // dismissed, and the payment dialog is rebuilt. A fragment that is not a DialogFragment
        // throws ClassCastException, which is caught and logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                dialogHeightDp = landscapeDialogHeight;
            }
            if (paymentDialog != null && orderConfig != null) {
                paymentDialog.markPayFinished();
                List<Fragment> fragmentList = fragmentManager.getFragments();
                for (Fragment fragment : fragmentList) {
                    try {
                        if (!TextUtils.equals(fragment.getTag(), "PaymentMainDialog")) {
                            ((DialogFragment) fragment).dismiss();
                        }
                    } catch (Exception e) {
                        CoolPayLog.logInfoWithThrowable("CoolPaySDKActivity", "onConfigurationChanged dismiss error:", e);
                    }
                }
                handleDialogRefresh(true);
            }
        }
        CoolPayLog.logInfo("CoolPaySDKActivity", "onConfigurationChanged DIALOG_HEIGHT_DP:" + dialogHeightDp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payPresenter != null) {
            payPresenter.onDestroy();
        }
        CoolPayLog.logInfo("CoolPaySDKActivity", "[onDestroy] mPayResponse:" + payResponse + " mCoolPayResult:" + payResult);
        // The result is sent once per destroy, using whichever setPayResult call came last. A
        // payResult cleared by the quick-app path skips the callback.
        if (payResponse != null && payResult != null) {
            payResponse.onPayCallback(payResult.getResultStatus(), payResult.getResult());
        }
    }

    @Override
    public void onResume() {
        CoolPayLog.logInfo("CoolPaySDKActivity", "onResume mOrientation:" + orientation);
        int osVersion = Build.VERSION.SDK_INT;
        // The requested orientation is applied on every resume except on API 26, where the
        // activity leaves orientation alone.
        if (osVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(orientation);
        }
        CoolPayLog.logInfo("CoolPaySDKActivity", "onResume isLandscape:" + OrientationUtils.isLandscape());

        // The height follows the actual screen orientation, except that a sensor-landscape request
        // on API 26 always uses the landscape height.
        dialogHeightDp = (OrientationUtils.isLandscape()) ? landscapeDialogHeight : portraitDialogHeight;
        if (osVersion == Build.VERSION_CODES.O) {
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                dialogHeightDp = landscapeDialogHeight;
            }
        }
        CoolPayLog.logInfo("CoolPaySDKActivity", "onResume DIALOG_HEIGHT_DP:" + dialogHeightDp);
        super.onResume();
    }
}
