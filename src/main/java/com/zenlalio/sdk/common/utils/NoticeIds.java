/*
 * Static view ids for the notice dialog, fixed once when the class is first initialized. They come
 * from the generated R class when CommonConfig says so, and otherwise are looked up by resource
 * name at runtime. A later change to that setting does not affect ids already set.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.utils.ResIdGetter;

/**
 * 公告dialog的View资源id（布局 cppassport_dialog_notice）
 */
public final class NoticeIds {
    public static int titleView;
    public static int contentWebView;
    public static int closeButton;

    static {
        if (CommonConfig.getInstance().isUserRFile()) {
            titleView = R.id.tv_notice_title;
            contentWebView = R.id.wv_notice_content;
            closeButton = R.id.btn_notice_close;
        } else {
            titleView = ResIdGetter.getInstance().getId("tv_notice_title");
            contentWebView = ResIdGetter.getInstance().getId("wv_notice_content");
            closeButton = ResIdGetter.getInstance().getId("btn_notice_close");
        }
    }
}
