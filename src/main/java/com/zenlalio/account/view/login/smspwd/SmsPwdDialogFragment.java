/*
 * Runs a login dialog with two tabs, password and SMS code, that hands network work to an
 * SmsPwdPresenter and receives the results through the SmsPwdLoginView callbacks. initData creates
 * the presenter. initView finds the views, wires clicks and focus, and resumes any SMS countdown
 * from the time LocalDataHelper recorded when a code was last sent. Both login paths require the
 * agreement box to be checked and show loading, and they rely on a success or error callback to
 * undo it. onDismiss skips onCancel once loginSucceeded is set, and it reports exposure from the
 * time since onStart.
 */
package com.zenlalio.account.view.login.smspwd;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenlalio.account.common.base.BaseDialogFragment;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.EditTextUtils;
import com.zenlalio.account.utils.ResIdGetter;
import com.zenlalio.account.utils.ToastUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.sdk.common.utils.ViewIds;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.LoginPresenter;
import com.zenlalio.sdk.common.utils.SmsPwdLoginView;
import com.zenlalio.sdk.common.utils.SmsPwdPresenter;
import com.zenlalio.sdk.common.utils.AgreementSpanHelper;
import com.zenlalio.sdk.common.utils.ColorIds;
import com.zenlalio.sdk.common.utils.DimenIds;
import com.zenlalio.sdk.common.utils.LayoutResIds;
import com.zenlalio.sdk.common.utils.StringResIds;
import com.zenlalio.sdk.common.utils.LocalDataHelper;
import com.zenlalio.sdk.statistics.StatisticsStrategy;

public class SmsPwdDialogFragment extends BaseDialogFragment
        implements SmsPwdLoginView, View.OnClickListener {

    private static final String TAG = "SmsPwdDialogFragment";

    public LoginListener listener;
    public LoginPresenter presenter;
    /**
     * Set to true by both success callbacks before they dismiss. While it is false, every
     * dismissal, including the close button and back press, is reported to the listener as
     * onCancel.
     */
    public boolean loginSucceeded = false;
    /**
     * Reset in every onStart, so the exposure check in onDismiss measures from the latest start,
     * not from creation.
     */
    public long openTime;
    public boolean isGameSdk;

    public RadioGroup loginTypeGroup;
    public RadioButton pwdTab;
    public RadioButton smsTab;
    public LinearLayout pwdLayout;
    public LinearLayout smsLayout;

    public EditText phoneInput;
    public EditText smsCodeInput;
    public TextView getSmsButton;
    public ProgressBar smsProgress;
    /**
     * Holds the most recently started timer, so onDestroyView can cancel it.
     */
    public CountDownTimer countDownTimer;

    public EditText pwdInput;

    public Button loginButton;
    public ProgressBar loginProgress;
    public CheckBox agreeCheckBox;

    public View phoneDivider;
    public View smsCodeDivider;
    public View pwdDivider;

    /**
     * The listener lives only in a field, so an instance built without newInstance or setListener
     * has none and reports no result.
     */
    public static SmsPwdDialogFragment newInstance(LoginListener listener) {
        SmsPwdDialogFragment fragment = new SmsPwdDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return LayoutResIds.dialogSmsPwdLogin;
    }

    @Override
    public boolean initData() {
        // 创建并绑定Presenter
        presenter = new SmsPwdPresenter(this);
        isGameSdk = CacheDataRepo.getInstance().hasAntiAddiction();
        return true;
    }

    @Override
    public void initView(View view) {

        // The first tab is the password tab and the second is the SMS tab. bindListeners and
        // onClick both pick a mode by comparing the checked ID with these two IDs.
        loginTypeGroup = view.findViewById(ViewIds.loginTypeGroup);
        pwdTab = view.findViewById(ViewIds.firstLoginTab);
        smsTab = view.findViewById(ViewIds.secondLoginTab);
        pwdLayout = view.findViewById(ViewIds.firstLoginLayout);
        smsLayout = view.findViewById(ViewIds.secondLoginLayout);

        ImageView closeBtn = view.findViewById(ViewIds.closeButton);
        closeBtn.setOnClickListener(this);

        // 电话号码输入+清除按钮
        phoneInput = view.findViewById(ViewIds.phoneInput);
        ImageView phoneClear = view.findViewById(ViewIds.phoneClear);

        // 短信验证码输入+获取验证码按钮
        smsCodeInput = view.findViewById(ViewIds.smsCodeInput);
        getSmsButton = view.findViewById(ViewIds.getSmsButton);
        getSmsButton.setOnClickListener(this);
        smsProgress = view.findViewById(ViewIds.smsProgress);

        // 密码输入
        pwdInput = view.findViewById(ViewIds.pwdInput);
        CheckBox pwdVisible = view.findViewById(ViewIds.pwdVisible);

        // 底部横线
        phoneDivider = view.findViewById(ViewIds.phoneDivider);
        smsCodeDivider = view.findViewById(ViewIds.smsCodeDivider);
        pwdDivider = view.findViewById(ViewIds.pwdDivider);

        EditTextUtils.addTextChangedListener(phoneInput, phoneClear);
        EditTextUtils.addTextChangedListener(pwdInput, pwdVisible);

        // 底部登录按钮
        loginButton = view.findViewById(ViewIds.loginButton);
        loginButton.setOnClickListener(this);
        loginProgress = view.findViewById(ViewIds.loginProgress);

        initAgreement(view);
        bindListeners();

        // click hook
        ViewClickHookUtils.hookViewClick(getSmsButton);
        ViewClickHookUtils.hookViewClick(loginButton);

        // 恢复倒计时
        restoreCountdown();
    }

    /**
     * 短信倒计时
     */
    public final void startCountdown(long durationMillis) {
        // The button stays disabled for the whole countdown. Only onFinish re-enables it and
        // restores the label.
        getSmsButton.setEnabled(false);

        countDownTimer = new CountDownTimer(durationMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 45500 ms left shows as "45s". Ticks
                // come about once per 1000 ms.
                getSmsButton.setText(String.format("%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                getSmsButton.setEnabled(true);
                getSmsButton.setText(getString(StringResIds.accountPageGetSmsCode));
            }
        }.start();
    }

    /**
     * 同意协议
     */
    public final void initAgreement(View view) {
        agreeCheckBox = view.findViewById(ViewIds.agreeCheckBox);
        TextView agreementView = view.findViewById(ViewIds.agreementText);

        // The box found here gates both login paths: doPwdLogin and submitSmsCodeLogin stop with a
        // toast while it is unchecked.
        AgreementSpanHelper helper = new AgreementSpanHelper(getActivity());
        helper.setAgreementText(agreementView, agreeCheckBox);
    }

    /**
     * 精细化焦点
     */
    public final void bindListeners() {

        // Switching tabs goes through setTabState, which also unchecks the agreement box, so the
        // user must agree again after every switch.
        loginTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == ViewIds.firstLoginTab) {
                setTabState(true, false);
            } else if (checkedId == ViewIds.secondLoginTab) {
                setTabState(false, true);
            }

        });

        // Only gaining focus is handled. Each focus gain restyles all three dividers at once, so
        // the field that lost focus is reset without its own handler.
        phoneInput.setOnFocusChangeListener((v, hasFocus) -> {
            Logger.debug(TAG, "onFocusChange: mEtUserPhoneNum");
            if (hasFocus) {
                setFocusState(true, false, false);
            }
        });

        smsCodeInput.setOnFocusChangeListener((v, hasFocus) -> {
            Logger.debug(TAG, "onFocusChange: mEtUserSmsCode");
            if (hasFocus) {
                setFocusState(false, true, false);
            }
        });

        pwdInput.setOnFocusChangeListener((v, hasFocus) -> {
            Logger.debug(TAG, "onFocusChange: mEtUserPwd");
            if (hasFocus) {
                setFocusState(false, false, true);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        openTime = System.currentTimeMillis();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        long dismissTime = System.currentTimeMillis();
        Logger.debug(TAG, "onDismiss: interval=" + (dismissTime - openTime));
        // The exposure event is sent only when StatisticsStrategy accepts the open-to-dismiss
        // interval. The cancel report below does not depend on it.
        if (StatisticsStrategy.isNeedExposure(openTime, dismissTime)) {
            FullStatisticsManager.getInstance()
                    .reportExposureWidgetEvent("sms_pwd_login_page", "sms_pwd_login");
        }

        if (!loginSucceeded && listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 恢复短信倒计时
     */
    public final void restoreCountdown() {
        // The 60000 ms window matches the duration onSmsCodeSent starts. If a code was sent 15000
        // ms ago, elapsed is 15000 and remaining is 45000, so the countdown resumes at 45s. An
        // elapsed of zero or less, or of 60000 or more, starts nothing and leaves the button as
        // the layout defines it.
        long elapsed = LocalDataHelper.getInstance().getSmsCodeElapsedTime();
        long remaining = 60000L - elapsed;
        if (elapsed > 0 && remaining > 0) {
            startCountdown(remaining);
        }
    }

    public final void setViewHeight(View view, int heightPx) {
        // Needs layout params already on the view. The width is forced to MATCH_PARENT on every
        // call along with the new height.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = heightPx;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);
    }

    public final void setTabState(boolean pwdSelected, boolean smsSelected) {

        // -------- 文字大小 --------
        float selectedSizeDp = 18f;
        float normalSizeDp = 16f;

        pwdTab.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                pwdSelected ? selectedSizeDp : normalSizeDp
        );

        smsTab.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                smsSelected ? selectedSizeDp : normalSizeDp
        );

        // -------- 字体 --------
        Typeface medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        Typeface regular = Typeface.create("sans-serif", Typeface.NORMAL);

        pwdTab.setTypeface(pwdSelected ? medium : regular);
        smsTab.setTypeface(smsSelected ? medium : regular);

        // -------- 内容显示 --------
        pwdLayout.setVisibility(pwdSelected ? View.VISIBLE : View.GONE);
        smsLayout.setVisibility(smsSelected ? View.VISIBLE : View.GONE);

        agreeCheckBox.setChecked(false);
    }


    public final void setFocusState(boolean phoneFocused, boolean smsFocused, boolean pwdFocused) {

        // 底部线条颜色：选中=主题色，未选中=浅色
        phoneDivider.setBackgroundColor(getResources().getColor(phoneFocused ? ColorIds.blueColor : ColorIds.lineItemBgColor, null));
        smsCodeDivider.setBackgroundColor(getResources().getColor(smsFocused ? ColorIds.blueColor : ColorIds.lineItemBgColor, null));
        pwdDivider.setBackgroundColor(getResources().getColor(pwdFocused ? ColorIds.blueColor : ColorIds.lineItemBgColor, null));

        // 线条高度：选中与未选中不同
        setViewHeight(phoneDivider, getResources().getDimensionPixelSize(phoneFocused ? DimenIds.numLine1 : DimenIds.numLine05));
        setViewHeight(smsCodeDivider, getResources().getDimensionPixelSize(smsFocused ? DimenIds.numLine1 : DimenIds.numLine05));
        setViewHeight(pwdDivider, getResources().getDimensionPixelSize(pwdFocused ? DimenIds.numLine1 : DimenIds.numLine05));
    }

    /**
     * 账号密码登录
     */
    public final void doPwdLogin(String phone, String password) {
        Logger.debug(TAG, "doPwdLogin:");

        // Checked before anything else, so an unchecked box sends no statistics event, shows no
        // loading and makes no request.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToast(StringResIds.agreementPolicyNotCheck);
            return;
        }

        FullStatisticsManager.getInstance().reportClickWidgetEvent("sms_pwd_login_page", "pwd_login");
        // Loading must be shown before the presenter call. Only the matching success or error
        // callback calls hideLoading, so the inputs stay disabled until the presenter answers.
        showLoading();
        presenter.loginWithPassword(phone, password);
    }

    /**
     * 手机号+短信登录
     */
    public final void submitSmsCodeLogin(String phone, String smsCode) {
        Logger.debug("SmsPwdDialogFragment", "submitSmsCodeLogin: mIsGameSdk=" + isGameSdk);

        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToast(StringResIds.agreementPolicyNotCheck);
            return;
        }

        FullStatisticsManager.getInstance().reportClickWidgetEvent("sms_pwd_login_page", "sms_login");
        showLoading();
        presenter.loginWithSmsCode(phone, smsCode);
    }

    public final String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    public final String getPassword() {
        return pwdInput.getText().toString().trim();
    }

    public final String getSmsCode() {
        return smsCodeInput.getText().toString().trim();
    }

    public final void requestSmsCode() {
        // The button stays hidden and the spinner stays shown until onSmsCodeSent or
        // onSmsCodeError swaps them back. The trimmed phone goes to the presenter as typed, and
        // any checking of it is the presenter's.
        getSmsButton.setVisibility(View.GONE);
        smsProgress.setVisibility(View.VISIBLE);
        smsCodeInput.requestFocus();
        // 请求短信登录验证码
        presenter.sendSmsCode(getPhone());
    }

    @Override
    public void onSmsCodeSent() {
        Logger.debug("SmsPwdDialogFragment", "getSmsSuccess:");
        getSmsButton.setVisibility(View.VISIBLE);
        smsProgress.setVisibility(View.GONE);
        // 禁止重复点击
        getSmsButton.setEnabled(false);
        // 记录获取短信验证码的时间，用于倒计时展示使用
        LocalDataHelper.getInstance().recordLoginSmsCodeTime();
        // 开启倒计时
        startCountdown(60000L);
    }

    @Override
    public void onSmsCodeError(ErrorInfo errorInfo) {
        Logger.debug("SmsPwdDialogFragment", "getSmsError: errorInfo=" + errorInfo);
        // The button comes back still enabled and no time is recorded, so the user can request
        // another code at once.
        getSmsButton.setVisibility(View.VISIBLE);
        smsProgress.setVisibility(View.GONE);
        ToastUtils.showToast(errorInfo.getMessage());
    }


    /**
     * 账号密码登录成功
     */
    @Override
    public void onPwdLoginSuccess(ServiceInfo serviceInfo) {
        FullStatisticsManager.getInstance()
                .reportLoginSuccEvent(serviceInfo.getPhone(), "local_pwd", serviceInfo.getCoolId());

        // Set before dismiss, so the onDismiss it triggers skips onCancel. The listener gets the
        // result before the dialog closes.
        loginSucceeded = true;
        if (listener != null) {
            listener.onSuccess(serviceInfo);
        }
        hideLoading();
        dismiss();

    }

    @Override
    public void onPwdLoginError(ErrorInfo errorInfo) {
        String failType = FullStatisticsManager.getInstance().parseFailType(errorInfo.getCode());
        FullStatisticsManager.getInstance().reportLoginFailEvent(failType, errorInfo.getMessage());
        ToastUtils.showToast(errorInfo.getMessage());
        // Failure keeps the dialog open with the inputs re-enabled. It reports the fail type that
        // FullStatisticsManager derives from the error code.
        hideLoading();
    }

    /**
     * 手机号+短信登录成功
     */
    @Override
    public void onSmsLoginSuccess(ServiceInfo serviceInfo) {
        FullStatisticsManager.getInstance()
                .reportLoginSuccEvent(serviceInfo.getPhone(), "local_sms", serviceInfo.getCoolId());

        loginSucceeded = true;
        if (listener != null) {
            listener.onSuccess(serviceInfo);
        }
        hideLoading();
        dismiss();
    }

    @Override
    public void onSmsLoginError(ErrorInfo errorInfo) {
        String failType = FullStatisticsManager.getInstance().parseFailType(errorInfo.getCode());
        FullStatisticsManager.getInstance().reportLoginFailEvent(failType, errorInfo.getMessage());
        ToastUtils.showToast(errorInfo.getMessage());
        hideLoading();
    }

    public final void showLoading() {
        phoneInput.setEnabled(false);
        smsCodeInput.setEnabled(false);
        pwdInput.setEnabled(false);

        loginButton.setEnabled(false);
        // The label is cleared so the progress bar shows on an empty button. hideLoading restores
        // the label from the string resource ID that ResIdGetter looks up by name.
        loginButton.setText("");
        loginProgress.setVisibility(View.VISIBLE);
    }

    public final void hideLoading() {
        phoneInput.setEnabled(true);
        smsCodeInput.setEnabled(true);
        pwdInput.setEnabled(true);

        loginButton.setEnabled(true);
        loginButton.setText(ResIdGetter.getInstance().getStringId("cppassport_login"));
        loginProgress.setVisibility(View.GONE);
    }


    @Override
    public void onDestroyView() {
        // Cancelling the timer keeps onTick and onFinish from touching the button after its view
        // is gone. detachView is called on the presenter created in initData.
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        presenter.detachView();
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public interface LoginListener {
        void onSuccess(ServiceInfo serviceInfo);

        void onCancel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.loginButton) {
            // The checked tab decides which login runs, and if neither tab is checked a login
            // click does nothing. The close button dismisses, which leads to onCancel unless a
            // login has already succeeded.
            if (loginTypeGroup.getCheckedRadioButtonId() == ViewIds.firstLoginTab) {
                // 密码登录
                doPwdLogin(getPhone(), getPassword());
            } else if (loginTypeGroup.getCheckedRadioButtonId() == ViewIds.secondLoginTab) {
                // 短信登录
                submitSmsCodeLogin(getPhone(), getSmsCode());
            }
        } else if (v.getId() == ViewIds.getSmsButton) {
            // 请求手机验证码
            requestSmsCode();
        } else if (v.getId() == ViewIds.closeButton) {
            dismiss();
        }
    }
}
