/*
 * Shows a loading dialog with the user's masked phone while, when anti-addiction is on, a
 * presenter checks whether an id card is bound and may fetch verification config. After a fixed
 * delay it reports to the callback and dismisses itself. initData picks the path: with no cached
 * service info it clears all cached data and dismisses; otherwise it starts the presenter check or
 * schedules success at once. Presenter results arrive through the VerifiedView methods and end in
 * a success task posted after two seconds or an error task posted after one second. Both tasks run
 * on one Handler, which onDestroyView clears. The user can also switch account or open account
 * info from the dialog.
 */
package com.zenlalio.account.view.loading;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlalio.account.common.base.BaseDialogFragment;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.verified.IfVerifyDto;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.account.utils.AccountAppHelper;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.ScreenUtils;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.account.view.web.accountinfo.WebAccountInfoActivity;
import com.zenlalio.sdk.common.utils.AccountViewIds;
import com.zenlalio.sdk.common.utils.EncryptUtils;
import com.zenlalio.sdk.common.utils.LayoutResIds;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.MenuLoadingPresenter;
import com.zenlalio.sdk.common.utils.ServicePresenter;
import com.zenlalio.sdk.common.utils.StringResIds;
import com.zenlalio.sdk.common.utils.StyleResIds;
import com.zenlalio.sdk.common.utils.VerifiedView;

public class MenuLoadingDialogFragment extends BaseDialogFragment implements VerifiedView, View.OnClickListener {
    private static final String TAG = "MenuLoadingDialogFrag";

    /**
     * When this is null, initData returns false and dismisses the fragment. The other methods read
     * it without a null check.
     */
    public ServiceInfo serviceInfo;
    public LoadingCallback callback;
    public TextView switchView;
    public TextView accountInfoView;

    /**
     * Created in initData only when service info exists. It carries both delayed tasks so
     * onDestroyView can remove them.
     */
    public Handler handler;
    public ServicePresenter presenter;
    public boolean antiAddictionEnabled;
    /**
     * Stays false unless onIfVerified reports a verified account. This is the value passed to
     * onLoadingFinish.
     */
    public boolean verified;

    /**
     * Runs after the success delay. It reports finish only when the hosting activity is alive;
     * otherwise it just logs and finishes that activity without calling back. A single instance is
     * kept so removeCallbacks can find it.
     */
    public final Runnable successRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity != null && AppUtils.isAppAlive(activity)) {
                if (callback != null) {
                    callback.onLoadingFinish(verified);
                }
                dismissAllowingStateLoss();
            } else {
                Logger.log(TAG, "mSuccessFinishRunnable: app not alive do nothing");
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    };
    /**
     * Rebuilt on each error, so the posted task captures that error's info.
     */
    public Runnable errorRunnable;

    public void setCallback(LoadingCallback callback) {
        this.callback = callback;
    }

    public static MenuLoadingDialogFragment newInstance(LoadingCallback callback) {
        MenuLoadingDialogFragment fragment = new MenuLoadingDialogFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return LayoutResIds.dialogMenuLoading;
    }

    @Override
    public boolean initData() {
        serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        Logger.log(TAG, "initData: mServiceInfo=" + serviceInfo);
        if (serviceInfo == null) {
            Logger.log(TAG, "initData: mServiceInfo empty, not legal state clear all data");
            CacheDataRepo.getInstance().clearAllData();
            // Posted: DialogFragment still sets up its dialog after onCreateView, where this runs.
            new Handler().post(this::dismissAllowingStateLoss);
            return false;
        }
        handler = new Handler();
        // The presenter gets this view, so its results come back through onIfVerified,
        // onVerifiedConfig, onCheckError and onConfigError.
        presenter = new MenuLoadingPresenter(this);
        antiAddictionEnabled = CacheDataRepo.getInstance().hasAntiAddiction();
        // With anti-addiction enabled, the flow starts with the id card check.
        // Otherwise the finish is scheduled at once.
        if (antiAddictionEnabled) {
            presenter.checkIfBindIdCard(serviceInfo);
        } else {
            handleLoadingSuccess();
        }
        return true;
    }

    @Override
    public void initView(View parent) {
        TextView loadingText = parent.findViewById(AccountViewIds.loadingTextId);
        // The phone is masked by EncryptUtils before it goes into the loading string.
        String maskedPhone = EncryptUtils.maskPhone(serviceInfo.getPhone());
        loadingText.setText(getString(StringResIds.loginLoading,maskedPhone));

        switchView = parent.findViewById(AccountViewIds.switchTextId);
        switchView.setOnClickListener(this);
        ViewClickHookUtils.hookViewClick(switchView);

        accountInfoView = parent.findViewById(AccountViewIds.accountInfoTextId);
        initAccountInfoView();
    }

    public final void initAccountInfoView() {
        // android p 以上显示账号信息入口
        boolean atLeastP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        if (!atLeastP) {
            return;
        }
        // Below API 28 the view is left as the layout defines it, and no listener is set here.
        accountInfoView.setOnClickListener(this);
        accountInfoView.setVisibility(View.VISIBLE);
        ViewClickHookUtils.hookViewClick(accountInfoView);
    }

    @Override
    public void setDialogWindowStyle() {
        Window window = getDialog().getWindow();
        window.setWindowAnimations(StyleResIds.dialogAnimationNoneStyle);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Landscape pins the dialog to the bottom at 330 dp wide, with bottom padding of 6% of
        // screen height; for example, 1080 px tall gives (int) 64.8 = 64 px. Portrait centers it
        // at 88% of screen width; for example, 1080 px wide gives (int) 950.4 = 950 px.
        if (ScreenUtils.isLandscape()) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = UIUtils.dip2Px(330);
            window.getDecorView().setPadding(0, 0, 0, (int) (dm.heightPixels * 0.06));
        } else {
            lp.gravity = Gravity.CENTER;
            lp.width = (int) (dm.widthPixels * 0.88);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Commits with commitAllowingStateLoss, so showing after the activity saved its state does not
     * throw.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AccountViewIds.switchTextId) {
            switchAccount();
        } else if (id == AccountViewIds.accountInfoTextId) {
            showAccountInfo();
        }
    }

    /**
     * Opens the web account page when the account app is missing or signed in to a different
     * account, and opens the app otherwise. Either way the success path is then scheduled, so the
     * loading flow still finishes.
     */
    public final void showAccountInfo() {
        boolean sameAccount = AccountAppHelper.getInstance().isSameAccount(serviceInfo.getCoolId());
        Logger.log(TAG, "doAccountInfo: coolId=" + serviceInfo.getCoolId() + " isSameAccount=" + sameAccount);
        if (!AppUtils.isAppInstalled("com.zenlalio.android.account") || !sameAccount) {
            Logger.log(TAG, "doAccountInfo: goto H5 page");
            WebAccountInfoActivity.start(getActivity());
        } else {
            gotoAccountApp();
        }
        handleLoadingSuccess();
    }

    /**
     * The callback runs before dismissal. The dismiss leads to onDestroyView, which drops any
     * posted finish task.
     */
    public final void switchAccount() {
        if (callback != null) {
            callback.onSwitchClick();
        }
        dismissAllowingStateLoss();
    }

    /**
     * The intent targets the account app's package explicitly. If startActivity throws, the
     * exception is only logged.
     */
    public final void gotoAccountApp() {
        try {
            Intent intent = new Intent("com.zenlalio.android.account.ACTION_SPLASH");
            intent.setPackage("com.zenlalio.android.account");
            startActivity(intent);
        } catch (Exception e) {
            Logger.log(TAG, "gotoAppForAccountInfo: not find CoolPad account app");
        }
    }

    /**
     * Removes pending finish tasks and detaches the presenter so no callback or dismiss runs after
     * the view is gone. removeCallbacks drops every queued copy of successRunnable. Neither exists
     * when initData found no service info.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter == null) {
            return;
        }
        presenter.detachView();
        handler.removeCallbacks(successRunnable);
        if (errorRunnable != null) {
            handler.removeCallbacks(errorRunnable);
        }
    }

    @Override
    public void onIfVerified(IfVerifyDto data) {
        // Only a verified result fetches the verification config. An unverified one goes straight
        // to success with verified still false.
        if (data.isVerified()) {
            // 原始是否认证
            verified = data.isVerified();
            presenter.getVerifiedConfig(serviceInfo);
        } else {
            handleLoadingSuccess();
        }
    }

    @Override
    public void onVerifiedConfig(VerifiedConfigDto data) {
        // The config data is not read here; receiving it just completes the flow.
        handleLoadingSuccess();
    }

    @Override
    public void onCheckError(ErrorInfo errorInfo) {
        handleLoadingError(errorInfo);
    }

    @Override
    public void onConfigError(ErrorInfo errorInfo) {
        handleLoadingError(errorInfo);
    }

    /**
     * With anti-addiction on, this also requests unread notices. The finish is posted 2000 ms
     * later whatever that request returns.
     */
    public final void handleLoadingSuccess() {
        if (antiAddictionEnabled) {
            Logger.log(TAG, "handleLoadingSuccess: get notice message");
            presenter.getUnreadNotice(serviceInfo);
        }
        handler.postDelayed(successRunnable, 2 * 1000);
    }

    /**
     * The error task runs after 1000 ms and calls onLoadingError. Unlike successRunnable, it does
     * not check whether the app is alive.
     */
    public final void handleLoadingError(final ErrorInfo errorInfo) {
        errorRunnable = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoadingError(errorInfo);
                }
                dismissAllowingStateLoss();
            }
        };
        handler.postDelayed(errorRunnable, 1000);
    }

    /**
     * Receives the outcome: finish with the verified flag, an error with its info, or the user's
     * switch request.
     */
    public interface LoadingCallback {
        void onLoadingFinish(boolean isVerified);

        void onLoadingError(ErrorInfo errorInfo);

        void onSwitchClick();
    }
}
