/*
 * Shows a dialog-sized screen with the forced-offline text from the cache, then shuts the app
 * down. start() launches it from the application context in a new task. onCreate loads the text
 * and builds the view. Each onStart reports an exposure, sizes the window and logs the user out of
 * the service. The back key is swallowed, so the only way out is the button, which finishes the
 * screen. onDestroy then finishes the host activity and ends the process after a delay.
 */
package com.zenlalio.account.view.addiction.heartbeat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenlalio.account.common.base.BaseActivity;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.verified.CopywritingDto;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.BarUtils;
import com.zenlalio.account.utils.ScreenUtils;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.sdk.common.utils.AppExitHelper;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.ViewIds;
import com.zenlalio.sdk.common.utils.OnlineReporter;
import com.zenlalio.sdk.common.utils.LayoutResIds;

/**
 * 强制下线界面
 */
public class ForceOfflineActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ForceOfflineActivity";

    public CopywritingDto copywriting;

    /**
     * 启动界面
     */
    public static void start() {
        Context context = AppUtils.getApp();
        // Started from the application context rather than an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added below.
        Intent intent = new Intent(context, ForceOfflineActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BarUtils.setSystemBarStyleFull(this);

        // loadData must run before initView, because initView reads the copywriting text that
        // loadData fetches.
        loadData();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.log(TAG, "onStart:");

        // onStart runs on every return to the foreground, so the exposure report and the logout
        // call repeat each time.
        FullStatisticsManager.getInstance().reportExposureWidgetEvent("forced_offline_page", "forced_offline");

        applyWindowLayout();

        OnlineReporter.getInstance().logoutFromService(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy: ");

        // Every destroy ends the process, whether it came from the button or from anything else
        // that finishes this activity.
        exitProgram();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Called again after a configuration change because the window width depends on
        // orientation.
        applyWindowLayout();
    }

    public final void exitProgram() {
        Logger.log(TAG, "exitProgram: ");
        // Exit preparation runs before the host activity is finished and before the process is
        // killed.
        AppExitHelper.prepareExit();

        Handler handler = new Handler();

        try {
            Activity host = CommonConfig.getInstance().getHostAct();
            if (null != host && !host.isFinishing()) {
                Logger.log(TAG, "exitProgram: host act finish");
                host.finish();
            }
        } catch (Exception e) {
            Logger.logError(TAG, "exitProgram: Exception->", e);
        }

        // The 500 ms delay on the main looper gives the finish calls time to run before
        // System.exit(0) ends the process.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "exitProgram: system exit");
                System.exit(0);
            }
        }, 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key means the user can only leave this screen through the button.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.log(TAG, "onClick: ");

        finish();
    }

    public final void applyWindowLayout() {
        Window window = getWindow();
        // A transparent window background means only the layout's own content is drawn over the
        // screen behind it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = window.getAttributes();
        int widthDp;
        boolean isLandscape = ScreenUtils.isLandscape();
        // The width is 440 dp in landscape and 310 dp in portrait, converted to pixels by
        // UIUtils.dip2Px; the height wraps the content and the window is centred.
        if (isLandscape) {
            widthDp = 440;
        } else {
            //竖屏
            widthDp = 310;
        }

        lp.width = UIUtils.dip2Px(widthDp);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.CENTER;

        window.setAttributes(lp);
    }

    public void loadData() {
        Logger.log(TAG, "initData: ");
        copywriting = CacheDataRepo.getInstance().getForcedOutCopywriting();
    }

    public void initView() {
        Logger.log(TAG, "initView:");
        setContentView(LayoutResIds.activityForceOffline);
        TextView title = findViewById(ViewIds.titleId);
        // copywriting comes straight from the cache and is used without a null check.
        title.setText(copywriting.getTitle());
        TextView msg = findViewById(ViewIds.msgId);
        msg.setText(copywriting.getMsg());

        Button targetButton = findViewById(ViewIds.knowButtonId);
        targetButton.setOnClickListener(this);
        ViewClickHookUtils.hookViewClick(targetButton);
    }
}
