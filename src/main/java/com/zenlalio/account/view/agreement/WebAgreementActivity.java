/*
 * Shows one of four web documents in a WebView, chosen by an integer type passed in the intent
 * extra "key_type". The type selects the URL, the action bar title, and whether reading time is
 * reported. onCreate sets up the layout, the status bar, the action bar and the navigation bar. It
 * then reads the type and configures the WebView, whose pause, resume and destroy follow the
 * activity lifecycle. onStart and onStop bracket a reading session with AgreementStatusReporter,
 * but only for types 1000 and 2000.
 */
package com.zenlalio.account.view.agreement;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenlalio.account.common.base.BaseActivity;
import com.zenlalio.account.utils.BarUtils;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.WebViewIds;
import com.zenlalio.sdk.common.utils.ColorIds;
import com.zenlalio.sdk.common.utils.AgreementStatusReporter;
import com.zenlalio.sdk.common.utils.DimenIds;
import com.zenlalio.sdk.common.utils.DrawableIds;
import com.zenlalio.sdk.common.utils.LayoutResIds;
import com.zenlalio.sdk.common.utils.ServerUrlSetting;
import com.zenlalio.sdk.common.utils.StringResIds;

/**
 * 协议（资质）界面
 */
public class WebAgreementActivity extends BaseActivity {
    private static final String TAG = "WebAgreementActivity";
    // web view
    public WebView webView;
    public ProgressBar progressBar;

    // 页面类型
    public int type;

    /**
     * 启动界面
     *
     * @param activity 宿主
     * @param type     界面类型：1000、2000、3000、4000
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, WebAgreementActivity.class);
        // Read back in readTypeFromIntent; a missing extra becomes 0, which falls into the default
        // branches of getUrl and getTitleForType.
        intent.putExtra("key_type", type);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate: ");

        setContentView(LayoutResIds.activityWebAgreement);

        setStatusBarStyle();

        initActionBar();
        setNavBarStyle();

        // The type must be read before initWebView, because the URL and the title are chosen from
        // it.
        readTypeFromIntent();
        initWebView();
    }

    public final void setStatusBarStyle() {
        // White status bar in light mode, so the system icons are drawn dark over it.
        BarUtils.setStatusBarColor(this, UIUtils.getColor(ColorIds.whiteColor));
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // android.R.id.home is the up arrow enabled in initActionBar; tapping it closes the page.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        webView = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // resumeTimers and pauseTimers act on all WebViews in the process, not just this one.
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();

        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only types 1000 and 2000 start a reading session; 3000, 4000 and unknown types report
        // nothing.
        if (type == 1000) {
            AgreementStatusReporter.getInstance().startReadAgreement();
        } else if (type == 2000) {
            AgreementStatusReporter.getInstance().startReadPolicy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Mirrors onStart, so each started session is ended with the matching call.
        if (type == 1000) {
            AgreementStatusReporter.getInstance().endReadAgreement();
        } else if (type == 2000) {
            AgreementStatusReporter.getInstance().endReadPolicy();
        }
    }

    public final void initWebView() {
        FrameLayout container = findViewById(WebViewIds.webViewContainerId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int toolbarHeight = getResources().getDimensionPixelSize(DimenIds.actionbarHeight);
        // The top margin is the status bar height plus the action bar height, which keeps the page
        // below both bars.
        params.setMargins(0, UIUtils.getStatusBarHeight() + toolbarHeight, 0, 0);
        container.setLayoutParams(params);

        webView = findViewById(WebViewIds.webViewId);
        progressBar = findViewById(WebViewIds.progressBarId);

        // Cache, history and form data are cleared every time, so each opening loads the page
        // fresh.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.getSettings().setJavaScriptEnabled(true);
        // The chosen URL is passed through ServerUrlSetting.apply before it is loaded.
        webView.loadUrl(ServerUrlSetting.apply(this, getUrl(type)));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links clicked in the page open inside this WebView; returning true tells the
                // WebView the load was handled here.
                webView.loadUrl(url);
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Known types replace the page's title with a fixed string resource; for any other
                // type the page's own title is shown.
                setActionBarTitle(getTitleForType(type, title));
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is copied straight to the progress bar.
                progressBar.setProgress(newProgress);
            }
        });
    }

    public final void readTypeFromIntent() {
        // Defaults to 0 when the extra is absent.
        type = getIntent().getIntExtra("key_type", 0);
        Logger.log(TAG, " mType=" + type);
    }

    /**
     * 动作条标题文字
     *
     * @param sequence 标题文本
     */
    public void setActionBarTitle(CharSequence sequence) {
        getActionBar().setTitle(sequence);
    }

    /**
     * Unknown types, including 0, fall back to the same page as type 1000.
     */
    public final String getUrl(int type) {
        String url;
        switch (type) {
            case 1000: {
                url = "https://static.vendor.example/help/agreement.html";
                break;
            }
            case 2000: {
                url = "https://static.vendor.example/help/privacy.html";
                break;
            }
            case 3000: {
                url = "https://api.vendor.example/redirect/help/game_notice.html";
                break;
            }
            case 4000: {
                url = "https://static.vendor.example/help/member_center_privacy.html";
                break;
            }
            default:
                url = "https://static.vendor.example/help/agreement.html";
                break;
        }

        return url;
    }

    /**
     * For example, type 3000 always returns the notice-policy string, while type 0 with the page
     * title "Help" returns "Help".
     */
    public final String getTitleForType(int pageType, String defaultResult) {
        int resId;

        switch (pageType) {
            case 1000: {
                resId = StringResIds.agreement;
                break;
            }

            case 2000: {
                resId = StringResIds.policy;
                break;
            }
            case 3000: {
                resId = StringResIds.bindCardNoticePolicy;
                break;
            }

            case 4000: {
                resId = StringResIds.memberPolicy;

                break;
            }

            default: {
                return defaultResult;
            }
        }
        return getString(resId);
    }


    public final void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        // Shows only the up arrow, using the black back icon, with no app icon; the click is
        // handled in onOptionsItemSelected.
        actionBar.setHomeAsUpIndicator(DrawableIds.backIconBlack);
    }

    public final void setNavBarStyle() {
        // White navigation bar in light mode, matching the status bar set in setStatusBarStyle.
        BarUtils.setNavBarColor(this, UIUtils.getColor(ColorIds.whiteColor));
        BarUtils.setNavBarLightMode(this, true);
    }

}
