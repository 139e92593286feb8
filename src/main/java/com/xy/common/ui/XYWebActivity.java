package com.xy.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xy.common.XYSdk;
import com.xy.common.data.XYConfigJson;
import com.zenlalio.sdk.common.utils.ServerUrlSetting;

/**
 * An XY screen: a WebView showing its page, from the SDK config when it names one.
 */
abstract class XYWebActivity extends Activity {

    /** @return the page the config names, or null */
    abstract String configUrl(XYConfigJson config);

    abstract String defaultUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        XYConfigJson config = XYSdk.getInstance().getSDK().config;
        String url = config == null ? null : configUrl(config);
        webView.loadUrl(ServerUrlSetting.apply(this, TextUtils.isEmpty(url) ? defaultUrl() : url));
    }
}
