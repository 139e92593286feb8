/*
 * Base screen for XY web pages such as the guide, service and agreement pages: onCreate fills the
 * activity with a WebView, keeps link navigation inside it, and loads the subclass's pageUrl after
 * ServerUrlSetting.apply rewrites it.
 */
package com.xy.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlalio.sdk.common.utils.ServerUrlSetting;

/**
 * An XY screen: a WebView showing its page.
 */
abstract class XYWebActivity extends Activity {

    abstract String pageUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(ServerUrlSetting.apply(this, pageUrl()));
    }
}
