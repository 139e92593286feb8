/*
 * Shows a dialog where the user enters a real name and an ID card number, and passes them to a
 * presenter that does the binding. initData reads the cached ServiceInfo first. If it is missing,
 * initData clears the cache, schedules a dismiss and creates no presenter. The presenter reports
 * back through showLoading, hideLoading, onBindSuccess and onBindFailed, and a success notifies
 * the listener and closes the dialog. The close button asks for confirmation in a CommonDialog
 * before reporting a cancel. The time of onStart is compared in onDismiss to decide whether an
 * exposure event is reported.
 */
package com.zenlalio.account.view.addiction.bind;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlalio.account.common.base.BaseDialogFragment;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.account.utils.EditTextUtils;
import com.zenlalio.account.utils.ToastUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.account.view.common.dialog.CommonDialog;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.ViewIds;
import com.zenlalio.sdk.common.utils.CodeChecks;
import com.zenlalio.sdk.common.utils.BaseBindCardPresenter;
import com.zenlalio.sdk.common.utils.BindCardView;
import com.zenlalio.sdk.common.utils.BindCardPresenter;
import com.zenlalio.sdk.common.utils.AgreementSpanHelper;
import com.zenlalio.sdk.common.utils.LayoutResIds;
import com.zenlalio.sdk.common.utils.StringResIds;
import com.zenlalio.sdk.statistics.StatisticsStrategy;

/**
 * 绑定身份证弹窗
 */
public class BindCardDialogFragment extends BaseDialogFragment implements BindCardView, View.OnClickListener {
    private static final String TAG = "BindCardDialogFragment";
    /**
     * Confirmation dialog built by showCancelDialog; kept in a field so onDestroyView can dismiss
     * it if it is still on screen.
     */
    public CommonDialog dialog;
    public ImageView nameClearButton;
    public EditText nameInput;
    public ImageView idClearButton;
    public EditText idInput;
    public Button submitButton;
    public ProgressBar progressBar;
    public TextView tipView;
    public ServiceInfo serviceInfo;
    public BaseBindCardPresenter presenter;
    /**
     * Written on every onStart and read in onDismiss, so the measured interval starts from the
     * most recent start.
     */
    public long showTime;

    /**
     * 创建弹窗实例
     *
     * @param listener 界面状态监听
     * @return 弹窗实例
     */
    public static BindCardDialogFragment newInstance(Listener listener) {
        BindCardDialogFragment fragment = new BindCardDialogFragment();
        // The listener is held in a plain field, and showCancelDialog calls it without a null
        // check, so callers are expected to supply one here.
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where a normal commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public int getLayoutResId() {
        return LayoutResIds.dialogBindIdCard;
    }

    @Override
    public boolean initData() {
        // The same ServiceInfo is handed to the presenter, together with the entered values, on
        // each submit.
        serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        Logger.log(TAG, "initData: mServiceInfo=" + serviceInfo);

        boolean isEmpty = (serviceInfo == null);
        if (isEmpty) {
            Logger.log(TAG, "initData: mServiceInfo empty, not legal state clear all data");
            // Cached data is wiped when no ServiceInfo exists, so the next attempt starts from an
            // empty cache.
            CacheDataRepo.getInstance().clearAllData();

            // Posted: DialogFragment still sets up its dialog after onCreateView, where this runs.
            new Handler().post(this::dismissAllowingStateLoss);
            return false;
        }

        // Created only on the valid path, so every later presenter call depends on initData having
        // returned true.
        presenter = new BindCardPresenter(this);

        return true;
    }

    @Override
    public void initView(View rootView) {
        rootView.findViewById(ViewIds.closeId).setOnClickListener(this);
        nameInput = rootView.findViewById(ViewIds.nameInputId);
        nameClearButton = rootView.findViewById(ViewIds.nameClearId);
        idInput = rootView.findViewById(ViewIds.cardInputId);
        idClearButton = rootView.findViewById(ViewIds.cardClearId);
        submitButton = rootView.findViewById(ViewIds.submitId);
        submitButton.setOnClickListener(this);
        progressBar = rootView.findViewById(ViewIds.progressId);
        tipView = rootView.findViewById(ViewIds.agreementHintId);

        ViewClickHookUtils.hookViewClick(submitButton);
        // Each input is paired with its own clear button, whose behaviour EditTextUtils drives
        // from text changes.
        EditTextUtils.addTextChangedListener(nameInput, nameClearButton);
        EditTextUtils.addTextChangedListener(idInput, idClearButton);

        // The agreement hint text under the form is built by AgreementSpanHelper for the host
        // activity.
        new AgreementSpanHelper(getActivity()).setPrivacyText(tipView);
    }

    @Override
    public void onStart() {
        super.onStart();
        showTime= System.currentTimeMillis();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.closeId) {
            // Close does not dismiss directly; the binding dialog only goes away if the user
            // confirms in the cancel dialog.
            showCancelDialog();
        } else if (view.getId() == ViewIds.submitId) {
            submit();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        long now = System.currentTimeMillis();
        // Logged interval is now minus showTime; shown at 10000 ms and dismissed at 13500 ms logs
        // 3500.
        Logger.log(TAG, "onDismiss: interval=" + (now - showTime));

        // StatisticsStrategy decides from the two timestamps whether this showing counts as an
        // exposure.
        if (StatisticsStrategy.isNeedExposure(showTime, now)) {
            FullStatisticsManager.getInstance().reportExposureWidgetEvent("real_name_page", "real_name");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a still-open confirmation dialog so it does not outlive this fragment's view.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // No presenter exists when initData found no ServiceInfo.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void hideLoading() {
        // Undoes every change made by showLoading, restoring the button label and re-enabling both
        // inputs.
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        submitButton.setText(StringResIds.bindCardSummit);
        nameInput.setEnabled(true);
        idInput.setEnabled(true);
    }

    @Override
    public void showLoading() {
        // While a request runs, both inputs and the button are disabled so the values cannot
        // change or be sent twice; the button text is cleared while the progress bar shows.
        progressBar.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        submitButton.setText("");
        nameInput.setEnabled(false);
        idInput.setEnabled(false);
    }

    @Override
    public void onBindSuccess(VerifiedConfigDto dto) {
        ToastUtils.showToast(StringResIds.bindCardBindSuccess);

        if (null != listener) {
            listener.onBindCardSuccess();
        }

        // The listener is told first, then the dialog closes, even if the state was already saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onBindFailed(ErrorInfo errorInfo) {
        ToastUtils.showToast(errorInfo.getMessage());
        // Only error codes that pass CodeChecks.isCodeOne keep submit disabled; any other failure
        // just shows the message.
        if (CodeChecks.isCodeOne(errorInfo.getCode())) {
            submitButton.setEnabled(false);
        }
    }

    public final void submit() {
        FullStatisticsManager.getInstance().reportClickWidgetEvent("real_name_page", "submit_real_name");

        // Both values are trimmed, and nothing is checked here, so empty fields reach the
        // presenter as empty strings.
        String realName = nameInput.getText().toString().trim();
        String identity = idInput.getText().toString().trim();
        presenter.bindIdCard(realName, identity, serviceInfo);
    }

    public final void showCancelDialog() {
        // Each tap builds a fresh dialog and replaces the previous reference in the field.
        dialog = new CommonDialog.Builder()
                .setTitle(getString(StringResIds.dialogTips))
                .setMessage(getString(StringResIds.bindCardCancelBindOrNot))
                .setPositiveText(getString(StringResIds.dialogSure))
                .setNegativeText(getString(StringResIds.dialogCancel))
                .create(getActivity());
        dialog.setListener(new CommonDialog.ClickListener() {
            @Override
            public void onClickPositive() {
                Logger.log(TAG, "onClickPositive: ");

                // Cancel is reported before the binding dialog is dismissed.
                listener.onBindCardCancel();
                dismiss();
            }

            @Override
            public void onClickCancel() {
                // Choosing cancel leaves the binding dialog open for another attempt.
                Logger.log(TAG, "onClickCancel: ");
            }
        });
        dialog.show();
    }

    public Listener listener;

    /**
     * 设置界面状态监听
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 界面状态监听
     */
    public interface Listener {
        /**
         * 绑定成功回调
         */
        void onBindCardSuccess();

        /**
         * 绑定取消回调
         */
        void onBindCardCancel();
    }
}
