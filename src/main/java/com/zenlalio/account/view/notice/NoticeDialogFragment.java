/*
 * Shows the cached notice as a dialog with a title, HTML body and optional close button, and
 * reports statistics about it. initData reads the notice from CacheDataRepo, and initView either
 * binds it to the views or dismisses at once when it is null. onStart records the time the dialog
 * was shown. onDismiss uses that time to decide, through StatisticsStrategy.isNeedExposure,
 * whether to report an exposure event. A close click reports a click event with the notice id and
 * then dismisses.
 */
package com.zenlalio.account.view.notice;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zenlalio.account.common.base.BaseDialogFragment;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.notice.NoticeDto;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.sdk.common.utils.LayoutResIds;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.NoticeIds;
import com.zenlalio.sdk.common.utils.StyleResIds;
import com.zenlalio.sdk.statistics.StatisticsStrategy;

import java.util.HashMap;

/**
 * 公告dialog
 */
public class NoticeDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in initData; null means there is nothing to show, and initView dismisses the dialog.
     */
    public NoticeDto notice;

    /**
     * Wall-clock milliseconds written on every onStart and read in onDismiss; it stays 0 until the
     * first start.
     */
    public long showStartTime;

    public static NoticeDialogFragment newInstance() {
        return new NoticeDialogFragment();
    }

    @Override
    public int getLayoutResId() {
        return LayoutResIds.dialogNotice;
    }

    @Override
    public boolean initData() {
        notice = CacheDataRepo.getInstance().getNotice();
        Logger.log("NoticeDialog", "initData: mNotice=" + notice);
        return true;
    }

    @Override
    public void initView(View rootView) {
        // A null notice returns before any view is bound, so the close button never gets its
        // listener.
        if (notice == null) {
            Logger.log("NoticeDialog", "initView: notice is empty dismiss dialog");
            dismissAllowingStateLoss();
            return;
        }
        TextView titleView = rootView.findViewById(NoticeIds.titleView);
        titleView.setText(notice.getTitle());

        WebView contentWebView = rootView.findViewById(NoticeIds.contentWebView);
        // Notice content is rendered as UTF-8 HTML with about:blank as base, so relative links in
        // it resolve against about:blank; no history URL is given.
        contentWebView.loadDataWithBaseURL("about:blank", notice.getContent(),
                "text/html", "utf-8", null);

        Button closeButton = rootView.findViewById(NoticeIds.closeButton);
        // GONE hides the button without keeping its layout space; the listener is attached either
        // way.
        closeButton.setVisibility(notice.getCloseable() ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(this);
        ViewClickHookUtils.hookViewClick(closeButton);

    }

    @Override
    public void onClick(View v) {
        Logger.log("NoticeDialog", "onClick: close notice dialog");
        HashMap<String, String> params = new HashMap<>();
        // The notice id goes under "msg_id", the same key the exposure event uses, so both events
        // can be matched by id.
        params.put("msg_id", String.valueOf(notice.getId()));
        FullStatisticsManager.getInstance().reportClickWidgetEvent("msg_notification_page", "msg", params);
        // The state-loss variant dismisses without throwing even after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        long showEndTime = System.currentTimeMillis();
        // Example: start at 1000 ms and dismiss at 4500 ms gives 3500 ms; this value is only
        // logged, and the report decision gets both raw timestamps.
        long showDuration = showEndTime - showStartTime;
        Logger.log("NoticeDialog", "onDismiss: interval=" + showDuration);
        if (StatisticsStrategy.isNeedExposure(showStartTime, showEndTime)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("msg_id", String.valueOf(notice.getId()));
            FullStatisticsManager.getInstance().reportExposureWidgetEvent("msg_notification_page", "msg", params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on each start, so after the dialog comes back from the background the duration
        // counts from the latest start.
        showStartTime = System.currentTimeMillis();
    }

    @Override
    public void setDialogWindowStyle() {
        super.setDialogWindowStyle();
        // getDialog() must be non-null here; the window animations are replaced with the
        // no-animation style after the base style call.
        getDialog().getWindow().setWindowAnimations(StyleResIds.dialogAnimationNoneStyle);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment in its own transaction and commits allowing state loss, so showing
        // after state is saved does not throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
