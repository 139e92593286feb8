/*
 * Opens the account center in a WebView. onCreate sets the layout and status bar, reads
 * ServiceInfo from the cache, then configures the WebView and sends a request carrying the service
 * token. On success the response string becomes the code query parameter of the web index URL
 * loaded into the WebView. The call order matters: serviceInfo must be loaded before initView,
 * because initView ends by calling requestInfo, which reads the token and the views just bound.
 */
package com.zenlalio.account.view.web.accountinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zenlalio.account.common.base.BaseActivity;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.BarUtils;
import com.zenlalio.sdk.common.utils.AccountInfoJsBridge;
import com.zenlalio.sdk.common.utils.ApiUrls;
import com.zenlalio.sdk.common.utils.ColorIds;
import com.zenlalio.sdk.common.utils.LayoutResIds;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.ViewIds;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 账号中心activity
 *
 */
public class WebAccountInfoActivity extends BaseActivity {
    /**
     * Both are bound in initView; requestInfo and the chrome client use progressBar, so these must
     * be set before any request.
     */
    public WebView webView;
    public ProgressBar progressBar;

    /**
     * Read once from the cache; its service token is the only field of the request body.
     */
    public ServiceInfo serviceInfo;

    /**
     * Plain startActivity, so no result comes back to the caller.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WebAccountInfoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("WebAccountInfoActivity", "onCreate: ");
        setContentView(LayoutResIds.activityWebAccountInfo);

        // Status bar first, then data, then views: initView triggers the request, which needs
        // serviceInfo already loaded.
        initStatusBar();
        loadServiceInfo();
        initView();
    }

    public final void loadServiceInfo() {
        serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        Logger.log("WebAccountInfoActivity", "initData: mServiceInfo=" + serviceInfo);
    }

    public final void initView() {
        webView = findViewById(ViewIds.accountInfoWebView);
        progressBar = findViewById(ViewIds.progressBar);
        // Cache (including disk files), history and form data are cleared so each opening starts
        // without earlier page state in this WebView.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        // The bridge is reachable from page scripts as window.AndroidView; it is added before
        // JavaScript is enabled and before any page loads.
        webView.addJavascriptInterface(new AccountInfoJsBridge(this), "AndroidView");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides only at exactly 100; requestInfo makes it visible again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // Called last, so webView and progressBar are already bound when the request starts.
        requestInfo();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initStatusBar() {
        BarUtils.setStatusBarColor(WebAccountInfoActivity.this, getResources().getColor(ColorIds.whiteColor, null));
        BarUtils.setStatusBarLightMode(WebAccountInfoActivity.this, true);
    }

    public final void requestInfo() {
        // Shown again, since a finished earlier load may have hidden it.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<>();
        // The map is turned into a JSON body with the single key "token".
        hashMap.put("token", serviceInfo.getServiceToken());
        RequestBody requestBody = OkHttpHelper.getInstance().createJsonBody(hashMap);
        Request request = new Request.Builder().url(ApiUrls.smsVerifyCodeUrl).post(requestBody).build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The whole response string is used as the code; an empty response loads nothing.
                showInfo(WebAccountInfoActivity.this, data);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * Static entry that forwards to the instance method on the given activity.
     */
    public static void showInfo(WebAccountInfoActivity webAccountInfoActivity, String data) {
        webAccountInfoActivity.showInfoByWebView(data);
    }

    public final void showInfoByWebView(String code) {
        // A null or empty code returns without loading, leaving the WebView on its current page.
        if (TextUtils.isEmpty(code)) {
            Logger.log("WebAccountInfoActivity", "showInfoByWebView:  code is empty");
            return;
        }

        Logger.log("WebAccountInfoActivity", "showInfoByWebView:  launch browser");
        // Example: code "abc" gives webIndexUrl +
        // "?code=abc&serviceId=mini_game_logging_sdk&from=sdk#/user/profile"; the part after # is
        // the page's client-side route.
        String stringUrl = ApiUrls.webIndexUrl + "?code=" + code + "&serviceId=mini_game_logging_sdk&from=sdk#/user/profile";
        Logger.log("WebAccountInfoActivity", "showInfoByWebView: load stringUrl");

        webView.loadUrl(stringUrl);

    }
}
