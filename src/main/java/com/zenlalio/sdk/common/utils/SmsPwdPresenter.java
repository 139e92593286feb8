/*
 * Implements three phone login actions: sending an SMS code, logging in with a password and
 * logging in with an SMS code. Each one validates its input through CheckParamsValidator, builds a
 * JSON body with a fixed country code of 86 and posts it with OkHttpHelper. The outcome goes to
 * the attached SmsPwdLoginView on the matching success or error method. Validation failures are
 * reported before any request is made.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 普通登录P
 */
public class SmsPwdPresenter extends LoginPresenter {

    private static final String TAG = "SmsPwdPresenter";

    /**
     * The view is attached here, before any of the actions below can be called.
     */
    public SmsPwdPresenter(SmsPwdLoginView view) {
        attachView(view);
    }

    @Override
    public void sendSmsCode(String phoneNum) {
        // An invalid number produces no request; its ErrorInfo goes straight to onSmsCodeError.
        CheckResult result = CheckParamsValidator.getInstance().checkMobile(phoneNum);
        Logger.log(TAG, "getSmsCode:result=" + result);
        if (result.isPassed()) {
            final Map<String, String> requestParams = new HashMap<>();
            requestParams.put("phoneCode", "86");
            requestParams.put("phoneNumber", phoneNum);

            RequestBody body = OkHttpHelper.getInstance().createJsonBody(requestParams);
            Request request = createRequestBuilder()
                .url(ApiUrls.sendSmsCodeUrl)
                .post(body)
                .build();
            // The call is asynchronous, so each callback checks the view again before using it,
            // since the reply can arrive later.
            OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    Logger.log(TAG, "getSmsCode:onError: errorInfo=" + errorInfo);
                    if (isViewNotEmpty()) {
                        mView.onSmsCodeError(errorInfo);
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    Logger.log(TAG, "getSmsCode:onSuccess: dto=" + object);
                    if (isViewNotEmpty()) {
                        mView.onSmsCodeSent();
                    }
                }
            });
        } else {
            mView.onSmsCodeError(result.getErrorInfo());
        }
    }

    @Override
    public void loginWithPassword(final String phoneNum, String pwdInput) {
        // The start event is reported before validation, so it is counted even when the input is
        // rejected.
        FullStatisticsManager.getInstance().reportLoginStartEvent();
        CheckResult checkPhoneResult = CheckParamsValidator.getInstance().checkMobile(phoneNum);
        Logger.log(TAG, "pwdLogin:phoneNumResult=" + checkPhoneResult);
        // Checks run in order: phone, then password, then hashing. The first failure ends the call
        // with a single onPwdLoginError.
        if (!checkPhoneResult.isPassed()) {
            mView.onPwdLoginError(checkPhoneResult.getErrorInfo());
            return;
        }
        CheckResult checkPasswordResult = CheckParamsValidator.getInstance().checkPassword(pwdInput);
        Logger.log(TAG, "pwdLogin:pwdResult=" + checkPasswordResult);
        if (!checkPasswordResult.isPassed()) {
            mView.onPwdLoginError(checkPasswordResult.getErrorInfo());
            return;
        }
        // Only the MD5 string of the password is put in the request. An empty hash result becomes
        // the pwd-to-MD5 error.
        String md5PwdInput = EncryptUtils.getMD5String(pwdInput);
        Logger.log(TAG, "pwdLogin:md5 isEmpty=" + TextUtils.isEmpty(md5PwdInput));
        if (TextUtils.isEmpty(md5PwdInput)) {
            mView.onPwdLoginError(ErrorInfoFactory.getInstance().createPwdToMd5Error());
            return;
        }
        final Map<String, String> requestParams = new HashMap<>();
        requestParams.put("serviceId", "mini_game_logging_sdk");
        requestParams.put("phoneCode", "86");
        // The password request sends the number as userName, while both SMS requests send it as
        // phoneNumber.
        requestParams.put("userName", phoneNum);
        requestParams.put("password", md5PwdInput);
        RequestBody body = OkHttpHelper.getInstance().createJsonBody(requestParams);
        Request request = createRequestBuilder()
            .url(ApiUrls.pwdLoginUrl)
            .post(body)
            .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<ServiceInfo>() {
            @Override
            public void onSuccess(ServiceInfo dto) {
                // The returned ServiceInfo gets its phone set to the number the user entered
                // before it reaches the view.
                dto.setPhone(phoneNum);
                Logger.log(TAG, "pwdLogin:onSuccess: dto=" + dto);
                if (isViewNotEmpty()) {
                    mView.onPwdLoginSuccess(dto);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log(TAG, "pwdLogin:onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.onPwdLoginError(errorInfo);
                }
            }
        });
    }


    @Override
    public void loginWithSmsCode(final String phoneNum, String codeInput) {
        // Follows the same order as password login: start event, phone check, code check, then the
        // request. Every failure goes to onSmsLoginError.
        FullStatisticsManager.getInstance().reportLoginStartEvent();
        CheckResult checkPhoneResult = CheckParamsValidator.getInstance().checkMobile(phoneNum);
        Logger.log(TAG, "smsCodeLogin:phoneNumResult=" + checkPhoneResult);
        if (!checkPhoneResult.isPassed()) {
            mView.onSmsLoginError(checkPhoneResult.getErrorInfo());
            return;
        }
        CheckResult checkSmsCodeResult = CheckParamsValidator.getInstance().checkSmsCode(codeInput);
        Logger.log(TAG, "smsCodeLogin:smsCodeResult=" + checkSmsCodeResult);
        if (!checkSmsCodeResult.isPassed()) {
            mView.onSmsLoginError(checkSmsCodeResult.getErrorInfo());
            return;
        }
        final Map<String, String> requestParams = new HashMap<>();
        requestParams.put("serviceId", "mini_game_logging_sdk");
        requestParams.put("phoneCode", "86");
        requestParams.put("phoneNumber", phoneNum);
        // The SMS code is validated but sent unchanged, unlike the password, which is hashed.
        requestParams.put("smsCode", codeInput);
        RequestBody body = OkHttpHelper.getInstance().createJsonBody(requestParams);
        Request request = createRequestBuilder()
            .url(ApiUrls.smsLoginUrl)
            .post(body)
            .build();

        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<ServiceInfo>() {
            @Override
            public void onSuccess(ServiceInfo dto) {
                dto.setPhone(phoneNum);
                Logger.log(TAG, "smsCodeLogin:onSuccess: dto=" + dto);
                if (isViewNotEmpty()) {
                    mView.onSmsLoginSuccess(dto);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log(TAG, "smsCodeLogin:onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.onSmsLoginError(errorInfo);
                }
            }
        });
    }
}
