/*
 * Validates user input for real-name, phone and login forms through one shared instance. Each
 * check tests for empty input first, then format or length. It returns a CheckResult that either
 * passed with no error or failed with an ErrorInfo. The error message comes from a string resource
 * specific to the rule that failed.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.utils.RegexUtils;
import com.zenlalio.account.utils.UIUtils;

/**
 * 参数校验
 *
 */
public class CheckParamsValidator {
    public static volatile CheckParamsValidator instance;

    /**
     * Double-checked locking on a volatile field, so only one instance is created even when
     * threads race on first use.
     */
    public static CheckParamsValidator getInstance() {
        if (instance == null) {
            synchronized (CheckParamsValidator.class) {
                if (instance == null) {
                    instance = new CheckParamsValidator();
                }
            }
        }
        return instance;
    }

    /**
     * 校验真实身份证
     */
    public CheckResult checkIdCard(String idCard) {
        // TextUtils.isEmpty treats null and an empty string alike, so a null input gets the
        // empty-input message instead of throwing.
        if (TextUtils.isEmpty(idCard)) {
            String msg = UIUtils.getString(StringResIds.realIdNumNotNull);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(msg));
        }
        // Only non-empty input reaches the format check, so isIDCard18 never receives null here.
        if (!RegexUtils.isIDCard18(idCard)) {
            String msg = UIUtils.getString(StringResIds.realIdNumError);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(msg));
        }
        return new CheckResult(true);
    }

    /**
     * 校验手机号
     */
    public CheckResult checkMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            String msg = UIUtils.getString(StringResIds.phoneNumberNotNull);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(msg));
        }
        // Follows the same two-stage order as checkIdCard, so empty input and bad format get
        // different messages.
        if (!RegexUtils.isMobileNumber(mobile)) {
            String msg = UIUtils.getString(StringResIds.phoneNumberError);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(msg));
        }
        return new CheckResult(true);
    }

    /**
     * 校验密码
     */
    public CheckResult checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            String msg = UIUtils.getString(StringResIds.pwdNotNull);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(msg));
        }
        // The minimum length is 6: "12345" fails and "123456" passes. No upper limit or character
        // rule is checked.
        if (password.length() < 6) {
            String msg = UIUtils.getString(StringResIds.pwdError);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(msg));
        }
        return new CheckResult(true);
    }

    /**
     * 校验真实姓名
     */
    public CheckResult checkRealName(String realName) {
        // length() counts UTF-16 units, so a single character outside the BMP already counts as 2
        // and passes.
        if (TextUtils.isEmpty(realName)) {
            String msg = UIUtils.getString(StringResIds.realNameNotNull);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(msg));
        }
        // A one-character name such as "A" fails here; no other content rule applies.
        if (realName.length() < 2) {
            String msg = UIUtils.getString(StringResIds.realNameNotLessThan2);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(msg));
        }
        return new CheckResult(true);
    }

    /**
     * 校验短信验证码
     */
    public CheckResult checkSmsCode(String smsCode) {
        // Any string of 3 or more characters passes, e.g. "abc".
        if (TextUtils.isEmpty(smsCode)) {
            String msg = UIUtils.getString(StringResIds.smsCodeNumberNotNull);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(msg));
        }
        // Lengths 1 and 2 fail with the format message; the characters themselves are not checked.
        if (smsCode.length() < 3) {
            String msg = UIUtils.getString(StringResIds.smsCodeNumberError);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(msg));
        }
        return new CheckResult(true);
    }

}
