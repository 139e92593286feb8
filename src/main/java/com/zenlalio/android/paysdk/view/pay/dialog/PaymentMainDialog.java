/*
 * Runs the bottom-sheet checkout for one order: it shows the price, point and coupon discounts and
 * the available pay channels, then drives creation, payment and cancellation of the order. Order
 * data arrives as a Parcelable argument, initData reads it, and initListeners builds the presenter
 * and fills every section from it. Discount picks from the child dialogs trigger a price
 * recalculation, whose callback rewrites the amount and discount rows. The pay button runs
 * createOrder, then onOrderCreated and onOrderPayResult, which hands off to an external app, the
 * in-process union SDK, the Ipaynow plugin or a scan-code dialog. Every result funnels into
 * onPaySuccess or onPayFailed, and success ends in a delayed success dialog.
 */
package com.zenlalio.android.paysdk.view.pay.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zenlalio.android.paysdk.api.CoolPayManager;
import com.zenlalio.android.paysdk.config.CPPayResultUtils;
import com.zenlalio.android.paysdk.utils.AppHolder;
import com.zenlalio.android.paysdk.utils.PayAppUtils;
import com.zenlalio.android.paysdk.utils.PaymentMainView;
import com.zenlalio.android.paysdk.utils.CommonViewIds;
import com.zenlalio.android.paysdk.utils.CoolPayInfo;
import com.zenlalio.android.paysdk.utils.CoolPayLog;
import com.zenlalio.android.paysdk.utils.DialogManager;
import com.zenlalio.android.paysdk.utils.DialogStyles;
import com.zenlalio.android.paysdk.utils.DrawableIds;
import com.zenlalio.android.paysdk.utils.LayoutIds;
import com.zenlalio.android.paysdk.utils.OrientationUtils;
import com.zenlalio.android.paysdk.utils.PayPageIds;
import com.zenlalio.android.paysdk.utils.PayPreferences;
import com.zenlalio.android.paysdk.utils.PaymentMainPresenter;
import com.zenlalio.android.paysdk.utils.RequestFactory;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.utils.StringIds;
import com.zenlalio.android.paysdk.utils.PayToastUtils;
import com.zenlalio.android.paysdk.view.base.BaseDialogFragment;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.PaySuccessBean;
import com.zenlalio.android.paysdk.view.pay.bean.SelectAccount;
import com.zenlalio.android.paysdk.view.pay.bean.response.calculate.CalculateResponse;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.Accounts;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.CouponsBean;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.PayChannels;
import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as the result receiver for the integral dialog, the coupon
 * dialog and the Ipaynow plugin, so all their callbacks land on this one instance and share its
 * selection and order fields.
 */
public class PaymentMainDialog extends BaseDialogFragment implements PaymentMainView, DialogInterface.OnKeyListener, View.OnClickListener,
        PayIntegralDialog.OnIntegralSelectListener, PayCouponsDialog.OnCouponSelectListener, ReceivePayResult {

    /* 主布局 */
    public TextView payAmountView;
    /**
     * Shows the list price (orderConfig.getAmount()); updateAmountText strikes it through whenever
     * the payable amount differs from it.
     */
    public TextView originalPriceView;
    public RelativeLayout integralLayout;
    public TextView integralReduceView;
    public ImageView integralArrow;
    public TextView integralHintView;
    public RelativeLayout couponsLayout;
    public TextView couponNameView;
    public TextView couponReduceView;
    public ImageView couponArrow;
    public TextView noCouponView;
    public LinearLayout channelsContainer;
    /**
     * Shown in place of the channel list when no channel can be offered; hidePayChannels also
     * disables the pay button at the same time.
     */
    public TextView noChannelView;
    public LinearLayout aliLayout, wechatLayout, unionLayout;
    /**
     * Exactly one of these stays checked once a choice exists: the listeners in bindListeners
     * uncheck the others and re-check a box the user tries to clear.
     */
    public CheckBox aliCheckBox, wechatCheckBox, unionCheckBox;
    public TextView totalText;
    public LinearLayout payButton;
    public ProgressBar progressBar;

    /* 支付参数 */
    public PaymentMainPresenter payPresenter;
    /**
     * Read from the fragment arguments in initData; most methods dereference it, so they assume
     * initData has already run.
     */
    public OrderResponseConfig orderConfig;
    /**
     * Last successful price calculation; refreshDiscountViews reads it and is only called right
     * after it is assigned.
     */
    public CalculateResponse calculateResponse;
    /**
     * Point-deduction choice from PayIntegralDialog; cleared when a coupon is picked, and sent
     * with every calculate and create-order request.
     */
    public SelectAccount selectAccount;
    /**
     * First account whose type equals PayIntegralDialog.POINT_ACCOUNT_TYPE; its max usable value
     * is overwritten after each price calculation.
     */
    public Accounts integralAccount = null;
    /**
     * Preselected from the best policy's first coupon code in initCouponsView, so an order may
     * carry a coupon the user never chose.
     */
    public CouponsBean selectedCoupon;
    /**
     * Set at the start of createOrder and cleared on each early exit or failure path shown here;
     * onClick refuses a second pay tap while it is true.
     */
    public boolean isPaying = false;
    /**
     * Channel code resolved by getSelectPayChannel at pay time; success mapping, the yl_app result
     * branch and the statistics events all read this copy.
     */
    public String payChannel;
    /**
     * Empty until onOrderCreated succeeds; onOrderCancelled resets it to empty.
     */
    public String orderNumber = "";
    /**
     * Non-null means a payment succeeded and the success dialog is still pending; onResume uses
     * that to schedule the dialog, and showPaySuccessDialog and onPayFailed clear it.
     */
    public PaySuccessBean paySuccessBean = null;
    /**
     * Passed to PayResultListener.onDismissed; markPayFinished is the only code here that sets it.
     */
    public boolean payFinished = false;

    /* 相关弹窗 */
    public PayIntegralDialog integralDialog;
    public PayCouponsDialog couponsDialog;
    public PayAppDownloadDialog appDownloadDialog;
    public PayScanCodeDialog scanCodeDialog;
    public PaySuccessDialog paySuccessDialog;

    /* 支付结果接口 */
    public PayResultListener resultListener;

    /* 现在支付 */
    public IpaynowPlugin ipaynowPlugin;
    /**
     * Created together with the plugin and reused on every later Ipaynow payment.
     */
    public IpaynowLoading ipaynowLoading;



    /**
     * Contract toward the host: onPayFinished fires from onPaySuccess with the OK code, and
     * onDismissed fires from onDismiss whatever the outcome.
     */
    public interface PayResultListener {
        /**
         * 支付结果返回
         *
         * @param code    返回码
         * @param message 返回信息
         */
        void onPayFinished(int code, String message);

        /**
         * 页面关闭回调
         *
         * @param payFinished 是否已支付
         */
        void onDismissed(boolean payFinished);

    }

    public PaymentMainDialog() {
        // Anchors the dialog to the bottom, full width, with a height taken from
        // CoolPaySDKActivity.dialogHeightDp.
        super(Gravity.BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT, CoolPaySDKActivity.dialogHeightDp);
        setWindowAnimations(DialogStyles.dialogAnimationFromBottom);
    }

    public void setResultListener(PayResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Only orderConfig travels in the arguments Bundle under "mOrderResponseConfig", the key
     * initData reads back; the listener is held in a plain field and is not part of the arguments.
     */
    public static PaymentMainDialog newInstance(PayResultListener resultListener, OrderResponseConfig orderConfig) {
        PaymentMainDialog fragment = new PaymentMainDialog();
        fragment.setResultListener(resultListener);
        Bundle args = new Bundle();
        args.putParcelable("mOrderResponseConfig", orderConfig);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 关闭加载框
     */
    @Override
    public void onHideLoading() {
        // Hides only the loading dialog; the pay-button progress bar is managed separately by the
        // payment paths.
        dismissLoadingDialog();
    }

    /**
     * 初始化布局view
     *
     * @param mRoot view
     */
    @Override
    public void initViews(View mRoot) {
        //设置关闭按钮点击事件
        setImageOnClickListener(mRoot, this);
        //设置标题
        setTitle(mRoot, "");

        // Looks up every row of the layout; later methods toggle visibility on these references,
        // so each id must exist in LayoutIds.dialogPaymentMain.
        payAmountView = mRoot.findViewById(PayPageIds.payPriceId);
        originalPriceView = mRoot.findViewById(PayPageIds.originalPriceId);
        integralLayout = mRoot.findViewById(PayPageIds.chooseIntegralId);
        integralReduceView = mRoot.findViewById(PayPageIds.integralMoneyId);
        integralArrow = mRoot.findViewById(PayPageIds.integralRightId);
        integralHintView = mRoot.findViewById(PayPageIds.noIntegralId);
        couponsLayout = mRoot.findViewById(PayPageIds.chooseCouponsId);
        couponNameView = mRoot.findViewById(PayPageIds.couponsHintId);
        couponReduceView = mRoot.findViewById(PayPageIds.couponsMoneyId);
        couponArrow = mRoot.findViewById(PayPageIds.couponsRightId);
        noCouponView = mRoot.findViewById(PayPageIds.noCouponsId);
        channelsContainer = mRoot.findViewById(PayPageIds.channelsLayoutId);
        noChannelView = mRoot.findViewById(PayPageIds.noChannelsId);
        aliLayout = mRoot.findViewById(PayPageIds.alipayLayoutId);
        aliCheckBox = mRoot.findViewById(PayPageIds.alipayCheckboxId);
        wechatLayout = mRoot.findViewById(PayPageIds.wechatLayoutId);
        wechatCheckBox = mRoot.findViewById(PayPageIds.wechatCheckboxId);
        unionLayout = mRoot.findViewById(PayPageIds.yinlianLayoutId);
        unionCheckBox = mRoot.findViewById(PayPageIds.yinlianCheckboxId);
        totalText = mRoot.findViewById(PayPageIds.payButtonId);
        payButton = mRoot.findViewById(PayPageIds.payLayoutId);
        progressBar = mRoot.findViewById(PayPageIds.payProgressBarId);
        // The progress bar is only made visible by createOrder once a channel has been resolved.
        progressBar.setVisibility(View.GONE);
        // Listeners are bound here, before initListeners sets the initial channel check, so the
        // programmatic check in initPayChannelsView already goes through the mutual-exclusion
        // listeners.
        bindListeners();
    }

    /**
     * 初始化数据与显示
     */
    @Override
    public void initListeners() {
        // Needs orderConfig from initData and the views from initViews; the presenter reports back
        // through the PaymentMainView callbacks of this class.
        payPresenter = new PaymentMainPresenter(this);

        // The original-price row gets its strike-through from the updateAmountText call below.
        payAmountView.setText(orderConfig.getPayAmount());
        originalPriceView.setText(getString(StringIds.originalPricePrefix) + orderConfig.getAmount());

        initIntegralView();
        initCouponsView();
        // The three sections fill their views independently; each one catches its own exceptions
        // and falls back to its empty state, so one bad section does not block the others.
        initPayChannelsView();
        //初始化显示支付金额
        updateAmountText(orderConfig.getPayAmount());
        //初始化曝光埋点
        reportExposure();
    }

    /**
     * Sends one exposure event per visible widget; the channel events depend on layout visibility,
     * so this must run after initPayChannelsView has hidden or shown the channel rows.
     */
    public void reportExposure() {
        StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Close");
        StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "PayPrice");
        StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "OriginalPrice");
        StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Integral");
        StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Coupons");
        if (aliLayout.getVisibility() == View.VISIBLE) {
            StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Ali_pay");
        }
        if (wechatLayout.getVisibility() == View.VISIBLE) {
            StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Wechat_pay");
        }
        if (unionLayout.getVisibility() == View.VISIBLE) {
            StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Union_pay");
        }
        StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Payment_btn");

        logEvent(imageView, "Close", "");
        logEvent(integralLayout, "Integral", "");
        logEvent(couponsLayout, "Coupons", "");
        logEvent(payButton, "Payment_btn", "");
    }

    /**
     * 绑定控件点击及选中事件
     */
    public final void bindListeners() {
        // Every clickable row routes to onClick; tapping a channel row only checks its box, and
        // the box listeners do the rest.
        integralLayout.setOnClickListener(this);
        couponsLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        unionLayout.setOnClickListener(this);
        // Mutual exclusion between the three boxes: checking one stores its index (0 wechat, 1
        // ali, 2 union, the same numbers startCoolPayActivity receives as payType) and unchecks
        // the others. The nested unchecks fire the other listeners with false, and those find this
        // box checked and leave it alone. If the user clears the only checked box, none is
        // checked, so the box is set back on.
        wechatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //保存选中的支付渠道
                    PayPreferences.getInstance().putInt(PayPreferences.KEY_SELECT_PAY_CHANNEL,0);
                    StatisticsUtils.sendPayClickWidgetEvent(getPageName(), "check_Wechat");
                    aliCheckBox.setChecked(false);
                    unionCheckBox.setChecked(false);
                } else {
                    if (!aliCheckBox.isChecked() && !unionCheckBox.isChecked()) {
                        wechatCheckBox.setChecked(true);
                    }
                }
            }
        });
        aliCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //保存选中的支付渠道
                    PayPreferences.getInstance().putInt(PayPreferences.KEY_SELECT_PAY_CHANNEL,1);

                    StatisticsUtils.sendPayClickWidgetEvent(getPageName(), "check_Ali");
                    wechatCheckBox.setChecked(false);
                    unionCheckBox.setChecked(false);
                } else {
                    if (!wechatCheckBox.isChecked() && !unionCheckBox.isChecked()) {
                        aliCheckBox.setChecked(true);
                    }
                }
            }
        });
        unionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //保存选中的支付渠道
                    PayPreferences.getInstance().putInt(PayPreferences.KEY_SELECT_PAY_CHANNEL,2);

                    StatisticsUtils.sendPayClickWidgetEvent(getPageName(), "check_Union");
                    wechatCheckBox.setChecked(false);
                    aliCheckBox.setChecked(false);
                } else {
                    if (!wechatCheckBox.isChecked() && !aliCheckBox.isChecked()) {
                        unionCheckBox.setChecked(true);
                    }

                }
            }
        });
        //监听返回键
        getDialog().setOnKeyListener(this);

    }

    /**
     * 初始化积分
     */
    public final void initIntegralView() {
        try {
            // Without a best policy, the integral row always shows its empty state, even if
            // accounts exist.
            if (orderConfig.getBestPolicy() == null) {
                showNoIntegralView();
                return;
            }
            List<Accounts> accounts = orderConfig.getAccounts();
            if (accounts == null || accounts.size() == 0) {
                showNoIntegralView();
                return;
            }
            //积分抵扣
            for (Accounts account : accounts) {
                // Stops at the first point-type account; if no account matches, integralAccount
                // stays null and the row falls back to the empty state.
                if (account.getAccountType().equals(PayIntegralDialog.POINT_ACCOUNT_TYPE)) {
                    integralAccount = account;
                    break;
                }
            }
            if (integralAccount != null && integralAccount.getLeftValue() > 0) {
                integralHintView.setVisibility(View.VISIBLE);
                integralArrow.setVisibility(View.VISIBLE);
                integralReduceView.setVisibility(View.GONE);
                // The amount is compared as text, so only the exact string "0.00" counts as
                // nothing left to pay, and then points are shown as unusable whatever their
                // balance.
                if (!orderConfig.getPayAmount().equals("0.00")) {
                    //积分可以用就显示可用，不可用显示不可用
                    if (integralAccount.getMaxUseValue() > 0) {
                        integralHintView.setText(getString(StringIds.integralAvailable));
                    } else {
                        integralHintView.setText(getString(StringIds.integralUnavailable));
                    }
                } else {
                    integralHintView.setText(getString(StringIds.integralUnavailable));
                }
            } else {
                showNoIntegralView();
            }
        } catch (Exception e) {
            CoolPayLog.logErrorWithThrowable("PaymentMainDialog", "setIntegralMoneyView ERROR:", e);
            showNoIntegralView();
        }

    }

    /**
     * 初始化优惠券
     */
    public final void initCouponsView() {
        try {
            if (orderConfig.getBestPolicy() == null) {
                showNoCouponView();
                return;
            }
            // Only the first code in the best policy is used; it is looked up in the full coupon
            // list to find its name and reduction.
            List<String> most = orderConfig.getBestPolicy().getCoupons();
            if (most == null || most.size() == 0) {
                showNoCouponView();
                return;
            }
            List<CouponsBean> couponsBeanList = orderConfig.getCoupons();
            if (couponsBeanList == null) {
                showNoCouponView();
                return;
            }
            boolean isShow = false;
            String couponsMost = most.get(0);
            for (CouponsBean couponsBean : couponsBeanList) {
                // A match also sets selectedCoupon, so this coupon is applied at create-order time
                // unless the user changes it.
                if (couponsBean.getCouponCode().equals(couponsMost)) {
                    //赋值选择的优惠券
                    selectedCoupon = couponsBean;
                    couponNameView.setText(couponsBean.getCouponName());
                    couponReduceView.setText(getString(StringIds.reducePriceFormat, couponsBean.getReducePrice()));
                    showCouponView();
                    isShow = true;
                    break;
                }
            }
            // Reached when the best-policy code is absent from the coupon list; selectedCoupon is
            // then left unset.
            if (!isShow) {
                showNoCouponView();
            }
        } catch (Exception e) {
            CoolPayLog.logErrorWithThrowable("PaymentMainDialog", "setCouponsView ERROR:", e);
            showNoCouponView();
        }

    }

    public final void initPayChannelsView() {
        try {
            List<PayChannels> payChannels = orderConfig.getPayChannels();
            if (payChannels == null || payChannels.size() == 0) {
                hidePayChannels();
                return;
            }
            PayChannels wechat = null, ali = null, union = null;
            // Codes other than ali_app, wx_app and yl_app are ignored, and a repeated code
            // overrides an earlier one of the same code.
            for (PayChannels channel : payChannels) {
                if (channel.getCode().equals("ali_app")) {
                    ali = channel;
                } else if (channel.getCode().equals("wx_app")) {
                    wechat = channel;
                } else if (channel.getCode().equals("yl_app")) {
                    union = channel;
                }
            }
            // A channel is offered only when it is present and its show flag equals 1; any other
            // value hides its row.
            boolean isAliPay = ali != null && ali.getShow() == 1;
            aliLayout.setVisibility(isAliPay ? View.VISIBLE : View.GONE);
            boolean isWechatPay = wechat != null && wechat.getShow() == 1;
            wechatLayout.setVisibility(isWechatPay ? View.VISIBLE : View.GONE);
            boolean isUnionPay = union != null && union.getShow() == 1;
            unionLayout.setVisibility(isUnionPay ? View.VISIBLE : View.GONE);

            if (!isWechatPay && !isAliPay && !isUnionPay) {
                hidePayChannels();
            } else {
                //校验上一次选中支付渠道
                int selectedPayChannel = PayPreferences.getInstance().getInt(PayPreferences.KEY_SELECT_PAY_CHANNEL,-1);
                switch (selectedPayChannel){
                    case 0:
                        if (isWechatPay){
                            wechatCheckBox.setChecked(true);
                        }
                        break;
                    case 1:
                        if (isAliPay){
                            aliCheckBox.setChecked(true);
                        }
                        break;
                    case 2:
                        if (isUnionPay){
                            unionCheckBox.setChecked(true);
                        }
                        break;
                    // With no saved choice, the first visible channel is checked, in the order
                    // wechat, ali, union.
                    default:
                        if (isWechatPay){
                            wechatCheckBox.setChecked(true);
                        } else if(isAliPay){
                            aliCheckBox.setChecked(true);
                        } else if(isUnionPay){
                            unionCheckBox.setChecked(true);
                        }
                        break;
                }
                showChannelsView();
            }
        } catch (Exception e) {
            CoolPayLog.logErrorWithThrowable("PaymentMainDialog", "setPayChannelsView ERROR:", e);
            hidePayChannels();
        }
    }

    @Override
    public void initData() {
        // Throws if the arguments are missing, since toString is called on the result; newInstance
        // always provides them.
        orderConfig = getArguments().getParcelable("mOrderResponseConfig");
        CoolPayLog.logInfo("PaymentMainDialog", "initVariables orderConfig:" + orderConfig.toString());
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialogPaymentMain;
    }

    /**
     * Shows the reduction amount in place of the hint; used when the calculated point reduction is
     * non-zero.
     */
    public final void showIntegralView() {
        integralHintView.setVisibility(View.GONE);
        integralArrow.setVisibility(View.VISIBLE);
        integralReduceView.setVisibility(View.VISIBLE);
    }

    public final void showNoIntegralView() {
        integralReduceView.setVisibility(View.GONE);
        integralArrow.setVisibility(View.VISIBLE);
        integralHintView.setVisibility(View.VISIBLE);
    }

    public final void showCouponView() {
        couponNameView.setVisibility(View.VISIBLE);
        couponReduceView.setVisibility(View.VISIBLE);
        couponArrow.setVisibility(View.VISIBLE);
        noCouponView.setVisibility(View.GONE);
    }

    public final void showNoCouponView() {
        couponNameView.setVisibility(View.GONE);
        couponReduceView.setVisibility(View.GONE);
        couponArrow.setVisibility(View.VISIBLE);
        noCouponView.setVisibility(View.VISIBLE);
        // Only in portrait is the coupon row forced visible; in other orientations its visibility
        // is left as the layout or earlier code set it.
        if (OrientationUtils.isPortrait()) {
            couponsLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void showChannelsView() {
        channelsContainer.setVisibility(View.VISIBLE);
        noChannelView.setVisibility(View.GONE);
        // Together with hidePayChannels this keeps the button's enabled state and background tied
        // to whether any channel is offered.
        payButton.setBackgroundResource(DrawableIds.selectorCornersButton);
        payButton.setEnabled(true);
    }

    public final void hidePayChannels() {
        channelsContainer.setVisibility(View.GONE);
        noChannelView.setVisibility(View.VISIBLE);
        payButton.setBackgroundResource(DrawableIds.cornersButtonNoUseBg);
        payButton.setEnabled(false);
    }

    /**
     * 计算支付金额CallBack
     */
    @Override
    public void onCalculateSuccess(CalculateResponse calculateResponse) {
        // A null response leaves the previous amount and discounts on screen and only shows a
        // toast.
        if (calculateResponse != null) {
            this.calculateResponse = calculateResponse;
            payAmountView.setText(calculateResponse.getPayAmount());
            // The recalculated amount replaces orderConfig's pay amount, so later create-order,
            // zero-amount and scan-code paths use the discounted figure.
            orderConfig.setPayAmount(this.calculateResponse.getPayAmount());
            updateAmountText(orderConfig.getPayAmount());

            CoolPayLog.logInfo("PaymentMainDialog", "mCalculateResponse:" + this.calculateResponse);

            CoolPayLog.logInfo("PaymentMainDialog", "mSelectAccounts:" + selectAccount);
            if (selectAccount != null) {
                // Keeps the chosen integral entry in step with the server's reduction so later
                // statistics and order requests carry the current value.
                selectAccount.setReducePrice(this.calculateResponse.getPointReducePrice());
            }
            if (integralAccount != null) {
                integralAccount.setMaxUseValue(this.calculateResponse.getMaxDeductiblePoints());
            }

            refreshDiscountViews();
        } else {
            PayToastUtils.showResToast(StringIds.calculateFailed);
        }
    }

    /**
     * Reads calculateResponse, so it must only run after onCalculateSuccess has stored a non-null
     * response.
     */
    public final void refreshDiscountViews() {
        // 积分抵扣
        if (TextUtils.isEmpty(calculateResponse.getPointReducePrice())
                || calculateResponse.getPointReducePrice().equals("0.00")) {
            if (calculateResponse.getMaxDeductiblePoints() > 0) {
                integralHintView.setText(getString(StringIds.integralAvailable));
            } else if (integralAccount != null && integralAccount.getLeftValue() > 0) {
                integralHintView.setText(getString(StringIds.integralUnavailable));
            } else {
                integralHintView.setText(getString(StringIds.noIntegral));
            }
            showNoIntegralView();
        } else {
            integralReduceView.setText(getString(StringIds.reducePriceFormat, calculateResponse.getPointReducePrice()));
            showIntegralView();
        }

        //优惠券抵扣
        if (selectedCoupon != null) {
            couponNameView.setText(selectedCoupon.getCouponName());
            couponReduceView.setText(getString(StringIds.reducePriceFormat, selectedCoupon.getReducePrice()));
            showCouponView();
        } else {
            showNoCouponView();
        }
    }

    /**
     * 请求出错
     *
     * @param error 错误信息
     */
    @Override
    public void onError(String error) {
        onHideLoading();
        PayToastUtils.showToast(error);
    }

    /**
     * 请求结束，重置支付状态
     */
    @Override
    public void onOrderCancelled(boolean success, String orderId) {
        // Full reset of the pay state, so the next pay tap starts a fresh order with an empty
        // orderNumber.
        dismissLoadingDialog();
        isPaying = false;
        progressBar.setVisibility(View.GONE);
        orderNumber = "";
    }

    /**
     * 生成订单 CallBack
     *
     * @param success       标记是否成功 TRUE 成功 ，FALSE 失败
     * @param result        成功为订单号
     * @param errorDescribe 服务端描述
     */
    @Override
    public void onOrderCreated(boolean success, String result, String errorDescribe) {
        if (success) {
            orderNumber = result;
            //订单创建成功埋点
            StatisticsUtils.reportPayOrderCreateEvent(orderConfig, selectedCoupon, selectAccount, result);
            //如果支付金额为0，直接支付成功
            if (orderConfig.getPayAmount().equals("0.00")) {
                onPaySuccess();
                scheduleDismiss();
                return;
            }
            //埋点-拉起支付
            StatisticsUtils.sendPayPayFetchEndEvent(orderNumber, orderConfig, selectedCoupon, selectAccount, payChannel);
            //请求下一步支付参数
            payPresenter.orderPay(result, payChannel);
        } else {
            // Order creation failed, so no order exists to cancel; only the button state is
            // restored.
            isPaying = false;
            progressBar.setVisibility(View.GONE);
            PayToastUtils.showToast(errorDescribe);

        }
    }

    /**
     * 下一步支付参数 CallBack
     *
     * @param success         标记是否成功 TRUE 成功 ，FALSE 失败
     * @param result          成功为payInfo，失败为 错误结果
     * @param errorDescribe   服务端描述
     * @param orderPayChannel 支付渠道
     */
    @Override
    public void onOrderPayResult(boolean success, String result, String errorDescribe, String orderPayChannel) {
        if (success) {
            //埋点-拉起支付-结束
            StatisticsUtils.sendPayPayEndEvent(orderNumber, orderConfig, selectedCoupon, selectAccount, payChannel,
                    "successful!");
            //埋点-跳转支付【开始】
            StatisticsUtils.sendPayPayStartEvent(orderNumber, orderConfig, selectedCoupon, selectAccount, orderPayChannel);
            CoolPayLog.logInfo("PaymentMainDialog", "onOrderPayStatus:data:" + result);
            // Dispatches on the server-returned channel, which may differ from payChannel.
            // Example: wx_app goes to the external app with payType 0, while yl_app uses the
            // external app only when the union external option is on and otherwise the in-process
            // SDK.
            switch (orderPayChannel) {
                case "wx_app":
                    startCoolPayActivity(result, 0);
                    break;
                case "ali_app":
                    startCoolPayActivity(result, 1);
                    break;
                case "yl_app":
                    // isUnionExternalAvailable checks payChannel, the locally chosen code, not
                    // orderPayChannel.
                    if (isUnionExternalAvailable()) {
                        startCoolPayActivity(result, 2);
                    } else {
                        startUnionPay(result);
                    }
                    break;
                case "now_wx":
                case "now_ali":
                    startIpaynowPay(result);
                    break;
                case "wx_native":
                    showScanCodeDialog(result);
                    break;
                // An unknown channel is only logged; isPaying stays true and the progress bar
                // keeps showing.
                default:
                    CoolPayLog.logInfo("PaymentMainDialog", "Not found:" + orderPayChannel);
                    break;
            }
        } else {
            PayToastUtils.showToast(errorDescribe);
            isPaying = false;
            progressBar.setVisibility(View.GONE);
            //埋点-拉起支付-结束
            StatisticsUtils.sendPayPayEndEvent(orderNumber, orderConfig, selectedCoupon, selectAccount, payChannel,
                    "获取支付参数失败:" + errorDescribe);
            //支付失败时回调
            onPayFailed();
        }
    }

    public final void updateAmountText(String amount) {
        // Example: amount "8.00" against an original "10.00" sets the strike flag on the original
        // price; equal text, or no orderConfig yet, shows it plain.
        totalText.setText(getString(StringIds.payButtonFormat, amount));
        if (orderConfig == null || amount.equals(orderConfig.getAmount())) {
            originalPriceView.getPaint().setFlags((Paint.ANTI_ALIAS_FLAG));
        } else {
            originalPriceView.getPaint().setFlags((Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));
        }
        // Changing the paint flags does not redraw the view, so an explicit invalidate is needed.
        originalPriceView.invalidate();
    }

    /* ================== 回调处理 ================== */

    /**
     * 显示加载提示
     *
     * @param message 提示文字
     */
    @Override
    public void onShowLoading(String message) {
        showLoadingDialog(message);
    }

    @Override
    public void onIntegralSelected(SelectAccount selectAccounts) {
        // Each selection change triggers a new calculation; the coupon is kept as it is.
        this.selectAccount = selectAccounts;
        requestCalculate();
    }

    @Override
    public void onCouponSelected(CouponsBean couponsBean) {
        this.selectedCoupon = couponsBean;
        // A chosen coupon and a point deduction are not combined: picking a coupon drops the point
        // choice before recalculating, while clearing the coupon (null) leaves the point choice
        // untouched.
        if (selectedCoupon != null) {
            //使用了优惠券,清空积分抵扣
            selectAccount = null;
        }
        requestCalculate();
    }

    public final void showExitConfirm() {
        DialogManager.DialogConfig config = new DialogManager.DialogConfig();
        config.setTitle(getString(StringIds.exitDialogTitle));
        config.setMessage(getString(StringIds.exitDialogMessage));
        config.setLeftButtonText(getString(StringIds.exitDialogLeftButton));
        config.setRightButtonText(getString(StringIds.exitDialogRightButton));
        // Both the close button and the back key reach this dialog; only the right button
        // dismisses the payment sheet itself.
        config.setCancelable(true);
        config.setButtonListener(new DialogManager.DialogActionListener() {
            @Override
            public void onLeftClick(Dialog dialog) {
                dialog.dismiss();
                StatisticsUtils.sendPayClickWidgetEvent(getPageName(), "Prompt_Cancel");
            }

            @Override
            public void onRightClick(Dialog dialog) {
                dialog.dismiss();
                StatisticsUtils.sendPayClickWidgetEvent(getPageName(), "Prompt_confirm");
                PaymentMainDialog.this.dismiss();
            }
        });
        DialogManager.getInstance().showDialog(getActivity(), config);
    }

    public final void showIntegralDialog() {
        // When no point account was found, a zeroed placeholder is passed so the integral dialog
        // always gets a non-null account.
        Accounts account = integralAccount;
        if (account == null) {
            account = new Accounts();
            account.setAccountType("");
            account.setLeftValue(0);
            account.setMaxUseValue(0);
        }
        integralDialog = PayIntegralDialog.newInstance(account, this);
        AppHolder.showDialogFragment(getFragmentManager(), integralDialog, "PayIntegralDialog");
    }

    public final void showAppDownloadDialog() {
        appDownloadDialog = PayAppDownloadDialog.newInstance();
        // Closing the download prompt is the only thing that unlocks the pay button after
        // createOrder returns early for a missing or outdated external app.
        appDownloadDialog.setDismissListener(new PayAppDownloadDialog.DismissListener() {
            @Override
            public void onDismiss() {
                //下载弹窗关闭后恢复支付按钮状态
                isPaying = false;
                progressBar.setVisibility(View.GONE);
            }
        });
        AppHolder.showDialogFragment(getFragmentManager(), appDownloadDialog, "PayAppDownloadDialog");
    }

    public final void showCouponsDialog() {
        // A missing coupon list is replaced with an empty one so the coupons dialog always gets a
        // list.
        List<CouponsBean> couponsBeans = orderConfig.getCoupons();
        if (couponsBeans == null) {
            couponsBeans = new ArrayList<>();
        }
        couponsDialog = PayCouponsDialog.newInstance(couponsBeans, this);
        AppHolder.showDialogFragment(getFragmentManager(), couponsDialog, "PayCouponsDialog");
    }

    public final void showScanCodeDialog(String codeUrl) {
        // The scan-code dialog receives the current order number and the possibly recalculated pay
        // amount; its failure callback cancels that order.
        scanCodeDialog = PayScanCodeDialog.newInstance(orderNumber, codeUrl, orderConfig.getPayAmount(),
                new PayScanCodeDialog.OnPayResultListener() {

                    @Override
                    public void onSuccess() {
                        onPaySuccess();
                        scheduleDismiss();
                    }

                    @Override
                    public void onFailure() {
                        onPayFailed();
                    }

                });
        AppHolder.showDialogFragment(getFragmentManager(), scanCodeDialog, "PayScanCodeDialog");
    }

    public final void showPaySuccessDialog() {
        // Confirming the success dialog dismisses the payment sheet, which in turn reports
        // onDismissed to the host.
        paySuccessDialog = PaySuccessDialog.newInstance(paySuccessBean, new PaySuccessDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dismiss();
            }
        });
        // shown once: a later resume does not show it again
        paySuccessBean = null;
        // Not cancelable, so confirm is the only way out of the success dialog.
        paySuccessDialog.setCancelable(false);
        AppHolder.showDialogFragment(getFragmentManager(), paySuccessDialog, "PaySuccessDialog");
    }

    /**
     * 支付成功
     */
    public final void onPaySuccess() {
        // The timestamp is taken before any listener or statistics call, so it reflects the moment
        // success was detected.
        String payDate = PayAppUtils.getCurrentTime();
        isPaying = false;
        progressBar.setVisibility(View.GONE);
        // The button stays disabled after success, so no second order can start from this dialog.
        payButton.setEnabled(false);
        totalText.setText(getString(StringIds.paymentCompleted));
        if (resultListener != null) {
            // The host hears about success before the success dialog appears; that dialog is shown
            // later by scheduleDismiss.
            resultListener.onPayFinished(CPPayResultUtils.ResultCode.RESULT_PAY_OK.getReturnCode(), "支付成功");
        }
        //埋点-支付成功
        StatisticsUtils.sendPayPaySuccEvent(orderNumber, orderConfig, selectedCoupon, selectAccount, payChannel);
        //记录支付成功信息
        paySuccessBean = new PaySuccessBean();
        // Uses the displayed amount text, which onCalculateSuccess keeps equal to the latest
        // calculated amount.
        paySuccessBean.setPayAmount(payAmountView.getText().toString());
        // A channel code not listed here leaves the pay type unset on the bean.
        switch (payChannel) {
            case "now_ali":
                paySuccessBean.setPayType(getString(StringIds.payTypeAlipay));
                break;
            case "ali_app":
                paySuccessBean.setPayType(getString(StringIds.payTypeAlipay));
                break;
            case "wx_app":
                paySuccessBean.setPayType(getString(StringIds.payTypeWechat));
                break;
            case "wx_native":
                paySuccessBean.setPayType(getString(StringIds.payTypeWechat));
                break;
            case "now_wx":
                paySuccessBean.setPayType(getString(StringIds.payTypeWechat));
                break;
            case "yl_app":
                paySuccessBean.setPayType(getString(StringIds.payTypeUnion));
                break;
        }
        paySuccessBean.setOrderNumber(orderNumber);
        paySuccessBean.setPayDate(payDate);
    }

    /**
     * 标记支付完成
     */
    public void markPayFinished() {
        payFinished = true;
    }

    /**
     * 支付失败
     */
    public final void onPayFailed() {
        // Clearing the bean stops onResume from showing a success dialog for a payment that
        // failed.
        paySuccessBean = null;
        //埋点-支付订单-取消
        StatisticsUtils.sendPayOrderCancelEvent(orderConfig, selectedCoupon, selectAccount, orderNumber);
        // Cancels the server order; onPayFailed itself does not reset isPaying or the progress
        // bar.
        payPresenter.cancelOrder(orderNumber);
    }

    public final void requestCalculate() {
        // The loading dialog opened here is closed by the presenter's callbacks through
        // onHideLoading.
        onShowLoading(getString(StringIds.calculatingLoading));
        payPresenter.calculatePrice(orderConfig, selectAccount, selectedCoupon);
    }

    public final void createOrder() {
        // Set before any check so that double taps are blocked while the environment checks run;
        // each early return below clears it again.
        isPaying = true;
        payChannel = getSelectPayChannel();
        if (TextUtils.isEmpty(payChannel)) {
            PayToastUtils.showResToast(StringIds.selectPayChannelHint);
            isPaying = false;
            progressBar.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The external-app checks apply only when supportPayNow is 0; otherwise the order goes
        // straight to the presenter.
        if (orderConfig.getSupportPayNow() == 0) {
            // Every channel except wx_native needs the external app. Example: with the app
            // missing, ali_app shows the download prompt, while wx_native skips it and continues.
            if (!PayAppUtils.isAppEnabled("com.coolpad.pay") && (!isWxNative() || isUnionExternalAvailable())) {
                // 未安装 酷派支付
                showAppDownloadDialog();
                // installClicked still true here means the user tapped install earlier, yet the
                // app is still missing, so an install failure is reported and the flag is cleared.
                if (PayAppDownloadDialog.installClicked) {
                    //埋点-安装失败
                    StatisticsUtils.sendPayInstallFailEvent("PayAppDownloadPage", "用户取消安装!");
                    PayAppDownloadDialog.installClicked = false;
                }
                return;
            }
            int payAppCode = PayAppUtils.getVersionCode("com.coolpad.pay");
            CoolPayLog.logInfo("PaymentMainDialog", "initCreateOrder:payAppCode:" + payAppCode);
            // A version code of -1 skips both version checks; any other code below 129 forces the
            // upgrade prompt before the server-side minimum is even checked.
            if (payAppCode != -1 && payAppCode < 129) {
                // 酷派支付版本过低升级
                showAppDownloadDialog();
                return;
            }
            AppDetailDto payAppDetailDto = RequestFactory.getInstance().getPayAppDetail();
            if (payAppDetailDto != null) {
                CoolPayLog.logInfo("PaymentMainDialog", "initCreateOrder:services versionCode:" + payAppDetailDto.getVersionCode());
                // Compares against the minimum version returned by RequestFactory; with no detail
                // available, this check is skipped.
                if (payAppCode != -1 && payAppCode < payAppDetailDto.getVersionCode()) {
                    // 对应支付版本过低升级
                    showAppDownloadDialog();
                    return;
                }
            }
            //支付环境检查通过之后判断是否下载页面点击安装后返回
            if (PayAppDownloadDialog.installClicked) {
                //埋点-安装结束
                StatisticsUtils.sendPayInstallEndEvent(getPageName());
                PayAppDownloadDialog.installClicked = false;
            }
        }
        payPresenter.createOrder(orderConfig, selectAccount, selectedCoupon, payChannel);
    }

    /**
     * @return 获取支付渠道
     */
    public final String getSelectPayChannel() {
        String payType = null;
        // The same wechat and ali boxes map to app codes when supportPayNow is 0 and to now_ codes
        // otherwise.
        if (orderConfig.getSupportPayNow() == 0) {
            //使用wx_app
            if (wechatCheckBox.isChecked()) {
                payType = "wx_app";
            }
            if (aliCheckBox.isChecked()) {
                payType = "ali_app";
            }
        } else {
            //使用now_wx
            if (wechatCheckBox.isChecked()) {
                payType = "now_wx";
            }
            if (aliCheckBox.isChecked()) {
                payType = "now_ali";
            }
        }
        // The union box is checked last, so yl_app wins whenever it is checked.
        if (unionCheckBox.isChecked()) {
            payType = "yl_app";
        }
        //选择微信支付但未安装微信时使用wx_native
        if ((TextUtils.equals(payType, "wx_app") || TextUtils.equals(payType, "now_wx"))
                && !PayAppUtils.isAppEnabled("com.tencent.mm")) {
            payType = "wx_native";
        }
        CoolPayLog.logInfo("PaymentMainDialog", "getSelectPayChannel:PayType:" + payType);
        return payType;
    }

    public final boolean isWxNative() {
        return TextUtils.equals(payChannel, "wx_native");
    }

    public final boolean isUnionExternalAvailable() {
        // True only for the yl_app channel and only when CoolPayManager reports the external union
        // option as open.
        return TextUtils.equals(payChannel, "yl_app") && CoolPayManager.getInstance().hasUnionExternalOpen();
    }

    /* ================== 拉起支付 ================== */

    /**
     * 处理酷派支付及银联支付返回结果
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CoolPayLog.logInfo("PaymentMainDialog", "[requestCode:" + requestCode + "][resultCode:" + resultCode + "]");
        // Result from the external app launched by startCoolPayActivity: returnCode 0 is success;
        // anything else, including the -1 default for a missing extra, is treated as failure.
        if (CPPayResultUtils.CP_PRIVATE_PAY_RESULTCODE == resultCode
                && requestCode == CPPayResultUtils.CP_PRIVATE_PAY_REQUESTCODE) {
            int returnCode = data.getIntExtra("returnCode", -1);
            String returnMsg = data.getStringExtra("returnMsg");
            CoolPayLog.logInfo("PaymentMainDialog", "[returnCode:" + returnCode + "][returnMsg:" + returnMsg + "]");
            if (returnCode == 0) {
                // Success here does not call scheduleDismiss; onResume, which runs after the
                // result is delivered when returning from the launched activity, sees
                // paySuccessBean and schedules it.
                onPaySuccess();
            } else {
                PayToastUtils.showToast(returnMsg);
                //埋点-支付-失败
                StatisticsUtils.sendPayPayFailEvent(orderNumber, orderConfig, selectedCoupon, selectAccount, payChannel, returnMsg);
                onPayFailed();
            }
        } else if (data != null && TextUtils.equals(payChannel, "yl_app")) {
            Bundle bundle = data.getExtras();
            String payRes = bundle.getString("pay_result", "");
            if (payRes.equalsIgnoreCase("success")) {
                onPaySuccess();
            } else {
                StatisticsUtils.sendPayPayFailEvent(orderNumber, orderConfig, selectedCoupon, selectAccount, payChannel, payRes);
                PayToastUtils.showResToast(StringIds.unionPayFailed);
                onPayFailed();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == CommonViewIds.ivHeadClose) {
            showExitConfirm();
        } else if (viewId == PayPageIds.payLayoutId) {
            //防止二次点击
            if (isPaying) {
                PayToastUtils.showResToast(StringIds.payInProgress);
                return;
            }
            createOrder();
        } else if (viewId == PayPageIds.chooseIntegralId) {
            showIntegralDialog();
        } else if (viewId == PayPageIds.chooseCouponsId) {
            showCouponsDialog();
        } else if (viewId == PayPageIds.alipayLayoutId) {
            // Row taps only check the box; the checkbox listener saves the choice and unchecks the
            // other boxes.
            aliCheckBox.setChecked(true);
        } else if (viewId == PayPageIds.wechatLayoutId) {
            wechatCheckBox.setChecked(true);
        } else if (viewId == PayPageIds.yinlianLayoutId) {
            unionCheckBox.setChecked(true);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The plugin exists only if an Ipaynow payment was started, hence the null check.
        if (ipaynowPlugin != null) {
            ipaynowPlugin.onActivityDestroy(); // 释放现在支付插件
        }
        // Cancels pending presenter requests so no callback reaches views that are already
        // destroyed.
        payPresenter.cancelRequests();
    }

    /**
     * dismiss回调
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (resultListener != null) {
            // Reports whether payFinished was set; the host gets this on every dismissal path,
            // including confirm on the success dialog.
            resultListener.onDismissed(payFinished);
        }
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        StringBuilder sb = new StringBuilder();
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String errorMsg = responseParams.respMsg;
        // "00" is success. Every other code, including cancel ("02"), shows a toast, records the
        // failure and cancels the order through onPayFailed.
        if (respCode.equals("00")) {
            onPaySuccess();
        } else {
            if (respCode.equals("02")) {
                PayToastUtils.showResToast(StringIds.payCanceled);
            } else {
                PayToastUtils.showToast(getString(StringIds.payFailedFormat, errorMsg));
            }
            //埋点-支付失败-支付渠道返回失败
            StatisticsUtils.sendPayPayFailEvent(orderNumber, orderConfig, selectedCoupon, selectAccount, payChannel,
                    "[errorCode:" + errorCode + "][errorMsg:" + errorMsg + "]");
            onPayFailed();
        }
        // Builds a log-only summary; the branch labels in the text mark 01 as failure and 03 as
        // unknown, and any other code is logged raw.
        if (respCode.equals("00")) {
            sb.append("交易状态:成功");
        } else if (respCode.equals("02")) {
            sb.append("交易状态:取消");
        } else if (respCode.equals("01")) {
            sb.append("交易状态:失败").append("\n");
            sb.append("错误码:").append(errorCode);
            sb.append("原因:" + errorMsg);

        } else if (respCode.equals("03")) {
            sb.append("交易状态:未知").append("\n");
            sb.append("原因:" + errorMsg);
        } else {
            sb.append("respCode=").append(respCode).append("\n");
            sb.append("respMsg=" + errorMsg);
        }
        CoolPayLog.logInfo("PaymentMainDialog", "[onIpaynowTransResult][" + sb.toString() + "]");
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Handles only ACTION_UP, so one press opens one confirmation; returning true consumes the
        // event so the dialog's own back handling does not close it.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        CoolPayLog.logInfo("PaymentMainDialog", "onResume call：mPaySuccessBean=" + paySuccessBean);
        // A pending success, set by onPaySuccess while another activity was in front, is shown
        // once the sheet is visible again.
        if (paySuccessBean != null) {
            scheduleDismiss();
        }
    }

    /* ================== 拉取支付Activity ================== */

    /**
     * 拉起app支付客户端
     *
     * @param payment 支付参数
     * @param payType 支付类型
     */
    public final void startCoolPayActivity(String payment, int payType) {
        try {
            CoolPayLog.logInfo("PaymentMainDialog", "[initCoolPayPay][mPayInfo:" + payment + "] payType:" + payType);
            Bundle bundle = new Bundle();
            // The external app receives the caller's package, the server pay info and the payType
            // (0 wechat, 1 ali, 2 union); its answer comes back in onActivityResult under
            // CP_PRIVATE_PAY_REQUESTCODE.
            bundle.putString("packageName", PayAppUtils.getPackageName());
            bundle.putString("mPayInfo", payment);
            bundle.putInt("mPayType", payType);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setComponent(new ComponentName("com.coolpad.pay",
                    "com.coolpad.pay.privatepay.PrivatePayActivity"));
            startActivityForResult(intent, CPPayResultUtils.CP_PRIVATE_PAY_REQUESTCODE);
        } catch (Exception e) {
            CoolPayLog.logErrorWithThrowable("PaymentMainDialog", "[initCoolPayPay] e:", e);
            PayToastUtils.showToast("支付异常:[" + payType + "]:" + e.getMessage());
            onPayFailed();
        }
    }

    public final void startUnionPay(String payInfo) {
        CoolPayLog.logInfo("PaymentMainDialog", "[startYLPay][mPayInfo:" + payInfo + "] 00");
        try {
            // The union SDK reports back through onActivityResult, handled by the yl_app branch
            // there.
            UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class, null, null, payInfo,
                    CoolPayInfo.unionPayServerMode);
        } catch (Exception e) {
            CoolPayLog.logErrorWithThrowable("PaymentMainDialog", "[startYLPay]Exception:", e);
            PayToastUtils.showToast("银联支付异常:" + e.getMessage());
            onPayFailed();
        }
    }

    public final void startIpaynowPay(String payInfo) {
        try {
            if (ipaynowPlugin == null) {
                ipaynowPlugin = IpaynowPlugin.getInstance().init(getActivity());
                // The plugin is set up once and reused for later Ipaynow payments; onDestroyView
                // releases it.
                ipaynowPlugin.unCkeckEnvironment();// 跳过环境检测
                ipaynowLoading = ipaynowPlugin.getDefaultLoading();
            }
            ipaynowPlugin.setMiniProgramEnv(0)
                    .setCustomLoading(ipaynowLoading)
                    .setCallResultReceiver(this)
                    .pay(payInfo);
        } catch (Exception e) {
            CoolPayLog.logErrorWithThrowable("PaymentMainDialog", "[initXZPay] error:", e);
            PayToastUtils.showToast("支付异常:" + e.getMessage());
        }
    }

    /**
     * 延时关闭加载框并展示支付成功弹窗
     */
    public final void scheduleDismiss() {
        onShowLoading(getString(StringIds.paySuccessLoading));
        // Waits 1200 ms (1.2 seconds) with the loading text showing, then swaps it for the success
        // dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the success dialog if the fragment is already being removed, since the
                // dialog would be shown from a fragment that is going away.
                if (!isRemoving()) {
                    onHideLoading();
                    showPaySuccessDialog();
                }
            }
        }, 1200);
    }

    @Override
    public String getPageName() {
        // Used as the page name on every statistics event this dialog sends.
        return "PaymentMainPage";
    }

}
