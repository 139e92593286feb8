/*
 * Holds string resource ids for messages, labels and dialog texts as static ints, filled once by
 * the static block when the class is first used. CommonConfig chooses between reading compiled
 * R.string constants and looking each id up by resource name through ResIdGetter. The choice runs
 * only at class load, so the config must be set before the first field read.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.utils.ResIdGetter;

/**
 * 字符串Id
 */
public final class StringResIds {

    // ********************************** 通用 ********************************** //

    public static int networkUnavailable;
    /**
     * Fields in each group are written only by the static block; a field missing from one branch
     * stays 0 when that branch runs.
     */
    public static int serviceResponseBodyEmpty;
    public static int serviceDataParseAbnormal;
    public static int callApiFrequent;
    public static int agreementPolicyNotCheck;

    // ********************************** 登录 ********************************** //

    public static int accountPageCodeLogin;
    /**
     * Adding a field to any group needs an assignment in both branches of the static block, using
     * the same resource name in each.
     */
    public static int loginLoading;
    public static int loginAgree;
    public static int agreement;
    public static int policy;
    public static int bindCardNoticeStart;
    public static int bindCardNoticePolicy;
    public static int bindCardNoticeEnd;
    public static int memberPolicy;
    public static int phoneNumberNotNull;
    public static int phoneNumberError;
    public static int smsCodeNumberNotNull;
    public static int smsCodeNumberError;
    public static int pwdNotNull;
    public static int pwdError;
    public static int realNameNotNull;
    public static int realNameNotLessThan2;
    public static int realIdNumNotNull;
    public static int realIdNumError;
    public static int accountPageGetSmsCode;
    public static int loginMd5Error;

    // ********************************** 回调通知消息 ********************************** //

    public static int msgUserCancel;
    public static int msgSuccess;

    // ********************************** 绑定身份证 ********************************** //

    public static int bindCardCancelBindOrNot;
    public static int bindCardBindSuccess;
    public static int bindCardSummit;

    // ********************************** 通用对话框 ********************************** //

    public static int dialogTips;
    /**
     * Each field is a plain int, so what kind of resource it names is fixed only by where its
     * value comes from: R.string in one branch and getStringId in the other.
     */
    public static int dialogOk;
    public static int dialogSure;
    public static int dialogDownload;
    public static int dialogInstall;
    public static int dialogCancel;

    // **********************************账号返回按钮提示框 ********************************** //

    public static int useAccountLogin;

    // **********************************独立服务悬浮窗 ********************************** //
    public static int floatNeedDownloadLatestService;
    /**
     * A blank final: each branch must assign it exactly once. The compiler rejects a branch that
     * forgets it, unlike the non-final fields above, which fall back silently to 0.
     */
    public static final int floatNeedInstallService;

    static {
        // Read once here; if the flag changes later, ids already resolved stay as they are.
        if (CommonConfig.getInstance().isUserRFile()) {
            // R constants are fixed at build time, so this branch needs every listed resource
            // compiled into the imported R class.
            networkUnavailable = R.string.cppassport_network_unavailable;
            serviceResponseBodyEmpty = R.string.cppassport_service_response_body_empty;
            serviceDataParseAbnormal = R.string.cppassport_service_data_parse_abnormal;
            callApiFrequent = R.string.cppassport_call_api_frequent;
            agreementPolicyNotCheck = R.string.cppassport_agreement_policy_not_check;
            accountPageCodeLogin = R.string.cppassport_account_page_code_login;
            loginLoading = R.string.cppassport_login_loading;
            loginAgree = R.string.cppassport_login_agree;
            agreement = R.string.cppassport_agreement;
            policy = R.string.cppassport_policy;
            bindCardNoticeStart = R.string.cppassport_bind_card_notice_start;
            bindCardNoticePolicy = R.string.cppassport_bind_card_notice_policy;
            bindCardNoticeEnd = R.string.cppassport_bind_card_notice_end;
            memberPolicy = R.string.cppassport_member_policy;
            phoneNumberNotNull = R.string.cppassport_phone_number_not_null;
            phoneNumberError = R.string.cppassport_phone_number_error;
            smsCodeNumberNotNull = R.string.cppassport_sms_code_number_not_null;
            smsCodeNumberError = R.string.cppassport_sms_code_number_error;
            pwdNotNull = R.string.cppassport_pwd_not_null;
            pwdError = R.string.cppassport_pwd_error;
            realNameNotNull = R.string.cppassport_real_name_not_null;
            // The field name and resource name differ in spelling. The R constant here and the
            // name string in the other branch must both keep the resource's spelling.
            realNameNotLessThan2 = R.string.cppassport_real_name_not_less_then_2;
            realIdNumNotNull = R.string.cppassport_real_id_num_not_null;
            realIdNumError = R.string.cppassport_real_id_num_error;
            accountPageGetSmsCode = R.string.cppassport_account_page_get_sms_code;
            loginMd5Error = R.string.cppassport_login_md5_error;
            msgUserCancel = R.string.cppassport_msg_user_cancel;
            msgSuccess = R.string.cppassport_msg_success;
            bindCardCancelBindOrNot = R.string.cppassport_bind_card_cancel_bind_or_not;
            bindCardBindSuccess = R.string.cppassport_bind_card_bind_success;
            bindCardSummit = R.string.cppassport_bind_card_summit;
            // A resource renamed in XML must be renamed both here and in the name-based branch, or
            // the two modes resolve differently.
            dialogTips = R.string.cppassport_dialog_tips;
            dialogOk = R.string.cppassport_dialog_ok;
            dialogSure = R.string.cppassport_dialog_sure;
            dialogDownload = R.string.cppassport_dialog_download;
            dialogInstall = R.string.cppassport_dialog_install;
            dialogCancel = R.string.cppassport_dialog_cancel;
            useAccountLogin = R.string.cppassport_use_account_login;
            floatNeedDownloadLatestService = R.string.cppassport_float_need_download_latest_service;
            floatNeedInstallService = R.string.cppassport_float_need_install_service;
        } else {
            // Lookup by name: each string must equal the resource name behind the same field's R
            // constant above, since the name alone decides which resource is found.
            networkUnavailable = ResIdGetter.getInstance().getStringId("cppassport_network_unavailable");
            serviceResponseBodyEmpty = ResIdGetter.getInstance().getStringId("cppassport_service_response_body_empty");
            serviceDataParseAbnormal = ResIdGetter.getInstance().getStringId("cppassport_service_data_parse_abnormal");
            callApiFrequent = ResIdGetter.getInstance().getStringId("cppassport_call_api_frequent");
            agreementPolicyNotCheck = ResIdGetter.getInstance().getStringId("cppassport_agreement_policy_not_check");
            accountPageCodeLogin = ResIdGetter.getInstance().getStringId("cppassport_account_page_code_login");
            loginLoading = ResIdGetter.getInstance().getStringId("cppassport_login_loading");
            ResIdGetter.getInstance().getStringId("cppassport_login_success");
            loginAgree = ResIdGetter.getInstance().getStringId("cppassport_login_agree");
            agreement = ResIdGetter.getInstance().getStringId("cppassport_agreement");
            policy = ResIdGetter.getInstance().getStringId("cppassport_policy");
            bindCardNoticeStart = ResIdGetter.getInstance().getStringId("cppassport_bind_card_notice_start");
            bindCardNoticePolicy = ResIdGetter.getInstance().getStringId("cppassport_bind_card_notice_policy");
            bindCardNoticeEnd = ResIdGetter.getInstance().getStringId("cppassport_bind_card_notice_end");
            memberPolicy = ResIdGetter.getInstance().getStringId("cppassport_member_policy");
            phoneNumberNotNull = ResIdGetter.getInstance().getStringId("cppassport_phone_number_not_null");
            phoneNumberError = ResIdGetter.getInstance().getStringId("cppassport_phone_number_error");
            smsCodeNumberNotNull = ResIdGetter.getInstance().getStringId("cppassport_sms_code_number_not_null");
            smsCodeNumberError = ResIdGetter.getInstance().getStringId("cppassport_sms_code_number_error");
            pwdNotNull = ResIdGetter.getInstance().getStringId("cppassport_pwd_not_null");
            pwdError = ResIdGetter.getInstance().getStringId("cppassport_pwd_error");
            realNameNotNull = ResIdGetter.getInstance().getStringId("cppassport_real_name_not_null");
            // Same spelling rule as in the R branch: the string keeps less_then_2 to match the
            // resource.
            realNameNotLessThan2 = ResIdGetter.getInstance().getStringId("cppassport_real_name_not_less_then_2");
            realIdNumNotNull = ResIdGetter.getInstance().getStringId("cppassport_real_id_num_not_null");
            realIdNumError = ResIdGetter.getInstance().getStringId("cppassport_real_id_num_error");
            accountPageGetSmsCode = ResIdGetter.getInstance().getStringId("cppassport_account_page_get_sms_code");
            loginMd5Error = ResIdGetter.getInstance().getStringId("cppassport_login_md5_error");
            // Callback message ids are resolved here the same way as the rest; this branch runs
            // whenever isUserRFile returns false.
            msgUserCancel = ResIdGetter.getInstance().getStringId("cppassport_msg_user_cancel");
            msgSuccess = ResIdGetter.getInstance().getStringId("cppassport_msg_success");
            bindCardCancelBindOrNot = ResIdGetter.getInstance().getStringId("cppassport_bind_card_cancel_bind_or_not");
            bindCardBindSuccess = ResIdGetter.getInstance().getStringId("cppassport_bind_card_bind_success");
            bindCardSummit = ResIdGetter.getInstance().getStringId("cppassport_bind_card_summit");
            dialogTips = ResIdGetter.getInstance().getStringId("cppassport_dialog_tips");
            dialogOk = ResIdGetter.getInstance().getStringId("cppassport_dialog_ok");
            dialogSure = ResIdGetter.getInstance().getStringId("cppassport_dialog_sure");
            dialogDownload = ResIdGetter.getInstance().getStringId("cppassport_dialog_download");
            dialogInstall = ResIdGetter.getInstance().getStringId("cppassport_dialog_install");
            dialogCancel = ResIdGetter.getInstance().getStringId("cppassport_dialog_cancel");
            useAccountLogin = ResIdGetter.getInstance().getStringId("cppassport_use_account_login");
            ResIdGetter.getInstance().getStringId("cppassport_float_activity_end_in_days");
            floatNeedDownloadLatestService = ResIdGetter.getInstance().getStringId("cppassport_float_need_download_latest_service");
            // This assignment completes the blank final for the name-based branch; removing it
            // breaks compilation.
            floatNeedInstallService = ResIdGetter.getInstance().getStringId("cppassport_float_need_install_service");
        }
    }
}
