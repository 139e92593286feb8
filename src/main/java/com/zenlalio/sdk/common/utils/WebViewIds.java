/*
 * Resolves the ids of the web view container, the WebView and the progress bar once, in a static
 * initializer. They come from the compiled R class when CommonConfig's isUserRFile is true, and by
 * name through ResIdGetter otherwise. CommonConfig must be set up before this class is first
 * touched, because the branch is never re-evaluated.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.utils.ResIdGetter;

/**
 * WebView资源id
 */
public final class WebViewIds {
    public static int webViewContainerId;
    public static int webViewId;
    public static final int progressBarId;

    static {
        if (CommonConfig.getInstance().isUserRFile()) {
            webViewContainerId = R.id.fl_web_view_container;
            webViewId = R.id.webview;
            progressBarId = R.id.progress_bar;
        } else {
            ResIdGetter.getInstance().getId("ll_privacy_agreement_container");
            ResIdGetter.getInstance().getId("cb_user_agree");
            ResIdGetter.getInstance().getId("tv_agreement_policy");
            webViewContainerId = ResIdGetter.getInstance().getId("fl_web_view_container");
            webViewId = ResIdGetter.getInstance().getId("webview");
            progressBarId = ResIdGetter.getInstance().getId("progress_bar");
        }
    }
}
