/*
 * Holds the view ids as static ints that any code can read without an instance. The static block
 * runs once, when the class is first used. By then CommonConfig must already give the right
 * isUserRFile value and ResIdGetter must be ready, because neither is consulted again. Only
 * gameActivityExpireRemark is final; every other field could still be reassigned from outside.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.utils.ResIdGetter;

/**
 * View ids for the assistant, its menu, and the dialog and loading layouts, set once at class
 * load. With isUserRFile the R constants are used; otherwise each id is looked up by its layout
 * name. Renaming an id in a layout means updating both branches.
 */
public class AssistantViewIds {
    //悬浮助手图标
    public static int assistantIcon;
    //账号头像
    public static int accountAvatar;
    //账号昵称
    public static int accountNickname;
    //助手图标左侧红点
    public static int assistantRedDotLeft;
    //助手图标右侧红点
    public static int assistantRedDotRight;
    //代金券红点
    public static int couponRedDot;
    //礼包红点
    public static int giftBagRedDot;
    //活动红点
    public static int activityRedDot;
    //菜单代金券
    public static int menuCoupon;
    //菜单礼包
    public static int menuGiftBag;
    //菜单活动
    public static int menuActivity;
    /**
     * Id of the account info container, named ll_account_info_container in the layout.
     */
    public static int accountInfoContainer;
    /**
     * Id of the container for the game's first activity, named rl_game_first_activity_container in
     * the layout.
     */
    public static int gameFirstActivityContainer;
    //loading显示布局
    public static int loadingContainer;
    //引导下载布局
    public static int guideDownloadContainer;
    /**
     * Id of the dialog message text, named tv_msg in the layout.
     */
    public static int msgView;
    //取消按钮
    public static int cancelView;
    //确定按钮
    public static int okView;
    //loading圈
    public static int loadingProgress;
    //loading-文本描述
    public static int loadingDetail;

    //活动封面
    public static int gameActivityCover;
    //活动过期文本描述
    public static final int gameActivityExpireRemark;

    static {
        // The branch is chosen once. Changing the config later does not refresh these fields,
        // because the class initializer does not run again.
        if (CommonConfig.getInstance().isUserRFile()) {
            // These are R constants, so a renamed or removed layout id shows up here as a compile
            // error.
            assistantIcon = R.id.iv_assistant_icon;
            accountAvatar = R.id.iv_account_avatar;
            accountNickname = R.id.tv_account_nickname;
            assistantRedDotLeft = R.id.v_assistant_red_dot_left;
            assistantRedDotRight = R.id.v_assistant_red_dot_right;
            couponRedDot = R.id.v_coupon_red_dot;
            giftBagRedDot = R.id.v_gift_bag_red_dot;
            activityRedDot = R.id.v_activity_red_dot;
            menuCoupon = R.id.tv_menu_coupon;
            menuGiftBag = R.id.tv_menu_gift_bag;
            menuActivity = R.id.tv_menu_activity;
            accountInfoContainer = R.id.ll_account_info_container;
            gameFirstActivityContainer = R.id.rl_game_first_activity_container;
            loadingContainer = R.id.ll_loading_container;
            guideDownloadContainer = R.id.ll_guide_download_container;
            msgView = R.id.tv_msg;
            cancelView = R.id.tv_cancel;
            okView = R.id.tv_ok;
            // pb_loading is the spinner inside the loading layout, and loadingDetail just below
            // points at its text.
            loadingProgress = R.id.pb_loading;
            loadingDetail = R.id.tv_loading_detail;
            gameActivityCover = R.id.iv_game_activity_cover;
            // gameActivityExpireRemark is final, so Java requires exactly one assignment on each
            // branch. Dropping it from either branch stops compilation.
            gameActivityExpireRemark = R.id.tv_game_activity_expire_remark;
        } else {
            // The lookups run inside the class initializer. Nothing here checks the result, so
            // each field holds whatever ResIdGetter returns for that name.
            assistantIcon = ResIdGetter.getInstance().getId("iv_assistant_icon");
            // Names are passed as strings here. A typo compiles and only shows as a wrong id at
            // run time, unlike in the R branch.
            accountAvatar = ResIdGetter.getInstance().getId("iv_account_avatar");
            accountNickname = ResIdGetter.getInstance().getId("tv_account_nickname");
            assistantRedDotLeft = ResIdGetter.getInstance().getId("v_assistant_red_dot_left");
            assistantRedDotRight = ResIdGetter.getInstance().getId("v_assistant_red_dot_right");
            couponRedDot = ResIdGetter.getInstance().getId("v_coupon_red_dot");
            giftBagRedDot = ResIdGetter.getInstance().getId("v_gift_bag_red_dot");
            activityRedDot = ResIdGetter.getInstance().getId("v_activity_red_dot");
            menuCoupon = ResIdGetter.getInstance().getId("tv_menu_coupon");
            menuGiftBag = ResIdGetter.getInstance().getId("tv_menu_gift_bag");
            menuActivity = ResIdGetter.getInstance().getId("tv_menu_activity");
            accountInfoContainer = ResIdGetter.getInstance().getId("ll_account_info_container");
            gameFirstActivityContainer = ResIdGetter.getInstance().getId("rl_game_first_activity_container");
            loadingContainer = ResIdGetter.getInstance().getId("ll_loading_container");
            guideDownloadContainer = ResIdGetter.getInstance().getId("ll_guide_download_container");
            // tv_msg, tv_cancel and tv_ok are the dialog's text and buttons. They must match the
            // names used in the R branch above.
            msgView = ResIdGetter.getInstance().getId("tv_msg");
            cancelView = ResIdGetter.getInstance().getId("tv_cancel");
            okView = ResIdGetter.getInstance().getId("tv_ok");
            loadingProgress = ResIdGetter.getInstance().getId("pb_loading");
            loadingDetail = ResIdGetter.getInstance().getId("tv_loading_detail");
            gameActivityCover = ResIdGetter.getInstance().getId("iv_game_activity_cover");
            // The final field gets its single assignment on this path as well, which keeps it
            // definitely assigned whichever branch runs.
            gameActivityExpireRemark = ResIdGetter.getInstance().getId("tv_game_activity_expire_remark");
        }
    }
}
