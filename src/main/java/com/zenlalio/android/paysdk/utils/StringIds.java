/*
 * Looks up every string resource the pay screens use and stores each ID in a mutable public static
 * field. The camelCase and upper-case fields are grouped by screen but behave identically.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 字符串资源ID，按名称在类初始化时查找一次；带 Format 的字符串含一个 %s 参数
 */
public class StringIds {
    /** 收银台 */
    public static int payLoading = ResourceUtils.getStringId("R.string.cp_pay_loading");
    /**
     * Field names do not always mirror resource names, so search by the quoted name. For example,
     * payFinishing maps to cp_pay_finishing, but exitDialogLeftButton maps to
     * cp_pay_exit_dialog_left.
     */
    public static int payFinishing = ResourceUtils.getStringId("R.string.cp_pay_finishing");
    /**
     * loading_create_order and createOrderLoading are two distinct resources with similar names;
     * editing one leaves the other unchanged.
     */
    public static int loading_create_order = ResourceUtils.getStringId("R.string.cp_pay_loading_create_order");
    /**
     * Likewise, loading_order_pay and orderPayLoading point at different resources.
     */
    public static int loading_order_pay = ResourceUtils.getStringId("R.string.cp_pay_loading_order_pay");
    public static int createOrderLoading = ResourceUtils.getStringId("R.string.cp_pay_create_order_loading");
    public static int cancelOrderLoading = ResourceUtils.getStringId("R.string.cp_pay_cancel_order_loading");
    public static int orderPayLoading = ResourceUtils.getStringId("R.string.cp_pay_order_pay_loading");
    public static int calculatingLoading = ResourceUtils.getStringId("R.string.cp_pay_calculating_loading");
    public static int paySuccessLoading = ResourceUtils.getStringId("R.string.cp_pay_success_loading");
    public static int originalPricePrefix = ResourceUtils.getStringId("R.string.cp_pay_original_price_prefix");
    public static int payButtonFormat = ResourceUtils.getStringId("R.string.cp_pay_button_format");
    public static int reducePriceFormat = ResourceUtils.getStringId("R.string.cp_pay_reduce_price_format");
    /**
     * integralAvailable, integralUnavailable and noIntegral are three separate resources, and
     * nothing in this class chooses among them.
     */
    public static int integralAvailable = ResourceUtils.getStringId("R.string.cp_pay_integral_available");
    public static int integralUnavailable = ResourceUtils.getStringId("R.string.cp_pay_integral_unavailable");
    public static int noIntegral = ResourceUtils.getStringId("R.string.cp_pay_no_integral");
    public static int calculateFailed = ResourceUtils.getStringId("R.string.cp_pay_calculate_failed");
    public static int selectPayChannelHint = ResourceUtils.getStringId("R.string.cp_pay_select_channel_hint");
    public static int payInProgress = ResourceUtils.getStringId("R.string.cp_pay_in_progress");
    public static int paymentCompleted = ResourceUtils.getStringId("R.string.cp_pay_completed");
    public static int payTypeAlipay = ResourceUtils.getStringId("R.string.cp_pay_type_alipay");
    public static int payTypeWechat = ResourceUtils.getStringId("R.string.cp_pay_type_wechat");
    public static int payTypeUnion = ResourceUtils.getStringId("R.string.cp_pay_type_union");
    public static int payCanceled = ResourceUtils.getStringId("R.string.cp_pay_canceled");
    /**
     * payFailedFormat is the one Format string in this group besides payButtonFormat and
     * reducePriceFormat; unionPayFailed, just after it, has no Format in its name.
     */
    public static int payFailedFormat = ResourceUtils.getStringId("R.string.cp_pay_failed_format");
    public static int unionPayFailed = ResourceUtils.getStringId("R.string.cp_pay_union_failed");
    /**
     * The exit dialog uses four resources: title, message, left button and right button. Only the
     * button resource names drop the Button word: cp_pay_exit_dialog_left and
     * cp_pay_exit_dialog_right.
     */
    public static int exitDialogTitle = ResourceUtils.getStringId("R.string.cp_pay_exit_dialog_title");
    public static int exitDialogMessage = ResourceUtils.getStringId("R.string.cp_pay_exit_dialog_message");
    public static int exitDialogLeftButton = ResourceUtils.getStringId("R.string.cp_pay_exit_dialog_left");
    public static int exitDialogRightButton = ResourceUtils.getStringId("R.string.cp_pay_exit_dialog_right");

    /** 通用提示弹框 */
    public static int cancel = ResourceUtils.getStringId("R.string.cp_pay_cancel");
    public static int ok = ResourceUtils.getStringId("R.string.cp_pay_ok");

    /** 酷派支付应用下载 */
    public static int loadingAppInfo = ResourceUtils.getStringId("R.string.cp_pay_loading_app_info");
    public static int appInfoUnavailable = ResourceUtils.getStringId("R.string.cp_pay_app_info_unavailable");
    public static int downloadDialogTitle = ResourceUtils.getStringId("R.string.cp_pay_download_title");
    public static int downloadHint = ResourceUtils.getStringId("R.string.cp_pay_download_hint");
    public static int downloadButton = ResourceUtils.getStringId("R.string.cp_pay_download_button");
    public static int downloadingTitle = ResourceUtils.getStringId("R.string.cp_pay_downloading_title");
    public static int downloadFailed = ResourceUtils.getStringId("R.string.cp_pay_download_failed");
    public static int downloadInProgress = ResourceUtils.getStringId("R.string.cp_pay_download_in_progress");
    /**
     * apkReadyHint and installButton resolve names without a download prefix:
     * cp_pay_apk_ready_hint and cp_pay_install_button.
     */
    public static int apkReadyHint = ResourceUtils.getStringId("R.string.cp_pay_apk_ready_hint");
    public static int installButton = ResourceUtils.getStringId("R.string.cp_pay_install_button");

    /** 优惠券 */
    public static int COUPONS_TITLE = ResourceUtils.getStringId("R.string.cp_pay_coupons_title");

    /** 积分抵扣 */
    public static int INTEGRAL_TITLE = ResourceUtils.getStringId("R.string.cp_pay_integral_title");
    /**
     * USABLE_INTEGRAL_FORMAT is the only Format string in the integral group; the messages from
     * NO_INTEGRAL_ACCOUNT onward have no Format in their names.
     */
    public static int USABLE_INTEGRAL_FORMAT = ResourceUtils.getStringId("R.string.cp_pay_usable_integral_format");
    public static int CONFIRM_USE_TITLE = ResourceUtils.getStringId("R.string.cp_pay_confirm_use_title");
    public static int CONFIRM_USE_MESSAGE = ResourceUtils.getStringId("R.string.cp_pay_confirm_use_message");
    public static int CANCEL_BUTTON = ResourceUtils.getStringId("R.string.cp_pay_cancel_button");
    public static int CONFIRM_USE_BUTTON = ResourceUtils.getStringId("R.string.cp_pay_confirm_use_button");
    /**
     * Each of these five fields resolves its own resource; nothing in this class decides which one
     * applies.
     */
    public static int NO_INTEGRAL_ACCOUNT = ResourceUtils.getStringId("R.string.cp_pay_no_integral_account");
    public static int NO_INTEGRAL_BALANCE = ResourceUtils.getStringId("R.string.cp_pay_no_integral_balance");
    public static int INPUT_EXCEEDS_BALANCE = ResourceUtils.getStringId("R.string.cp_pay_input_exceeds_balance");
    public static int INPUT_EXCEEDS_MAX_USE = ResourceUtils.getStringId("R.string.cp_pay_input_exceeds_max_use");
    public static int INVALID_INTEGRAL_INPUT = ResourceUtils.getStringId("R.string.cp_pay_invalid_integral_input");

    /** 扫码支付 */
    public static int PAY_AMOUNT_FORMAT = ResourceUtils.getStringId("R.string.cp_pay_amount_format");
    /**
     * COUNTDOWN_FORMAT and PAY_AMOUNT_FORMAT are the Format strings here; COUNTDOWN_TIMEOUT has no
     * Format in its name.
     */
    public static int COUNTDOWN_FORMAT = ResourceUtils.getStringId("R.string.cp_pay_countdown_format");
    public static int COUNTDOWN_TIMEOUT = ResourceUtils.getStringId("R.string.cp_pay_countdown_timeout");
    /**
     * CANCEL_PAY_TITLE, CANCEL_PAY_MESSAGE and CANCEL_PAY_LEFT are separate from payCanceled
     * above: their resource names differ, so their IDs differ.
     */
    public static int CANCEL_PAY_TITLE = ResourceUtils.getStringId("R.string.cp_pay_cancel_pay_title");
    public static int CANCEL_PAY_MESSAGE = ResourceUtils.getStringId("R.string.cp_pay_cancel_pay_message");
    public static int CANCEL_PAY_LEFT = ResourceUtils.getStringId("R.string.cp_pay_cancel_pay_left");
    /**
     * BUTTON_CONFIRM reads cp_pay_button_confirm, a different resource from both ok and
     * CONFIRM_USE_BUTTON.
     */
    public static int BUTTON_CONFIRM = ResourceUtils.getStringId("R.string.cp_pay_button_confirm");
}
