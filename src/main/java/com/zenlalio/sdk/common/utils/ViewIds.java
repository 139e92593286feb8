/*
 * Holds view id numbers as static fields, filled once by the static block when the class is first
 * loaded. A CommonConfig flag picks the source: either the compiled R.id constants or ResIdGetter
 * lookups by the same resource names. Reading any field runs the static block, so CommonConfig
 * must already be usable at that moment. Changing the flag later has no effect on values already
 * loaded.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.utils.ResIdGetter;

public class ViewIds {

    /**
     * Ids for name and card entry: close, the two inputs with their clear buttons, submit,
     * progress and the agreement hint.
     */
    public static int closeId;
    public static int nameInputId;
    public static int nameClearId;
    public static int cardInputId;
    public static int cardClearId;
    public static int submitId;
    public static int progressId;
    public static int agreementHintId;

    public static int titleId;
    public static int msgId;
    /**
     * Declared final yet still legal, because each branch of the static block assigns it exactly
     * once.
     */
    public static final int knowButtonId;

    /**
     * Login layout ids: the tab group, two tabs and their layouts, the phone, SMS code and
     * password inputs with their dividers, the login button, progress and the agreement views.
     */
    public static int loginTypeGroup;
    public static int firstLoginTab;
    public static int secondLoginTab;
    public static int firstLoginLayout;
    public static int secondLoginLayout;
    public static int closeButton;
    public static int phoneInput;
    public static int phoneClear;
    public static int smsCodeInput;
    public static int getSmsButton;
    public static int smsProgress;
    public static int pwdInput;
    public static int pwdVisible;
    public static int phoneDivider;
    public static int smsCodeDivider;
    public static int pwdDivider;
    public static int loginButton;
    public static int loginProgress;
    public static int agreeCheckBox;
    public static int agreementText;

    /**
     * Web view and progress bar ids, followed by the avatar and confirm button ids.
     */
    public static int accountInfoWebView;
    public static int infoAuthWebView;
    public static int progressBar;

    public static int avatarImage;
    public static int confirmButton;

    static {
        // Both branches assign the same set of fields, so a new id has to be added to each. The
        // final knowButtonId would not compile if either branch missed it.
        if (CommonConfig.getInstance().isUserRFile()) {
            // R.id values are compile-time constants from this library's own resources.
            closeId = R.id.iv_close;
            nameInputId = R.id.et_input_name;
            nameClearId = R.id.iv_name_clear;
            cardInputId = R.id.et_input_card;
            cardClearId = R.id.iv_card_clear;
            submitId = R.id.btn_summit;
            progressId = R.id.pb_summit_progress;
            agreementHintId = R.id.tv_agreement_hint;

            titleId = R.id.tv_title;
            msgId = R.id.tv_msg;
            knowButtonId = R.id.btn_i_know;

            loginTypeGroup = R.id.rg_login_type;
            firstLoginTab = R.id.rb_first_login_tab;
            secondLoginTab = R.id.rb_second_login_tab;
            firstLoginLayout = R.id.ll_first_login_layout;
            secondLoginLayout = R.id.ll_second_login_layout;
            closeButton = R.id.iv_login_close;
            phoneInput = R.id.et_input_phone;
            phoneClear = R.id.iv_phone_clear;
            smsCodeInput = R.id.et_input_sms_code;
            getSmsButton = R.id.tv_get_sms_code;
            smsProgress = R.id.pb_sms_progress;
            pwdInput = R.id.et_input_pwd;
            pwdVisible = R.id.cb_pwd_visible;
            phoneDivider = R.id.v_phone_divider;
            smsCodeDivider = R.id.v_sms_code_divider;
            pwdDivider = R.id.v_pwd_divider;
            loginButton = R.id.btn_login;
            loginProgress = R.id.pb_login_progress;
            agreeCheckBox = R.id.cb_user_agree;
            agreementText = R.id.tv_agreement_policy;

            accountInfoWebView = R.id.wv_account_info;
            infoAuthWebView = R.id.wv_info_auth;
            progressBar = R.id.progress_bar;

            avatarImage = R.id.iv_avatar;
            confirmButton = R.id.btn_confirm;
        } else {
            // Each id is resolved at runtime by resource name, using the same names that R.id uses
            // in the other branch.
            closeId = ResIdGetter.getInstance().getId("iv_close");
            nameInputId = ResIdGetter.getInstance().getId("et_input_name");
            nameClearId = ResIdGetter.getInstance().getId("iv_name_clear");
            cardInputId = ResIdGetter.getInstance().getId("et_input_card");
            cardClearId = ResIdGetter.getInstance().getId("iv_card_clear");
            submitId = ResIdGetter.getInstance().getId("btn_summit");
            progressId = ResIdGetter.getInstance().getId("pb_summit_progress");
            agreementHintId = ResIdGetter.getInstance().getId("tv_agreement_hint");

            titleId = ResIdGetter.getInstance().getId("tv_title");
            msgId = ResIdGetter.getInstance().getId("tv_msg");
            knowButtonId = ResIdGetter.getInstance().getId("btn_i_know");

            loginTypeGroup = ResIdGetter.getInstance().getId("rg_login_type");
            firstLoginTab = ResIdGetter.getInstance().getId("rb_first_login_tab");
            secondLoginTab = ResIdGetter.getInstance().getId("rb_second_login_tab");
            firstLoginLayout = ResIdGetter.getInstance().getId("ll_first_login_layout");
            secondLoginLayout = ResIdGetter.getInstance().getId("ll_second_login_layout");
            closeButton = ResIdGetter.getInstance().getId("iv_login_close");
            phoneInput = ResIdGetter.getInstance().getId("et_input_phone");
            phoneClear = ResIdGetter.getInstance().getId("iv_phone_clear");
            smsCodeInput = ResIdGetter.getInstance().getId("et_input_sms_code");
            getSmsButton = ResIdGetter.getInstance().getId("tv_get_sms_code");
            smsProgress = ResIdGetter.getInstance().getId("pb_sms_progress");
            pwdInput = ResIdGetter.getInstance().getId("et_input_pwd");
            pwdVisible = ResIdGetter.getInstance().getId("cb_pwd_visible");
            phoneDivider = ResIdGetter.getInstance().getId("v_phone_divider");
            smsCodeDivider = ResIdGetter.getInstance().getId("v_sms_code_divider");
            pwdDivider = ResIdGetter.getInstance().getId("v_pwd_divider");
            loginButton = ResIdGetter.getInstance().getId("btn_login");
            loginProgress = ResIdGetter.getInstance().getId("pb_login_progress");
            agreeCheckBox = ResIdGetter.getInstance().getId("cb_user_agree");
            agreementText = ResIdGetter.getInstance().getId("tv_agreement_policy");

            accountInfoWebView = ResIdGetter.getInstance().getId("wv_account_info");
            infoAuthWebView = ResIdGetter.getInstance().getId("wv_info_auth");
            progressBar = ResIdGetter.getInstance().getId("progress_bar");

            avatarImage = ResIdGetter.getInstance().getId("iv_avatar");
            confirmButton = ResIdGetter.getInstance().getId("btn_confirm");
        }
    }
}
