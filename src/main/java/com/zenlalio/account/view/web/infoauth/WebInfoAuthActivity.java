/*
 * Runs an information-authorization page in a WebView and returns its outcome to the caller of
 * startActivityForResult. onCreate registers a close-system-dialogs receiver, reads the cached
 * ServiceInfo and the scope extra, and configures the WebView with a JS bridge. It then loads a
 * URL whose params query holds the AES-encrypted hex of a JSON object with appId, scope and token.
 * The outcome arrives through the InfoAuthCallback methods (onSuccess, onError, onCancel); the
 * back key and Home or recent-apps also cancel. Each exit path sets the same result code with a
 * different bundle and finishes. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.zenlalio.account.view.web.infoauth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zenlalio.account.common.base.BaseActivity;
import com.zenlalio.account.common.info.ResultInfo;
import com.zenlalio.account.common.info.ResultInfoFactory;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.BarUtils;
import com.zenlalio.sdk.common.utils.ApiUrls;
import com.zenlalio.sdk.common.utils.ColorIds;
import com.zenlalio.sdk.common.utils.EncryptUtils;
import com.zenlalio.sdk.common.utils.InfoAuthCallback;
import com.zenlalio.sdk.common.utils.InfoAuthJsBridge;
import com.zenlalio.sdk.common.utils.LayoutResIds;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.ViewIds;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 信息授权activity
 *
 */
public class WebInfoAuthActivity extends BaseActivity implements InfoAuthCallback {
    public WebView webView;
    public ProgressBar progressBar;

    public ServiceInfo serviceInfo;
    public String scope;

    /**
     * Scope travels under "key_scope"; requestCode comes back to the caller with the result set by
     * one of the finish methods.
     */
    public static void start(Activity activity, String scope, int requestCode) {
        Intent intent = new Intent(activity, WebInfoAuthActivity.class);
        intent.putExtra("key_scope", scope);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("WebInfoAuthActivity", "onCreate: ");
        // Registered before anything else in setup and paired with the unregister in onDestroy.
        registerReceiver(mActivityReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        setContentView(LayoutResIds.activityWebInfoAuth);

        initStatusBar();
        initData();
        // initData's finish() does not leave onCreate, so view setup and page load below still run
        // when scope is empty.
        initView();
        showInfoAuth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mActivityReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each back press sets the cancel result before super handles the key, so the caller gets
        // the cancel bundle.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void initData() {
        serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
        scope = getIntent().getStringExtra("key_scope");
        Logger.log("WebInfoAuthActivity", "initData: mScope=" + scope);
        if (TextUtils.isEmpty(scope)) {
            Logger.log("WebInfoAuthActivity", "initData:mScope is empty");
            finish();
        }
    }

    public final void initView() {
        webView = findViewById(ViewIds.infoAuthWebView);
        progressBar = findViewById(ViewIds.progressBar);

        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();

        // With mixed content never allowed, an HTTPS page here cannot load HTTP subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // This activity is passed as both bridge arguments; it implements InfoAuthCallback, whose
        // methods below end the flow.
        webView.addJavascriptInterface(new InfoAuthJsBridge(this, this), "AndroidView");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides only at exactly 100 and is never shown again in this activity.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void showInfoAuth() {
        Logger.log("WebInfoAuthActivity", "showInfoAuth: ");
        String encryptParams = buildEncryptedParams();
        Logger.log("WebInfoAuthActivity", "showInfoAuth: encryptParams built");

        // Example: encrypted hex "a1b2" gives webIndexAltUrl + "?params=a1b2".
        String stringUrl = ApiUrls.webIndexAltUrl + "?params=" + encryptParams;

        Logger.log("WebInfoAuthActivity", "showInfoByWebView: load stringUrl");

        webView.loadUrl(stringUrl);

    }

    public final String buildEncryptedParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The JSON has three keys, appId, scope and token; HashMap gives no fixed key order.
        hashMap.put("appId", CacheDataRepo.getInstance().getAppId());
        hashMap.put("scope", scope);
        hashMap.put("token", serviceInfo.getServiceToken());
        return EncryptUtils.encryptAesToHex(new JSONObject(hashMap).toString());
    }

    // 按Home键或打开最近任务时取消授权
    public final BroadcastReceiver mActivityReceiver = new BroadcastReceiver() {
        // Declared as a field initializer, so it already exists when onCreate registers it.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // A null reason is only logged; reasons other than the two below are ignored.
                if (reason == null) {
                    Logger.log("WebInfoAuthActivity", "mActivityReceiver:onReceive: reason is null");
                } else if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                    Logger.log("WebInfoAuthActivity", "mActivityReceiver:onReceive: reason=" + reason);
                    finishWithCancel();
                }
            }
        }
    };

    public final void initStatusBar() {
        BarUtils.setStatusBarColor(WebInfoAuthActivity.this, getResources().getColor(ColorIds.whiteColor, null));
        BarUtils.setStatusBarLightMode(WebInfoAuthActivity.this, true);
    }

    /**
     * Builds the bundle from createCancelResult; the isFinishing check keeps a second cancel
     * trigger during closing from calling finish again.
     */
    public void finishWithCancel() {
        Intent intent = new Intent();
        intent.putExtras(ResultInfoFactory.getInstance().createCancelResult().toBundle());
        // Each of the three finish methods uses this same code, so the caller tells outcomes apart
        // by bundle contents.
        setResult(6497, intent);
        if (!isFinishing()) {
            finish();
        }
    }

    public void finishWithResult(ResultInfo resultInfo) {
        Intent intent = new Intent();
        // Sends the given ResultInfo's bundle unchanged, for example the error result built in
        // onError.
        intent.putExtras(resultInfo.toBundle());
        setResult(6497, intent);
        if (!isFinishing()) {
            finish();
        }
    }

    public void finishWithAuthCode(String infoAuthCode) {
        Intent intent = new Intent();
        ResultInfo resultInfo = ResultInfoFactory.getInstance().createOkResult();
        Bundle resultBundle = resultInfo.toBundle();
        // Success adds "infoAuthCode" on top of the OK result's own bundle entries.
        resultBundle.putString("infoAuthCode", infoAuthCode);
        intent.putExtras(resultBundle);
        setResult(6497, intent);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onCancel() {
        finishWithCancel();
    }

    @Override
    public void onSuccess(String infoAuthCode) {
        Logger.log("WebInfoAuthActivity", "onInfoAuthSuccess: infoAuthCode received");
        finishWithAuthCode(infoAuthCode);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // Logs the error code and message, then returns them inside an error result.
        Logger.log("WebInfoAuthActivity", "onInfoAuthSuccess: errorCode=" + errorCode + " errorMsg=" + errorMsg);
        finishWithResult(ResultInfoFactory.getInstance().createErrorResult(errorCode, errorMsg));
    }
}
