/*
 * Hands a login result (a ServiceInfo) to a LoginCallback, either straight from a cached
 * ServiceInfo or after launching DefaultActivity with a bundle naming the login type and a result
 * callback. startLogin chooses local or cp mode from LocalDataHelper and AccountAppHelper, records
 * the choice in CommonConfig, and returns cached info when there is some. Results from the
 * launched screen come back through LoginResultCallback, which reads the shared loginType field to
 * decide whether a "cool" login must first pass an auth confirm dialog. startInfoAuth runs a
 * separate flow whose result goes to an AuthCallback instead.
 */
package com.zenlalio.sdk.common.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlalio.account.ILoginResult;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.AccountAppHelper;
import com.zenlalio.account.utils.FragmentUtils;
import com.zenlalio.account.view.login.DefaultActivity;
import com.zenlalio.account.view.login.LoginResult;
import com.zenlalio.account.view.login.auth.AuthConfirmDialogFragment;

/**
 * 登录代理类，用来处理登录
 */
public class LoginProxy {

    private static final String TAG = "LoginProxy";

    /**
     * Set when a login screen is launched and reset to null by LoginResultCallback after any
     * outcome. Only the value "cool" changes how a success is handled.
     */
    private String loginType;
    /**
     * startLogin and startLocalLogin set this first, and they are the only callers of the
     * screen-launching helpers, so it is set before any result can arrive.
     */
    private LoginCallback callback;

    private final Activity activity;

    public LoginProxy(Activity activity) {
        this.activity = activity;
    }

    /**
     * 开始登录
     *
     * @param callback 登录回调
     */
    public void startLogin(LoginCallback callback) {
        this.callback = callback;
        boolean hasLocalLogin = LocalDataHelper.getInstance().isLocalLoginType();
        boolean isSatisfy = AccountAppHelper.getInstance().isAccountAppSatisfy();
        Logger.log(TAG, "getServiceInfo: hasLocalLogin=" + hasLocalLogin + " isSatisfy=" + isSatisfy);
        // Local mode runs when a local login type is stored or the account app check fails. The cp
        // path runs only when the app check passes and no local type is stored.
        if (hasLocalLogin || !isSatisfy) {
            CommonConfig.getInstance().setIsLocalLogin(true);
            ServiceInfo serviceInfo = LocalDataHelper.getInstance().getLocalServiceInfo();
            Logger.log(TAG, "getServiceInfo: local login serviceInfo=" + serviceInfo);
            // With no cached info the user must log in through the screen. Otherwise the cache
            // answers the callback synchronously, during this call.
            if (serviceInfo == null) {
                openLocalLogin();
            } else {
                notifySuccess(serviceInfo);
            }
        } else {
            CommonConfig.getInstance().setIsLocalLogin(false);
            ServiceInfo serviceInfo = LocalDataHelper.getInstance().getCpServiceInfo();
            Logger.log(TAG, "getServiceInfo: cp login serviceInfo=" + serviceInfo);
            if (serviceInfo == null) {
                openCoolLogin();
            } else {
                notifySuccess(serviceInfo);
            }
        }
    }

    /**
     * 开始本地登陆
     */
    public void startLocalLogin(LoginCallback callback) {
        // Works like the local branch of startLogin but skips the account app check, so local mode
        // is forced.
        this.callback = callback;
        CommonConfig.getInstance().setIsLocalLogin(true);
        ServiceInfo serviceInfo = LocalDataHelper.getInstance().getLocalServiceInfo();
        Logger.log(TAG, "getServiceInfoByLocal: local login serviceInfo=" + serviceInfo);
        if (serviceInfo == null) {
            openLocalLogin();
        } else {
            notifySuccess(serviceInfo);
        }
    }

    /**
     * 信息授权
     *
     * @param scope    授权范围
     * @param callback 回调
     */
    public void startInfoAuth(String scope, AuthCallback callback) {
        // Leaves callback untouched, because the AuthCallback is wrapped on its own. The bundle
        // also carries the requested scope.
        Bundle bundle = new Bundle();
        bundle.putString("loginType", "infoAuth"); // 标识登录类型
        loginType = "infoAuth";
        bundle.putString("scope", scope);
        bundle.putParcelable("authCallback",
            new LoginResult(new AuthResultCallback(callback))); // 回调
        DefaultActivity.launch(activity, bundle);
    }


    private void openCoolLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("loginType", "cool"); // 标识登录类型
        loginType = "cool";
        bundle.putParcelable("loginCallback",
            new LoginResult(new LoginResultCallback())); // 回调
        DefaultActivity.launch(activity, bundle);
    }

    private void openLocalLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("loginType", "local"); // 标识登录类型
        loginType = "local";
        bundle.putParcelable("loginCallback",
            new LoginResult(new LoginResultCallback())); // 回调
        DefaultActivity.launch(activity, bundle);
    }

    /**
     * Unlike notifySuccess, this reports no statistics. It is used for results coming back from
     * the login screen or the confirm dialog.
     */
    private void deliverSuccess(ServiceInfo serviceInfo) {
        callback.onSuccess(serviceInfo);
    }

    /**
     * Reports a start event and a success tagged "local_cache" with the phone and id. It is called
     * only for cached ServiceInfo from startLogin and startLocalLogin.
     */
    private void notifySuccess(ServiceInfo serviceInfo) {
        Logger.log(TAG, "returnLoginSuccess: ");
        FullStatisticsManager.getInstance().reportLoginStartEvent();
        FullStatisticsManager.getInstance().reportLoginSuccEvent(
            serviceInfo.getPhone(),
            "local_cache",
            serviceInfo.getCoolId());
        callback.onSuccess(serviceInfo);
    }

    /**
     * The error code is mapped to a failure type by parseFailType before the fail event is sent
     * along with the message.
     */
    private void notifyError(ErrorInfo errorInfo) {
        FullStatisticsManager.getInstance().reportLoginStartEvent();
        String reason =
            FullStatisticsManager.getInstance().parseFailType(errorInfo.getCode());
        FullStatisticsManager.getInstance().reportLoginFailEvent(reason, errorInfo.getMessage());
        callback.onError(errorInfo);
    }

    private void notifyCancel() {
        FullStatisticsManager.getInstance().reportLoginStartEvent();
        FullStatisticsManager.getInstance().reportLoginCancelEvent();
        callback.onCancel();
    }

    /**
     * Confirming saves the info as the cp cache, so a later startLogin on the cp path returns it
     * without opening the screen. Cancelling goes through notifyCancel.
     */
    private void showAuthConfirm(final ServiceInfo info, String coolIcon) {
        AuthConfirmDialogFragment confirmDialog =
            AuthConfirmDialogFragment.newInstance(coolIcon, info.getPhone(),
                new AuthConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Logger.log(TAG, "onConfirmClick");
                        LocalDataHelper.getInstance().saveCpServiceInfo(info);
                        deliverSuccess(info);
                    }

                    @Override
                    public void onAuthCancel() {
                        Logger.log(TAG, "onAuthCancel");
                        notifyCancel();
                    }
                });
        FragmentUtils.showDialogFragment(activity.getFragmentManager(), confirmDialog, "LoginProxy_AuthConfirmDialog");
    }

    /**
     * Static, so it keeps no link to the proxy and touches neither callback nor loginType.
     */
    private static class AuthResultCallback extends ILoginResult.Stub {
        private final AuthCallback callback;

        private AuthResultCallback(AuthCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            String authCode = bundle.getString("infoAuthCode");
            // A success bundle without an infoAuthCode is reported as an illegal-status error, not
            // as a success.
            if (!TextUtils.isEmpty(authCode)) {
                callback.onAuthSuccess(authCode);
            } else {
                callback.onAuthError(ErrorInfoFactory.getInstance()
                    .createIllegalStatusError("auth ok error, infoAuthCode is empty"));
            }

        }

        @Override
        public void onError(String code, String message) {
            callback.onAuthError(ErrorInfoFactory.getInstance().createError(code, message));
        }

        @Override
        public void onCancel() {
            callback.onAuthCancel();
        }
    }

    /**
     * Inner rather than static, because it reads and clears the proxy's loginType and reports
     * through the proxy's callback.
     */
    class LoginResultCallback extends ILoginResult.Stub {
        @Override
        public void onSuccess(Bundle bundle) {
            String serviceToken = bundle.getString("serviceToken");
            String coolId = bundle.getString("coolId");
            String phoneNum = bundle.getString("phone");
            String image = bundle.getString("avatar");

            // Phone, coolId and serviceToken must all be non-empty. The avatar may be missing; it
            // is only passed on to the confirm dialog.
            if (TextUtils.isEmpty(phoneNum)
                || TextUtils.isEmpty(coolId) || TextUtils.isEmpty(serviceToken)) {
                Logger.log(TAG, "onSuccess, serviceInfo is empty");
                notifyError(
                    ErrorInfoFactory.getInstance().createIllegalStatusError("login ok error, serviceInfo is empty"));
            } else {
                ServiceInfo info = new ServiceInfo(coolId, phoneNum, serviceToken);
                // Only "cool" logins wait for the user to confirm, while "local" ones are
                // delivered at once.
                if (TextUtils.equals("cool", loginType)) {
                    showAuthConfirm(info, image);
                } else {
                    deliverSuccess(info);
                }
            }
            // Cleared after every outcome so that a stale type cannot affect the next result.
            loginType = null;
        }

        @Override
        public void onError(String code, String message) {
            notifyError(ErrorInfoFactory.getInstance().createError(code, message));
            loginType = null;
        }

        @Override
        public void onCancel() {
            notifyCancel();
            loginType = null;
        }
    }
}
