/*
 * Defines the string vocabulary of the analytics events: event names, event types, the keys of
 * each event's parameter map, and the values those keys carry. StatisticsManager imports it
 * statically and uses the request name, the succ, fail and count types and the request parameter
 * keys to build the events it sends. It also uses the preference file name here for its
 * per-interface counters. The widget, page, login, logout and fail-type groups list values for
 * widget_name, page_name, login_type, logout_type and result_type.
 */
package com.zenlalio.sdk.statistics;

/**
 * Interface fields are implicitly public static final, so every constant is a compile-time String
 * that can serve as a switch label and is inlined into callers.
 */
public interface StatisticsConstants {
    /**
     * Names go into the AppEvent constructor as the event's name; request is the one
     * StatisticsManager uses both for single results and for periodic counts.
     */
    String EVENT_NAME_LAUNCH = "launch";//启动
    String EVENT_NAME_APP_TOKEN = "app-token";//调取appToken
    String EVENT_NAME_REQUEST = "request";//请求
    String EVENT_NAME_EXPOSURE = "exposure";//曝光
    String EVENT_NAME_CLICK = "click";//点击
    String EVENT_NAME_FADE = "fade";//消失
    String EVENT_NAME_LOGIN = "login";//登录
    String EVENT_NAME_GAME_AUTH = "game-auth";//游戏鉴权
    String EVENT_NAME_LOGOUT = "logout";//退出登录

    /**
     * Types are set on the event only when non-empty; succ, fail and count separate a successful
     * request, a failed request and a flushed counter batch under the same request name.
     */
    String EVENT_TYPE_START = "start";//开始
    String EVENT_TYPE_SUCC = "succ";//授权成功
    String EVENT_TYPE_ITEM = "item";//item
    String EVENT_TYPE_CANCEL = "cancel";//取消
    String EVENT_TYPE_FAIL = "fail";//授权失败
    String EVENT_TYPE_WIDGET = "widget";//SDK中各种控件
    String EVENT_TYPE_FADE = "fade";//弹框消失
    String EVENT_TYPE_GAME_SDK = "game-sdk";//收到游戏方接口调用
    String EVENT_TYPE_COUNT = "count";//数量统计

    /**
     * Keys from here on are keys of the HashMap handed to AppEvent.addValueSet, so each key
     * appears at most once per event.
     */
    String PARAM_KEY_APP_VER = "app_ver";//APP版本名
    String PARAM_KEY_APP_NAME = "app_name";//APP名称
    String PARAM_KEY_FROM_REF = "from_ref";//来源
    String PARAM_KEY_APK_CHANNEL = "apk_channel";//Channel(包的channel信息)

    String PARAM_KEY_AUTH_CODE = "auth_code";//authCode
    String PARAM_KEY_UID = "uid";
    String PARAM_KEY_USER_NAME = "user_name";//用户名
    String PARAM_KEY_PAGE_NAME = "page_name";//页面名称
    String PARAM_KEY_WIDGET_NAME = "widget_name";//控件名称
    String PARAM_KEY_MSG_ID = "msg_id";//消息id
    String PARAM_KEY_IS_READ = "is_read";//是否已读

    String PARAM_KEY_API = "api";//接口名
    /**
     * On a failed request this holds what the subclass's parseFailType returns; on a success it is
     * sent as an empty string.
     */
    String PARAM_KEY_RESULT_TYPE = "result_type";//结果类型 授权-网络、授权-逻辑、授权-渠道
    /**
     * StatisticsManager builds it from the error's code and message under the keys errorCode and
     * errorMessage.
     */
    String PARAM_KEY_FAIL_INFO = "fail_info";//失败信息，json串
    /**
     * Milliseconds taken by the request; successes of at most 1000 are only counted locally, while
     * slower successes and every failure are sent with this value.
     */
    String PARAM_KEY_TIME_SPEND = "time_spend";//耗时
    String PARAM_KEY_REQUEST_ID = "request_id";//请求id
    /**
     * Filled with Arrays.toString of seven counters: five latency buckets, then failures, then
     * total calls, e.g. "[12, 3, 0, 0, 1, 2, 18]".
     */
    String PARAM_KEY_ALL_TIME_COUNT = "all_time_count";//总量数组
    /**
     * JSON of the counting window's start and end, each as epoch milliseconds in a string.
     */
    String PARAM_KEY_PERIOD = "period";//周期

    String PARAM_KEY_GAME_SDK_NAME = "game_sdk_name";//game-SdkName(游戏SDK名)
    String PARAM_KEY_GAME_SDK_VER = "game_sdk_ver";//game-SdkVer (游戏SDK版本)
    String PARAM_KEY_APP_SDK_NAME = "app_sdk_name";//app-SdkName(应用SDK名)
    String PARAM_KEY_APP_SDK_VER = "app_sdk_ver";//app-SdkVer(应用SDK版本)
    /**
     * StatisticsManager fills these two with its full SDK name and version on every request and
     * count event.
     */
    String PARAM_KEY_EXTERNAL_SDK_NAME = "external_sdk_name";//external-SdkName(应用SDK名)
    String PARAM_KEY_EXTERNAL_SDK_VER = "external_sdk_ver";//external-SdkVer(应用SDK版本)

    String PARAM_KEY_LOGOUT_TYPE = "logout_type";//注销方式
    String PARAM_KEY_LOGIN_TYPE = "login_type";//登录类型

    String PARAM_KEY_TRIGGER_ID = "trigger_id";//触发id
    /**
     * Same string as PARAM_KEY_TRIGGER_ID, so both keys land on one map entry and a later put
     * replaces an earlier one.
     */
    String PARAM_KEY_PAY_TRIGGER_ID = "trigger_id";//支付触发id

    /**
     * Name of the private SharedPreferences file holding per-interface counters, keyed by host
     * plus path with the suffixes _fail, _time and _200 to _1000.
     */
    String SP_NAME_API_COUNT_FILE = "api_count";//时间耗时统计文件名
    String PARAM_VALUE_WIDGET_NAME_SLEEP_BALL = "sleep_ball";//休眠球
    String PARAM_VALUE_WIDGET_NAME_FLAP_MENUS = "flap_menus";//拍打菜单
    String PARAM_VALUE_WIDGET_NAME_REAL_NAME = "real_name";//实名制弹框
    String PARAM_VALUE_WIDGET_NAME_GET_SMS_CODE = "get_sms_code";//获取验证码
    String PARAM_VALUE_WIDGET_NAME_CHANGE_TO_SMS_LOGIN = "change_to_sms_login";// 切换到验证码登录
    String PARAM_VALUE_WIDGET_NAME_CHANGE_TO_PWD_LOGIN = "change_to_pwd_login";// 切换到密码登录
    String PARAM_VALUE_WIDGET_NAME_ONEKEY_LOGIN = "onekey_login";// 一键登录
    String PARAM_VALUE_WIDGET_NAME_SMS_PWD_LOGIN = "sms_pwd_login";// 验证码登录/密码登录
    String PARAM_VALUE_WIDGET_NAME_PWD_LOGIN = "pwd_login";// 密码登录
    String PARAM_VALUE_WIDGET_NAME_SMS_LOGIN = "sms_login";// 获取验证码 登录
    String PARAM_VALUE_WIDGET_NAME_MY_INFO = "my_info";// 账号信息
    String PARAM_VALUE_WIDGET_NAME_MSG = "msg";//消息
    String PARAM_VALUE_WIDGET_NAME_GIFT_BAG = "gift_bag";//礼包
    String PARAM_VALUE_WIDGET_NAME_COUPON = "coupon";//礼券
    String PARAM_VALUE_WIDGET_NAME_COOLPAD_LOGIN = "coolpad_login";// 账号登录按钮
    String PARAM_VALUE_WIDGET_NAME_AUTH_LOGIN = "auth_login";// 授权弹框登录按钮
    String PARAM_VALUE_WIDGET_NAME_AUTH_SWITCH_ACCOUNT = "auth_switch_account";// 授权弹框切换账号按钮
    String PARAM_VALUE_WIDGET_NAME_ACTIVITY = "activity";//活动页
    String PARAM_VALUE_WIDGET_NAME_FIRST_ACTIVITY = "first_activity";//首屏活动位
    String PARAM_VALUE_WIDGET_NAME_VERIFY_SWITCH_ACCOUNT = "verify_switch_account";//短信验证弹框切换账号按钮
    String PARAM_VALUE_WIDGET_NAME_AWAKE_BALL = "awake_ball";//唤醒球
    String PARAM_VALUE_WIDGET_NAME_HIDE_BALL = "hide_ball";//隐藏球
    String PARAM_VALUE_WIDGET_NAME_CONFIRM_FORCED_OFFLINE = "confirm_forced_offline";//确认被迫下线
    String PARAM_VALUE_WIDGET_NAME_CONFIRM_INDULGE_TIPS = "confirm_indulge_tips";//确认防沉迷提示
    String PARAM_VALUE_WIDGET_NAME_SUBMIT_REAL_NAME = "submit_real_name";//提交实名信息
    String PARAM_VALUE_WIDGET_NAME_INDULGE_TIPS = "indulge_tips";//防沉迷提示
    String PARAM_VALUE_WIDGET_NAME_FORCED_OFFLINE = "forced_offline";//被迫下线

    String PARAM_VALUE_LOGIN_TYPE_ONECLICK = "oneclick";//一键登录
    String PARAM_VALUE_LOGIN_TYPE_SMS = "sms"; //短信验证码登录
    String PARAM_VALUE_LOGIN_TYPE_PWD = "pwd";//密码登录
    String PARAM_VALUE_LOGIN_TYPE_LOCAL_SMS = "local_sms"; //其他登录页面的短信验证码登录
    String PARAM_VALUE_LOGIN_TYPE_LOCAL_PWD = "local_pwd";//其他登录页面的密码登录
    String PARAM_VALUE_LOGIN_TYPE_LOCAL_CACHE = "local_cache";//认证登录
    String PARAM_VALUE_LOGIN_TYPE_CACHE = "cache";//免认证登录（切号、静默）

    String PARAM_VALUE_PAGE_NAME_FLAP_BALL = "flap_ball_page";//伸缩球页面
    String PARAM_VALUE_PAGE_NAME_FORCED_OFFLINE = "forced_offline_page";//被迫下线页面
    String PARAM_VALUE_PAGE_NAME_MSG_NOTIFICATION = "msg_notification_page";//消息列表页面
    String PARAM_VALUE_PAGE_NAME_ONEKEY_LOGIN = "onekey_login_page";//一键登录页面
    String PARAM_VALUE_PAGE_NAME_SMS_PWD_LOGIN = "sms_pwd_login_page";//验证码密码登录页面
    String PARAM_VALUE_PAGE_NAME_PWD_LOGIN = "pwd_login_page";//密码登录页面
    String PARAM_VALUE_PAGE_NAME_SMS_LOGIN = "sms_login_page";//验证码登录页面
    String PARAM_VALUE_PAGE_NAME_INDULGE_TIPS = "indulge_tips_page";//防沉迷提醒弹框
    String PARAM_VALUE_PAGE_NAME_REAL_NAME = "real_name_page";//实名弹框
    String PARAM_VALUE_PAGE_NAME_AUTH = "auth_page";//授权弹框
    String PARAM_VALUE_PAGE_NAME_VERIFY = "verify_page";//短信验证弹框
    String PARAM_VALUE_PAGE_NAME_FLOAT_BALL = "float_ball_page";//浮球页面

    String PARAM_VALUE_LOGOUT_TYPE_USER = "user";//用户注销
    String PARAM_VALUE_LOGOUT_TYPE_FORCED = "forced";//强制注销

    /**
     * These values split failures into network, server and other causes, one of them per failed
     * request event.
     */
    String PARAM_VALUE_FAIL_TYPE_NETWORK_UNKNOWN = "network-unknown"; //授权-网络-未知；
    String PARAM_VALUE_FAIL_TYPE_NO_NETWORK = "no-network"; //授权-网络-无网络 ；
    String PARAM_VALUE_FAIL_TYPE_TIMEOUT = "timeout";//授权-网络-超时 ；
    String PARAM_VALUE_FAIL_TYPE_SERVER_UNKNOWN = "server-unknown";//授权-服务器-未知；
    String PARAM_VALUE_FAIL_TYPE_SERVER_NORMAL = "server-normal";//授权-服务器-正常服务异常 ；
    String PARAM_VALUE_FAIL_TYPE_SERVER_LOGIC = "server-logic";//授权-服务器-逻辑异常；
    String PARAM_VALUE_FAIL_TYPE_OTHER = "other";//授权-其他 。
}
