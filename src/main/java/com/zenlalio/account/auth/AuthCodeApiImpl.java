/*
 * Runs the auth-code flow for a host activity and reports one result per request to the caller's
 * OnAuthCodeListener. A request first makes sure app config is cached, fetching it through the
 * presenter when nothing is saved. When anti-addiction applies it may also fetch channel config.
 * It then either hands the request to the promoter API or logs in through LoginProxy and shows the
 * menu loading dialog. When loading finishes, either scope-based info auth runs or the service
 * token is exchanged for an auth code, with anti-addiction checks and ID-card binding placed
 * before the exchange. Results go to the listener together with statistics events, and the
 * activity lifecycle calls are forwarded to the promoter API or the floating assistant depending
 * on isSupportPromoter.
 */
package com.zenlalio.account.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.common.strategy.CallFrequentStrategy;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.AppConfigDto;
import com.zenlalio.account.data.dto.AuthCodeDto;
import com.zenlalio.account.data.dto.ChannelConfigDto;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.verified.CopywritingDto;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.FragmentUtils;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.view.addiction.bind.BindCardDialogFragment;
import com.zenlalio.account.view.addiction.heartbeat.HeartbeatService;
import com.zenlalio.account.view.assistant.FloatAssistant;
import com.zenlalio.account.view.common.dialog.CommonDialog;
import com.zenlalio.account.view.common.dialog.LoadingDialog;
import com.zenlalio.account.view.loading.MenuLoadingDialogFragment;
import com.zenlalio.account.view.notice.NoticeDialogFragment;
import com.zenlalio.sdk.common.utils.LoginCallback;
import com.zenlalio.sdk.common.utils.AuthCallback;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.LoginProxy;
import com.zenlalio.sdk.common.utils.CodeChecks;
import com.zenlalio.sdk.common.utils.NoticeManager;
import com.zenlalio.sdk.common.utils.OnlineReporter;
import com.zenlalio.sdk.common.utils.SessionCleaner;
import com.zenlalio.sdk.common.utils.FileProviderConfig;
import com.zenlalio.sdk.common.utils.StringResIds;
import com.zenlalio.sdk.promoter.GameAuthApi;
import com.zenlalio.sdk.promoter.OnGameAuthListener;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * View side of the contract: the presenter answers through the getAppConfig, getChannelConfig and
 * tokenToAuthCode success and error methods below.
 */
public class AuthCodeApiImpl extends AuthCodeApi implements AuthCodeApiContract.View {

    private static final String TAG = "AuthCodeApiImpl";

    private final Activity mActivity;

    private final String mAppId;

    /**
     * Time of the last accepted non-promoter auth start. It begins at 0 and is updated only when a
     * call passes the frequency check, so rejected calls do not extend the wait.
     */
    private long mLastCallTime = 0L;

    /**
     * Built with this instance as its view, so every request it sends comes back through one of
     * the contract callbacks.
     */
    private final AuthCodeApiContract.Presenter mPresenter;

    /**
     * Set by controlAntiAddiction and read by showOfflineDialog, which is only reached after it
     * has been set to a non-null value.
     */
    private VerifiedConfigDto mVerifiedConfigDto;

    private LoadingDialog mLoadingDialog;

    /**
     * Kept as a field so activityOnDestroy can dismiss it while it is still showing.
     */
    private CommonDialog mOfflineDialog;

    private final LoginProxy mLoginProxy;

    /**
     * Replaced on each getAuthCode or getInfoAuthCode call, and every result path calls it, so one
     * of those two must run before any flow starts.
     */
    private OnAuthCodeListener mOnAuthCodeListener;

    private final GameAuthApi mPromoterGameAuthApi;

    /**
     * Used on the non-promoter lifecycle paths and when a successful result is returned.
     */
    private FloatAssistant mAssistant;

    public AuthCodeApiImpl(Activity activity, String appId) {
        this.mActivity = activity;
        this.mAppId = appId;
        this.mPresenter = new AuthCodeApiPresenter(this);
        this.mLoginProxy = new LoginProxy(activity);
        // Stores the host activity and the app id in process-wide singletons that other components
        // read.
        CommonConfig.getInstance().setHostAct(activity);
        CacheDataRepo.getInstance().setAppId(appId);
        this.mPromoterGameAuthApi = CommonConfig.getInstance().getPromoterGameAuthApi(activity);
        this.mAssistant = new FloatAssistant(activity);
    }

    /**
     * Decides what follows a finished menu loading. A pending mScopeMap means an info-auth
     * request, which is only allowed without anti-addiction. Otherwise the token is exchanged
     * directly, or anti-addiction rules run first. verified false sends the user to ID-card
     * binding before those rules.
     */
    private void checkAndTokenToAuthCode(boolean verified) {
        boolean hasAntiAddiction = CacheDataRepo.getInstance().hasAntiAddiction();
        Logger.log(TAG, "onLoadingFinish: hasAntiAddiction=" + hasAntiAddiction + " ifVerified=" + verified +  " mScopeMap=" + mScopeMap);
        // mScopeMap is non-null only while a getInfoAuthCode request is pending. getAuthCode and
        // each info-auth result clear it.
        if (mScopeMap != null) {
            if (!hasAntiAddiction) {
                String jsonScope = formatScope(mScopeMap);
                this.mLoginProxy.startInfoAuth(jsonScope, new AuthCallback() {
                    @Override
                    public void onAuthSuccess(String infoAuthCode) {
                        Logger.log(TAG, "checkAndTokenToAuthCode: onAuthSuccess: ");
                        returnAuthSuccess(infoAuthCode);
                        // Cleared in each of the three callbacks so that a later loading finish
                        // does not repeat info auth.
                        mScopeMap = null;
                    }

                    @Override
                    public void onAuthError(ErrorInfo errorInfo) {
                        Logger.log(TAG, "checkAndTokenToAuthCode: onAuthError: errorInfo=" + errorInfo);
                        returnAuthError(errorInfo);
                        mScopeMap = null;
                    }

                    @Override
                    public void onAuthCancel() {
                        Logger.log(TAG, "checkAndTokenToAuthCode: onAuthCancel: ");
                        returnAuthCancel();
                        mScopeMap = null;
                    }
                });
            } else {
                // Info auth combined with anti-addiction is rejected as an illegal-status error,
                // and the request ends.
                ErrorInfo errorInfo = ErrorInfoFactory.getInstance().createIllegalStatusError("has mScopeMap,should no anti-addiction");
                returnAuthError(errorInfo);
                mScopeMap = null;
            }
        } else {
            if (!hasAntiAddiction) {
                // No anti-addiction: the cached service info is exchanged right away, and the
                // answer arrives in tokenToAuthCodeSuccess or tokenToAuthCodeError.
                mPresenter.tokenToAuthCode(CacheDataRepo.getInstance().getServiceInfo());
            } else {
                if (verified) {
                    controlAntiAddiction();
                } else {
                    showBindIdCard();
                }
            }
        }
    }

    private void controlAntiAddiction() {
        // The verified config is read fresh each time, so a retry after ID-card binding sees the
        // updated cache.
        mVerifiedConfigDto = CacheDataRepo.getInstance().getVerifiedConfig();
        // Missing config finishes the host activity without calling the listener.
        if (mVerifiedConfigDto == null) {
            Logger.log(TAG, "controlAntiAddiction: cache data repo abnormal finish");
            mActivity.finish();
            return;
        }
        Logger.log(TAG, "controlAntiAddiction: mVerifiedConfigDto=" + mVerifiedConfigDto);
        int canLoginStatus = mVerifiedConfigDto.getCanLoginStatus();
        // Checks run in this order: time limit, age limit, then remaining time. The first match
        // picks the copywriting type for the offline dialog.
        if (CodeChecks.isTimeLimitStatus(canLoginStatus)) {
            showOfflineDialog("timeLimit");
        } else if (CodeChecks.isAgeLimitStatus(canLoginStatus)) {
            showOfflineDialog("ageLimit");
        } else if (!CodeChecks.isTimeReached(mVerifiedConfigDto.getCanLoggedTime(), mVerifiedConfigDto.getLoggedTime())) {
            mPresenter.tokenToAuthCode(CacheDataRepo.getInstance().getServiceInfo());
        } else {//时间达到
            showOfflineDialog("timeOut");
        }
    }

    private void getAuthCodeInternal() {
        // Promoter mode hands the whole request to the promoter API, which does not receive the
        // scope map. Its three results go straight to the listener, skipping the statistics, the
        // finishing check and the token-expiry re-login in returnAuthError.
        boolean supportPromoter = CacheDataRepo.getInstance().isSupportPromoter();
        Logger.log(TAG, "getAuthCodeInternal: isSupportPromoter=" + supportPromoter);
        if (supportPromoter) {
            Logger.log(TAG, "getAuthCodeInternal: this is promoter sdk");
            mPromoterGameAuthApi.getAuthCode(new OnGameAuthListener() {
                @Override
                public void onSuccess(String authCode) {
                    mOnAuthCodeListener.onSuccess(authCode);
                }

                @Override
                public void onError(String code, String message) {
                    // The promoter's string code and message are wrapped into an ErrorInfo so the
                    // listener sees one error type.
                    mOnAuthCodeListener.onError(ErrorInfoFactory.getInstance().createError(code, message));
                }

                @Override
                public void onCancel() {
                    mOnAuthCodeListener.onCancel();
                }
            });
        } else {
            // The start event is reported before the frequency check, so rejected calls are
            // counted too.
            FullStatisticsManager.getInstance().reportGameAuthStartEvent();
            long currentTimeMillis = System.currentTimeMillis();
            // Compares the last accepted call with now. A too-frequent call returns an error and
            // leaves mLastCallTime as it was.
            boolean apiTooFrequent = CallFrequentStrategy.isApiTooFrequent(mLastCallTime, currentTimeMillis);
            if (apiTooFrequent) {
                Logger.log(TAG, "getAuthCodeInternal: call time < 1000");
                ErrorInfo callFrequentError = ErrorInfoFactory.getInstance().createCallFrequentError();
                returnAuthError(callFrequentError);
            } else {
                mLastCallTime = currentTimeMillis;
                loginAccount();
            }
        }
    }

    private String formatScope(Map<String, List<String>> scopeMap) {
        // The org.json map constructor turns each list into a JSON array. For example, a key
        // "profile" mapped to ["nick"] becomes {"profile":["nick"]}.
        return new JSONObject(scopeMap).toString();
    }

    private void getChannelConfig() {
        Logger.log(TAG, "getChannelConfig: ");
        // Reached only when anti-addiction applies, from getAuthCode or getAppConfigSuccess.
        if (CommonConfig.getInstance().isContainPromoter()) {
            // With saved promoter support, auth starts from cached data at once, and the channel
            // config request below is still sent; its answer then only updates the saved support.
            if (CacheDataRepo.getInstance().isSaveSupportPromoter()) {
                Logger.log(TAG, "getChannelConfig: has save support promoter data");
                getAuthCodeInternal();
            }
            // The promoter API must supply a non-empty channel id. Otherwise
            // IllegalArgumentException reaches the caller, even when getAuthCodeInternal has
            // already run from saved data.
            String channelId = mPromoterGameAuthApi.getChannelId();
            if (!TextUtils.isEmpty(channelId)) {
                mPresenter.getChannelConfig(channelId);
            } else {
                Logger.log(TAG, "getChannelConfig: channelId is empty");
                throw new IllegalArgumentException("PromoterGameAuthApi need implement getChannelId");
            }
        } else {
            Logger.log(TAG, "getChannelConfig: do not contain Promoter");
            getAuthCodeInternal();
        }
    }

    private void loginAccount() {
        Logger.log(TAG, "loginAccount: ");
        // The ServiceInfo passed on success is only logged. The later token exchange reads the
        // service info from CacheDataRepo instead.
        mLoginProxy.startLogin(new LoginCallback() {
            @Override
            public void onSuccess(ServiceInfo serviceInfo) {
                Logger.log(TAG, "loginAccount: onLoginSuccess: serviceInfo=" + serviceInfo);
                showMenuLoading();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log(TAG, "loginAccount: onLoginError: errorInfo=" + errorInfo);
                returnAuthError(errorInfo);
            }

            @Override
            public void onCancel() {
                Logger.log(TAG, "loginAccount: onLoginCancel: ");
                returnAuthCancel();
            }
        });
    }

    /**
     * Same callbacks as loginAccount, but through startLocalLogin. It is reached only from the
     * menu's switch action, after common data has been cleared.
     */
    private void loginAccountByLocal() {
        Logger.log(TAG, "loginAccountByLocal: ");
        mLoginProxy.startLocalLogin(new LoginCallback() {
            @Override
            public void onSuccess(ServiceInfo serviceInfo) {
                Logger.log(TAG, "loginAccountByLocal: onLoginSuccess: serviceInfo=" + serviceInfo);
                showMenuLoading();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log(TAG, "loginAccountByLocal: onLoginError: errorInfo=" + errorInfo);
                returnAuthError(errorInfo);
            }

            @Override
            public void onCancel() {
                Logger.log(TAG, "loginAccountByLocal: onLoginCancel: ");
                returnAuthCancel();
            }
        });
    }

    /**
     * The cancel event is always reported, but the listener is skipped while the host activity is
     * finishing.
     */
    private void returnAuthCancel() {
        FullStatisticsManager.getInstance().reportGameAuthCancelEvent();
        if (!mActivity.isFinishing()) {
            mOnAuthCodeListener.onCancel();
        }
    }

    private void returnAuthError(ErrorInfo errorInfo) {
        // Code "08004", logged as an expired service token, clears common data and restarts login
        // instead of reporting. No fail event is sent, and the frequency check is not applied to
        // this restart.
        if (TextUtils.equals("08004", errorInfo.getCode())) {
            Logger.log(TAG, "returnAuthError: service token expired");
            CacheDataRepo.getInstance().clearCommonData();
            loginAccount();
        } else {
            // The statistics manager maps the error code to a failure type before the fail event
            // is sent.
            String failType = FullStatisticsManager.getInstance().parseFailType(errorInfo.getCode());
            FullStatisticsManager.getInstance().reportGameAuthFailEvent(failType, errorInfo.getMessage());
            if (!mActivity.isFinishing()) {
                mOnAuthCodeListener.onError(errorInfo);
            }
        }
    }

    private void returnAuthSuccess(String authCode) {
        // The success event is sent even while finishing. The assistant is shown before the
        // listener is told.
        FullStatisticsManager.getInstance().reportGameAuthSuccEvent(authCode);
        if (!mActivity.isFinishing()) {
            mAssistant.showAssistantAfterGetAuth();
            mOnAuthCodeListener.onSuccess(authCode);
        }
    }

    private void showBindIdCard() {
        // Binding success re-runs controlAntiAddiction against the cached verified config. Cancel
        // ends the request as a cancel.
        BindCardDialogFragment bindIdCardDialogFragment = BindCardDialogFragment.newInstance(new BindCardDialogFragment.Listener() {
            @Override
            public void onBindCardSuccess() {
                Logger.log(TAG, "onBindCardSuccess: ");
                controlAntiAddiction();
            }

            @Override
            public void onBindCardCancel() {
                Logger.log(TAG, "onBindCardCancel: ");
                returnAuthCancel();
            }
        });
        FragmentUtils.showDialogFragment(mActivity.getFragmentManager(), bindIdCardDialogFragment, "AuthCodeApiImpl_BindCardDialog");
    }

    private void showMenuLoading() {
        // A finished load continues in checkAndTokenToAuthCode with the verified flag. The switch
        // action clears common data and logs in locally, and success there shows this dialog
        // again.
        MenuLoadingDialogFragment menuLoadingDialogFragment = MenuLoadingDialogFragment.newInstance(new MenuLoadingDialogFragment.LoadingCallback() {
            @Override
            public void onLoadingFinish(boolean isVerified) {
                Logger.log(TAG, "onLoadingFinish: ifVerified=" + isVerified);
                checkAndTokenToAuthCode(isVerified);
            }

            @Override
            public void onLoadingError(ErrorInfo errorInfo) {
                Logger.log(TAG, "onLoadingError: errorInfo=" + errorInfo);
                returnAuthError(errorInfo);
            }

            @Override
            public void onSwitchClick() {
                Logger.log(TAG, "onSwitchClick:");
                CacheDataRepo.getInstance().clearCommonData();
                loginAccountByLocal();
            }
        });
        FragmentUtils.showDialogFragment(mActivity.getFragmentManager(), menuLoadingDialogFragment, "AuthCodeApiImpl_MenuLoadingDialog");
    }

    private void showOfflineDialog(String type) {
        String offTitle = "";
        String offMsg = "";

        // The loop does not break, so the last entry whose type matches wins. With no match, the
        // title and message stay empty strings.
        List<CopywritingDto> copywritingDtoList = mVerifiedConfigDto.getInternalCopywriting();
        for (CopywritingDto copywritingDto : copywritingDtoList) {
            String tempType = copywritingDto.getType();
            if (TextUtils.equals(type, tempType)) {
                offTitle = copywritingDto.getTitle();
                offMsg = copywritingDto.getMsg();
            }
        }

        // Not cancelable and with no negative button, so only the positive button closes the flow.
        mOfflineDialog = new CommonDialog.Builder().setTitle(offTitle).setMessage(offMsg)
                .setPositiveText(UIUtils.getString(StringResIds.dialogSure))
                .setShowNegative(false)
                .setCancelable(false).create(mActivity);

        // Copied into a final local so the anonymous listener can send the same text the dialog
        // shows.
        final String finalMsg = offMsg;
        mOfflineDialog.setListener(new CommonDialog.ClickListener() {
            @Override
            public void onClickCancel() {
                Logger.log(TAG, "onClickCancel");
            }

            @Override
            public void onClickPositive() {
                Logger.log(TAG,"onClickPositive");
                FullStatisticsManager.getInstance().reportClickWidgetEvent("indulge_tips_page",
                        "confirm_indulge_tips");
                // Confirming reports the widget click, then ends the request with an offline error
                // built from the shown message.
                returnAuthError(ErrorInfoFactory.getInstance().createOfflineError(finalMsg));
            }
        });
        mOfflineDialog.show();
    }

    /*Activity*/
    @Override
    public void activityOnConfigurationChanged(Configuration newConfig) {
        Logger.log(TAG, "activityOnConfigurationChanged: ");
        boolean supportPromoter = CacheDataRepo.getInstance().isSupportPromoter();
        Logger.log(TAG, "activityOnConfigurationChanged: isSupportPromoter=" + supportPromoter);
        // Configuration changes reach the assistant only in non-promoter mode.
        if (!supportPromoter) {
            Logger.log(TAG, "activityOnConfigurationChanged: this is cppassport sdk");
            mAssistant.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void activityOnCreate() {
        Logger.log(TAG, "activityOnCreate: ");
        boolean supportPromoter = CacheDataRepo.getInstance().isSupportPromoter();
        Logger.log(TAG, "activityOnCreate: isSupportPromoter=" + supportPromoter);
        if (supportPromoter) {
            Logger.log(TAG, "activityOnCreate: this is promoter sdk");
            mPromoterGameAuthApi.activityOnCreate();
        }
    }

    @Override
    public void activityOnDestroy() {
        Logger.log(TAG, "activityOnDestroy: ");
        boolean supportPromoter = CacheDataRepo.getInstance().isSupportPromoter();
        Logger.log(TAG, "activityOnDestroy: isSupportPromoter=" + supportPromoter);
        if (supportPromoter) {
            Logger.log(TAG, "activityOnDestroy: this is promoter sdk");
            mPromoterGameAuthApi.activityOnDestroy();
        } else {
            // The offline dialog is dismissed before the activity goes away, then the presenter is
            // detached from this view and the assistant is destroyed.
            if (mOfflineDialog != null && mOfflineDialog.isShowing()) {
                mOfflineDialog.dismiss();
            }
            mPresenter.detachView();
            mAssistant.onDestroy();
        }
    }

    @Override
    public void activityOnPause() {
        Logger.log(TAG, "activityOnPause: ");
        boolean supportPromoter = CacheDataRepo.getInstance().isSupportPromoter();
        Logger.log(TAG, "activityOnPause: isSupportPromoter=" + supportPromoter);
        if (supportPromoter) {
            Logger.log(TAG, "activityOnPause: this is promoter sdk");
            mPromoterGameAuthApi.activityOnPause();
        } else {
            // The assistant menu state is saved before hiding. activityOnResume shows the
            // assistant again, and activityOnStart clears the saved state.
            mAssistant.saveAssistantMenuViewStatus();
            mAssistant.hideAssistant(true);
        }
    }

    @Override
    public void activityOnResume() {
        Logger.log(TAG, "activityOnResume: ");
        boolean supportPromoter = CacheDataRepo.getInstance().isSupportPromoter();
        Logger.log(TAG, "activityOnResume: isSupportPromoter=" + supportPromoter);
        if (supportPromoter) {
            Logger.log(TAG, "activityOnResume: this is promoter sdk");
            mPromoterGameAuthApi.activityOnResume();
        } else {
            mAssistant.showAssistant();
        }
    }

    @Override
    public void activityOnStart() {
        Logger.log(TAG, "activityOnStart: ");
        boolean supportPromoter = CacheDataRepo.getInstance().isSupportPromoter();
        Logger.log(TAG, "activityOnStart: isSupportPromoter=" + supportPromoter);
        if (supportPromoter) {
            Logger.log(TAG, "activityOnStart: this is promoter sdk");
        } else {
            // Clears the menu state saved in activityOnPause.
            mAssistant.clearAssistantMenuViewStatus();
        }
    }

    @Override
    public void activityOnStop() {
        Logger.log(TAG, "activityOnStop: ");
        boolean supportPromoter = CacheDataRepo.getInstance().isSupportPromoter();
        Logger.log(TAG, "activityOnStop: isSupportPromoter=" + supportPromoter);
        if (supportPromoter) {
            // In both modes this method only logs.
            Logger.log(TAG, "activityOnStop: this is promoter sdk");
        }
    }

    /*API*/

    @Override
    public void getAppConfigError(ErrorInfo errorInfo) {
        returnAuthError(errorInfo);
    }

    @Override
    public void getAppConfigSuccess(AppConfigDto dto) {
        // The config is cached first so that hasAntiAddiction reads the fetched value. The branch
        // then matches the saved-config path in getAuthCode.
        CacheDataRepo.getInstance().setAppConfig(dto);
        boolean hasAntiAddiction = CacheDataRepo.getInstance().hasAntiAddiction();
        Logger.log(TAG, "getAppConfigSuccess: hasAntiAddiction=" + hasAntiAddiction + "dto=" + dto);
        if (hasAntiAddiction) {
            getChannelConfig();
        } else {
            getAuthCodeInternal();
        }
    }

    @Override
    public void getAuthCode(OnAuthCodeListener onAuthCodeListener) {
        Logger.log(TAG, "getAuthCode: call ...");
        // Clears any pending scope so this request ends in a plain token exchange, not info auth.
        mScopeMap = null;
        mOnAuthCodeListener = onAuthCodeListener;
        String appName = AppUtils.getAppName();
        String serviceAuth = FileProviderConfig.fileProviderAuthority;
        // The host app must declare a provider with this authority. Without it a params error is
        // returned through returnAuthError and nothing else starts.
        boolean providerExist = AppUtils.isProviderExist(appName, serviceAuth);
        if (!providerExist) {
            String msg = "AndroidManifest.xml Config error,Please check 'GameServiceFileProvider' authorities=" + serviceAuth;
            ErrorInfo paramsError = ErrorInfoFactory.getInstance().createCheckParamsError(msg);
            returnAuthError(paramsError);
            Logger.log(TAG, "getAuthCode:  no game file provider");
            return;
        }
        // With nothing saved, config is fetched and the flow continues in getAppConfigSuccess.
        // Otherwise the cached anti-addiction flag decides at once.
        boolean noSaveAntiAddiction = CacheDataRepo.getInstance().isNoSaveAntiAddiction();
        if (noSaveAntiAddiction) {
            Logger.log(TAG, "getAuthCode: no save anti addiction goto fetch");
            mPresenter.getAppConfig(mAppId);
        } else {
            boolean hasAntiAddiction = CacheDataRepo.getInstance().hasAntiAddiction();
            Logger.log(TAG, "getAuthCode: has save anti addiction hasAntiAddiction=" + hasAntiAddiction);
            if (hasAntiAddiction) {
                getChannelConfig();
            } else {
                getAuthCodeInternal();
            }
        }
    }

    @Override
    public void getChannelConfigError(ErrorInfo errorInfo) {
        // With saved promoter support the auth has already started in getChannelConfig.
        if (!CacheDataRepo.getInstance().isSaveSupportPromoter()) {
            returnAuthError(errorInfo);
        }
    }

    @Override
    public void getChannelConfigSuccess(ChannelConfigDto dto) {
        Logger.log(TAG, "getChannelConfigSuccess: dto=" + dto);
        // Read before the new config is cached, so it reflects whether getChannelConfig already
        // started auth from saved data, which avoids starting twice.
        boolean authStarted = CacheDataRepo.getInstance().isSaveSupportPromoter();
        CacheDataRepo.getInstance().setChannelConfig(dto);
        if (!authStarted) {
            getAuthCodeInternal();
        }
    }

    private Map<String, List<String>> mScopeMap;

    @Override
    public void getInfoAuthCode(Map<String, List<String>> scopeMap, OnAuthCodeListener onAuthCodeListener) {
        Logger.log(TAG, "getInfoAuthCode: call ...");

        // An empty map is rejected with IllegalArgumentException, and a null map fails on size().
        boolean mapEmpty = scopeMap.size() == 0;
        if (mapEmpty) {
            throw new IllegalArgumentException("getInfoAuthCode: scopeMap is empty illegal argument");
        }

        mScopeMap = scopeMap;
        mOnAuthCodeListener = onAuthCodeListener;

        // With saved config this goes to getAuthCodeInternal without the channel-config step, even
        // when anti-addiction applies. checkAndTokenToAuthCode then rejects that combination.
        boolean noSaveAntiAddiction = CacheDataRepo.getInstance().isNoSaveAntiAddiction();
        if (noSaveAntiAddiction) {
            Logger.log(TAG, "getAuthCode: no save anti addiction goto get config");
            mPresenter.getAppConfig(mAppId);
        } else {
            Logger.log(TAG, "getAuthCode: has save anti addiction");
            getAuthCodeInternal();
        }
    }

    @Override
    public void logout() {
        Logger.log(TAG, "logout: ");
        // Promoter mode leaves logout to the promoter API. Otherwise the assistant is hidden, the
        // service is told of the logout and the session is cleared.
        boolean supportPromoter = CacheDataRepo.getInstance().isSupportPromoter();
        Logger.log(TAG, "logout: isSupportPromoter=" + supportPromoter);
        if (supportPromoter) {
            Logger.log(TAG, "logout: this is promoter sdk");
            mPromoterGameAuthApi.logout();
        } else {
            mAssistant.hideAssistantAfterLogout();
            OnlineReporter.getInstance().logoutFromService(false);
            SessionCleaner.clear();
        }
    }

    @Override
    public void tokenToAuthCodeError(ErrorInfo errorInfo) {
        // Routed through returnAuthError, so an expired-token code starts a new login instead of
        // failing.
        returnAuthError(errorInfo);
    }

    @Override
    public void tokenToAuthCodeSuccess(AuthCodeDto dto) {
        boolean hasAntiAddiction = CacheDataRepo.getInstance().hasAntiAddiction();
        Logger.log(TAG, "tokenToAuthCodeSuccess: hasAntiAddiction=" + hasAntiAddiction);
        // Only with anti-addiction is the heartbeat service started and the notice status reset,
        // and the notice dialog is shown only when a notice is cached.
        if (hasAntiAddiction) {
            // Notice status is reset and the notice dialog shown only when anti-addiction applies.
            // Success is returned in either case. The anti-addiction login starts the heartbeat.
            mActivity.startService(new Intent(mActivity, HeartbeatService.class));
            NoticeManager.getInstance().resetStatus();
            if (CacheDataRepo.getInstance().getNotice() != null) {
                Logger.log(TAG, "tokenToAuthCodeSuccess: have notice, show notice dialog");
                NoticeDialogFragment noticeDialogFragment = NoticeDialogFragment.newInstance();
                FragmentUtils.showDialogFragment(mActivity.getFragmentManager(), noticeDialogFragment, "AuthCodeApiImpl_NoticeDialog");
            }
        }
        // The auth code is returned whether or not anti-addiction applied, after any notice dialog
        // has been queued.
        returnAuthSuccess(dto.getAuthCode());
    }
}
