/*
 * Blank host activity that runs one login or authorization flow, chosen by the "loginType" extra,
 * and reports its outcome to LoginResult callbacks taken from the extras. "cool" starts the
 * account app's auth check for request 6401, "local" shows the SMS/password dialog fragment, and
 * "infoAuth" opens the web authorization page for request 6496. Any other type, or a missing one,
 * finishes at once. Results for both requests come through onActivityResult, where each handler
 * ignores codes that are not its own. Every notify method calls its callback, if present, and then
 * finishes the activity.
 */
package com.zenlalio.account.view.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlalio.account.common.base.BaseActivity;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.common.info.ResultInfo;
import com.zenlalio.account.common.info.ResultInfoFactory;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.AccountAppHelper;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.FragmentUtils;
import com.zenlalio.account.view.login.smspwd.SmsPwdDialogFragment;
import com.zenlalio.account.view.web.infoauth.WebInfoAuthActivity;
import com.zenlalio.sdk.common.utils.LayoutResIds;
import com.zenlalio.sdk.common.utils.LocalDataHelper;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.StyleResIds;

import java.util.Arrays;

public class DefaultActivity extends BaseActivity {
    private static final String TAG = "DefaultActivity";
    /**
     * Unparcelled from the "loginCallback" extra and may be null. In that case login outcomes are
     * dropped, but the activity still finishes.
     */
    public LoginResult loginCallback;
    /**
     * Used only by the infoAuth flow; it comes from the "authCallback" extra.
     */
    public LoginResult authCallback;

    /**
     * The bundle must carry "loginType"; otherwise onCreate finishes without any callback.
     */
    public static void launch(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, DefaultActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are checked before super.onCreate, so an invalid launch ends here (after
        // super.onCreate, which every onCreate must call).
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Logger.log(TAG, "onCreate: intent extras is empty,illegal status finish");
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        String loginType = bundle.getString("loginType");
        if (TextUtils.isEmpty(loginType)) {
            Logger.log(TAG, "onCreate: loginType is empty,illegal status finish");
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        loginCallback = bundle.getParcelable("loginCallback");
        authCallback = bundle.getParcelable("authCallback");
        Logger.log(TAG, "onCreate: loginType=" + loginType + " mLoLoginResult=" + loginCallback + " mAuthResult=" + authCallback);
        switch (loginType) {
            case "cool":
                startCoolLogin();
                break;
            case "local":
                // The blank theme is set before super.onCreate, so it applies to this activity's
                // window under the dialog fragment.
                setTheme(StyleResIds.themeBlankStyle);
                startLocalLogin();
                break;
            case "infoAuth":
                // 信息授权，跳转到H5页面处理
                String scope = bundle.getString("scope");
                // 6496 is the request code that handleInfoAuthResult matches.
                WebInfoAuthActivity.start(this, scope, 6496);
                break;
            default:
                Logger.log(TAG, "onCreate: loginType is wrong,illegal status finish");
                // Unlike the early exits above, this path still reaches super.onCreate and
                // setContentView below.
                finish();
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(LayoutResIds.activityBlank);
    }

    public final void startCoolLogin() {
        // The app info bundle gets the app id, a fixed service id, process code 1 and the
        // statistics trigger id, and AccountAppHelper wraps it in the check-auth intent.
        Bundle bundle = AppUtils.getAppInfo().toBundle();
        bundle.putString("appId", CacheDataRepo.getInstance().getAppId());
        bundle.putString("serviceId", "mini_game_logging_sdk");
        bundle.putInt("processCode", 1);
        // 统计触发登录的id
        bundle.putString("authTriggerId", FullStatisticsManager.getInstance().getAuthTriggerId());
        Intent intent = AccountAppHelper.getInstance().createCheckAuthIntent(bundle);
        startActivityForResult(intent, 6401);
    }

    public final void startLocalLogin() {
        SmsPwdDialogFragment dialogFragment = SmsPwdDialogFragment.newInstance(new SmsPwdDialogFragment.LoginListener() {
            @Override
            public void onCancel() {
                Logger.log(TAG, "onCancel");
                notifyLoginCancel();
            }

            @Override
            public void onSuccess(ServiceInfo serviceInfo) {
                Logger.log(TAG, "onSuccess");
                LocalDataHelper.getInstance().saveLocalServiceInfo(serviceInfo);
                notifyLoginSuccess(serviceInfo, "");
            }
        });
        FragmentUtils.showDialogFragment(getFragmentManager(), dialogFragment,
                "DefaultActivity_SmsAndPwdDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both handlers see every result, but the pairs (6401, 6402) and (6496, 6497) differ, so
        // at most one of them acts.
        handleLoginResult(requestCode, resultCode, data);
        handleInfoAuthResult(requestCode, resultCode, data);
    }

    public final void handleLoginResult(int requestCode, int resultCode, Intent data) {
        // Any other pair, such as RESULT_CANCELED, returns here with no callback and no finish.
        if (6401 != requestCode
                || 6402 != resultCode) {
            Logger.log(TAG, "loginActivityResult: not cool login activity result");
            return;
        }
        Bundle bundle = data.getExtras();
        Logger.log(TAG, "loginActivityResult: bundle=" + Arrays.toString(bundle.keySet().toArray()));
        // ResultInfo reads the result type, error code and message from the same bundle that the
        // fields below come from.
        ResultInfo resultInfo = new ResultInfo(bundle);
        int resultType = resultInfo.getResultType();
        // 检查结果: -2 取消, 0 成功, 其他为失败
        if (resultType == -2) {
            Logger.log(TAG, "loginActivityResult: CANCEL");
            notifyLoginCancel();
        } else if (resultType == 0) {
            String phone = bundle.getString("phone");
            String coolId = bundle.getString("coolId");
            String serviceToken = bundle.getString("serviceToken");
            String avatarUrl = bundle.getString("avatar");
            Logger.log(TAG, "loginActivityResult: OK coolId=" + coolId + " avatar=" + avatarUrl);
            // 校验
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(coolId) || TextUtils.isEmpty(serviceToken)) {
                Logger.log(TAG, "loginActivityResult: OK error, serviceInfo is empty");
                ErrorInfo errorInfo = ErrorInfoFactory.getInstance().createIllegalStatusError("OK error, serviceInfo is empty");
                notifyLoginError(errorInfo);
            } else {
                notifyLoginSuccess(new ServiceInfo(coolId, phone, serviceToken), avatarUrl);
            }
        } else {
            Logger.log(TAG, "loginActivityResult: ERROR resultInfo=" + resultInfo);
            ErrorInfo errorInfo = ErrorInfoFactory.getInstance().createError(resultInfo.getErrorCode(), resultInfo.getMessage());
            notifyLoginError(errorInfo);
        }
    }

    /**
     * Each notify method finishes the activity whether or not a callback was supplied.
     */
    public final void notifyLoginCancel() {
        if (loginCallback != null) {
            loginCallback.onCancel();
        }
        finish();
    }

    public final void notifyLoginSuccess(ServiceInfo serviceInfo, String avatarUrl) {
        if (loginCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("serviceToken", serviceInfo.getServiceToken());
            bundle.putString("coolId", serviceInfo.getCoolId());
            bundle.putString("phone", serviceInfo.getPhone());
            // The local login path always passes "", so its bundle has no avatar key.
            if (!TextUtils.isEmpty(avatarUrl)) {
                bundle.putString("avatar", avatarUrl);
            }
            loginCallback.onSuccess(bundle);
        }
        finish();
    }

    public final void notifyLoginError(ErrorInfo errorInfo) {
        if (loginCallback != null) {
            loginCallback.onError(errorInfo.getCode(), errorInfo.getMessage());
        }
        finish();
    }

    public final void handleInfoAuthResult(int requestCode, int resultCode, Intent data) {
        if (6496 != requestCode
                || 6497 != resultCode) {
            Logger.log(TAG, "infoAuthActivityResult: not info auth activity result");
            return;
        }
        Bundle bundle = data.getExtras();
        Logger.log(TAG, "infoAuthActivityResult: bundle=" + Arrays.toString(bundle.keySet().toArray()));
        // Built through ResultInfoFactory rather than the ResultInfo constructor; the same split
        // of -2, 0 and other then applies.
        ResultInfo resultInfo = ResultInfoFactory.getInstance().createResult(bundle);
        int resultType = resultInfo.getResultType();
        // 检查结果: -2 取消, 0 成功, 其他为失败
        if (resultType == -2) {
            Logger.log(TAG, "infoAuthActivityResult: CANCEL");
            notifyAuthCancel();
        } else if (resultType == 0) {
            String infoAuthCode = bundle.getString("infoAuthCode");
            Logger.log(TAG, "infoAuthActivityResult: OK infoAuthCode empty=" + TextUtils.isEmpty(infoAuthCode));
            // 校验
            if (TextUtils.isEmpty(infoAuthCode)) {
                ErrorInfo errorInfo = ErrorInfoFactory.getInstance().createIllegalStatusError("info auth success,auth code should not empty");
                notifyAuthError(errorInfo);
            } else {
                notifyAuthSuccess(infoAuthCode);
            }
        } else {
            Logger.log(TAG, "infoAuthActivityResult: ERROR resultInfo=" + resultInfo);
            ErrorInfo errorInfo = ErrorInfoFactory.getInstance().createError(resultInfo.getErrorCode(), resultInfo.getMessage());
            notifyAuthError(errorInfo);
        }
    }

    public final void notifyAuthCancel() {
        if (authCallback != null) {
            authCallback.onCancel();
        }
        finish();
    }

    public final void notifyAuthSuccess(String infoAuthCode) {
        if (authCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("infoAuthCode", infoAuthCode);
            authCallback.onSuccess(bundle);
        }
        finish();
    }

    public final void notifyAuthError(ErrorInfo errorInfo) {
        if (authCallback != null) {
            authCallback.onError(errorInfo.getCode(), errorInfo.getMessage());
        }
        finish();
    }
}
