/*
 * Holds layout resource ids that the rest of the code reads as plain static ints, resolved once
 * when the class is first used. CommonConfig decides in the static block whether the ids come
 * straight from the compiled R class or are looked up by name through ResIdGetter. Because the
 * choice runs only at class load, the config must be in its final state before any field is first
 * read, and later changes have no effect.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.utils.ResIdGetter;

/**
 * 布局文件Id
 */
public final class LayoutResIds {

    /**
     * These fields are written only by the static block; a field left out of one branch stays 0 in
     * that mode.
     */
    public static int dialogSmsPwdLogin;
    public static int dialogMenuLoading;
    public static int activityWebAccountInfo;
    public static int dialogBindIdCard;
    public static int dialogCommon;
    public static int activityForceOffline;
    public static int activityWebAgreement;
    public static int activityWebInfoAuth;
    public static int dialogAuthConfirm;
    public static int dialogLoading;
    public static int dialogNotice;
    public static int viewFloatAssistant;
    public static int viewFloatAssistantMenu;
    public static int viewFloatClose;
    public static int viewFloatCloseHint;
    /**
     * As a blank final, this field must be assigned exactly once on every path of the static
     * block, so a new branch that skips it will not compile.
     */
    public static final int activityBlank;
    public static int dialogGameServiceDownload;

    static {
        // Both branches must cover the same fields so that layouts resolve alike in either mode.
        if (CommonConfig.getInstance().isUserRFile()) {
            dialogSmsPwdLogin = R.layout.cppassport_dialog_sms_pwd_login;
            dialogMenuLoading = R.layout.cppassport_dialog_menu_loading;
            activityWebAccountInfo = R.layout.cppassport_activity_web_account_info;
            dialogBindIdCard = R.layout.cppassport_dialog_bind_id_card;
            dialogCommon = R.layout.cppassport_dialog_common;
            activityForceOffline = R.layout.cppassport_activity_force_offline;
            activityWebAgreement = R.layout.cppassport_activity_web_agreement;
            activityWebInfoAuth = R.layout.cppassport_activity_web_info_auth;
            dialogAuthConfirm = R.layout.cppassport_dialog_auth_confirm;
            dialogLoading = R.layout.cppassport_dialog_loading;
            dialogNotice = R.layout.cppassport_dialog_notice;
            viewFloatAssistant = R.layout.cppassport_view_float_assistant;
            viewFloatAssistantMenu = R.layout.cppassport_view_float_assistant_menu;
            viewFloatClose = R.layout.cppassport_view_float_close;
            viewFloatCloseHint = R.layout.cppassport_view_float_close_hint;
            dialogGameServiceDownload = R.layout.cppassport_dialog_game_service_download;
            activityBlank = R.layout.cppassport_activity_blank;
        } else {
            // Each name string must equal the layout name behind the matching R.layout constant in
            // the branch above, since the lookup goes by that name alone.
            dialogSmsPwdLogin = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_sms_pwd_login");
            dialogMenuLoading = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_menu_loading");
            activityWebAccountInfo = ResIdGetter.getInstance().getLayoutId("cppassport_activity_web_account_info");
            dialogBindIdCard = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_bind_id_card");
            dialogCommon = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_common");
            activityForceOffline = ResIdGetter.getInstance().getLayoutId("cppassport_activity_force_offline");
            activityWebAgreement = ResIdGetter.getInstance().getLayoutId("cppassport_activity_web_agreement");
            activityWebInfoAuth = ResIdGetter.getInstance().getLayoutId("cppassport_activity_web_info_auth");
            dialogAuthConfirm = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_auth_confirm");
            dialogLoading = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_loading");
            dialogNotice = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_notice");
            viewFloatAssistant = ResIdGetter.getInstance().getLayoutId("cppassport_view_float_assistant");
            viewFloatAssistantMenu = ResIdGetter.getInstance().getLayoutId("cppassport_view_float_assistant_menu");
            viewFloatClose = ResIdGetter.getInstance().getLayoutId("cppassport_view_float_close");
            viewFloatCloseHint = ResIdGetter.getInstance().getLayoutId("cppassport_view_float_close_hint");
            dialogGameServiceDownload = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_game_service_download");
            // The blank final is assigned last in both branches; its position does not matter as
            // long as each branch assigns it once.
            activityBlank = ResIdGetter.getInstance().getLayoutId("cppassport_activity_blank");
        }
    }
}
