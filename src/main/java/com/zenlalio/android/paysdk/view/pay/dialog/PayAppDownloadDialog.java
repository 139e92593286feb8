/*
 * Ensures the pay app's APK is present and lets the user install it. initListeners shows a loading
 * state, and 400 ms later it reads the app detail from RequestFactory and calls setViewData.
 * setViewData builds the cache path and checks any existing coolpay.apk with checkApkInfo,
 * deleting a file that fails the check. It then offers either Install or Download. A download runs
 * through DownloadPresenter; its progress callback updates the views on the UI thread, and
 * completion calls setViewData again so the new file is checked before Install is offered. The
 * downloading flag stops a second download and the cancel button, and destroying the view cancels
 * the request tagged with the APK URL.
 */
package com.zenlalio.android.paysdk.view.pay.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.utils.ApkController;
import com.zenlalio.android.paysdk.utils.PayAppUtils;
import com.zenlalio.android.paysdk.utils.CommonViewIds;
import com.zenlalio.android.paysdk.utils.CoolPayLog;
import com.zenlalio.android.paysdk.utils.DensityUtils;
import com.zenlalio.android.paysdk.utils.DialogStyles;
import com.zenlalio.android.paysdk.utils.DownloadPresenter;
import com.zenlalio.android.paysdk.utils.DownloadViewIds;
import com.zenlalio.android.paysdk.utils.LayoutIds;
import com.zenlalio.android.paysdk.utils.RequestFactory;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.utils.StringIds;
import com.zenlalio.android.paysdk.utils.PayToastUtils;
import com.zenlalio.android.paysdk.view.base.BaseDialogFragment;
import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDto;
import com.zenlalio.android.paysdk.widget.NumberProgressBar;

import java.io.File;

public class PayAppDownloadDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set by setViewData from apkPath and passed to installApk when Install is clicked.
     */
    public File apkFile;
    public AppDetailDto appDetail;
    /**
     * Always cacheDir + "coolpay.apk", for example "<cache>/Coolpay/coolpay.apk". deleteFile
     * removes the downloaded file only because startDownload writes to the same directory and file
     * name.
     */
    public String apkPath;


    /**
     * true only when the file exists and passed checkApkInfo; this flag decides what the confirm
     * button does.
     */
    public boolean apkDownloaded = false;
    /**
     * Set in startDownload and cleared only in onComplete. On failure the dialog is dismissed
     * instead of clearing it.
     */
    public boolean downloading = false;

    public TextView tvTitle;
    public TextView tvHint;
    public ProgressBar progressBar;
    public TextView tvDownloadTip;

    public TextView cancelButton;
    public TextView confirmButton;
    public LinearLayout progressLayout;
    public TextView tvProgressSize;
    public TextView tvProgressPercent;
    public NumberProgressBar numberProgressBar;


    /**
     * Static, so the value is shared by all instances. It is set on an Install click and never
     * reset here.
     */
    public static boolean installClicked;
    /**
     * Ends in "/Coolpay/" only when the disk cache path is non-empty.
     */
    public String cacheDir;
    public DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public static PayAppDownloadDialog newInstance() {
        return new PayAppDownloadDialog();
    }

    public PayAppDownloadDialog() {
        // Centred, 300 dp wide (converted to pixels), with a height that wraps its content.
        super(Gravity.CENTER, DensityUtils.dpToPx(300), WindowManager.LayoutParams.WRAP_CONTENT);
        setWindowAnimations(DialogStyles.dialogAnim);
        setCancelable(false);
    }

    @Override
    public void initViews(View parent) {
        tvTitle = parent.findViewById(DownloadViewIds.tvTitle);
        tvHint = parent.findViewById(DownloadViewIds.tvMsg);
        tvHint.setVisibility(View.GONE);
        progressBar = parent.findViewById(DownloadViewIds.pbBaseLoading);
        progressBar.setVisibility(View.VISIBLE);

        tvDownloadTip = parent.findViewById(DownloadViewIds.tvLoading);
        tvDownloadTip.setVisibility(View.VISIBLE);

        cancelButton = parent.findViewById(CommonViewIds.tvCancel);
        cancelButton.setOnClickListener(this);

        confirmButton = parent.findViewById(CommonViewIds.tvOk);
        confirmButton.setOnClickListener(this);
        // Stays disabled until setViewData decides between Install and Download.
        confirmButton.setEnabled(false);

        progressLayout = parent.findViewById(DownloadViewIds.llDownloadLayout);
        progressLayout.setVisibility(View.GONE);
        tvProgressSize = parent.findViewById(DownloadViewIds.downloadSize);
        tvProgressPercent = parent.findViewById(DownloadViewIds.tvProgress);
        numberProgressBar = parent.findViewById(DownloadViewIds.pbProgress);
        // A maximum of 100 matches the 0–100 percent passed to setProgress.
        numberProgressBar.setMax(100);


    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public final void startDownload(String apkUrl, String destFileDir, String destFileName) {

        // Makes repeated Download taps a no-op while a transfer is running.
        if (downloading) {
            return;
        }
        StatisticsUtils.sendPayDownloadStartEvent(getPageName());
        downloading = true;
        tvHint.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tvDownloadTip.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        CoolPayLog.logInfo("PayAppDownloadDialog", "[download] apkUrl:" + apkUrl);
        CoolPayLog.logInfo("PayAppDownloadDialog", "[download] destFileDir:" + destFileDir + " destFileName:" + destFileName);

        DownloadPresenter downloadPresenter = new DownloadPresenter();
        downloadPresenter.downloadFile(apkUrl, destFileDir, destFileName, new DownloadPresenter.DownloadListener() {
            @Override
            public void onStart() {
                CoolPayLog.logInfo("PayAppDownloadDialog", "[download] onStart call..");
                String title = getString(StringIds.downloadingTitle);
                getTitleView(PayAppDownloadDialog.this).setText(title);
                CoolPayLog.logInfo("PayAppDownloadDialog", "[download] onStart call..");
            }

            @Override
            public void onProgress(final long totalSize, final long currentSize, final int percent) {
                CoolPayLog.logInfo("PayAppDownloadDialog", "[download] downloadProgress:totalSize:" + totalSize + " currentSize:" + currentSize);
                // Progress is posted to the UI thread and ignored once the dialog is being
                // removed. The label reads "<current>/<total>", and a percent of 42 shows as
                // "42%".
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRemoving()) {
                            return;
                        }
                        String curSizeStr = Formatter.formatFileSize(getActivity(), currentSize);
                        String totalSizeStr = Formatter.formatFileSize(getActivity(), totalSize);

                        getProgressSizeView(PayAppDownloadDialog.this).setText(curSizeStr + "/" + totalSizeStr);
                        getProgressPercentView(PayAppDownloadDialog.this).setText(percent + "%");
                        getNumberProgressBar(PayAppDownloadDialog.this).setProgress(percent);

                    }
                });
            }

            @Override
            public void onComplete(File destFile) {
                CoolPayLog.logInfo("PayAppDownloadDialog", "[download] onSuccess:" + destFile.getAbsolutePath());
                StatisticsUtils.sendPayDownloadEndEvent(getPageName());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // downloading is cleared before refreshViewData, so the check runs on the
                        // new file. If checkApkInfo rejects it, the file is deleted and Download
                        // is offered again.
                        downloading = false;
                        refreshViewData(PayAppDownloadDialog.this);
                    }
                });

            }

            @Override
            public void onFailure() {

                CoolPayLog.logInfo("PayAppDownloadDialog", "[download] onDownloadError.");
                PayToastUtils.showResToast(StringIds.downloadFailed);
                StatisticsUtils.sendPayDownloadFailEvent(getPageName(), "下载失败");
                // Removes the partial file at apkPath and closes the dialog, which also fires the
                // DismissListener.
                deleteDownloadedApk(PayAppDownloadDialog.this);
                dismiss();
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public String getPageName() {
        return "PayAppDownloadPage";
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialogDownload;
    }

    @Override public void initListeners() {
        // Puts the dialog into its loading state and records exposure events for both buttons.
        cancelButton.setEnabled(true);
        showLoadingState();
        showButtons();
    }

    public final void deleteFile() {
        // Requires apkPath, which setViewData sets; before that call there is no path to delete.
        CoolPayLog.logInfo("PayAppDownloadDialog", "[deleteFile] mApkPrivatePath:" + apkPath);
        File delFile = new File(apkPath);
        if (delFile.exists()) {
            delFile.delete();
        }
    }

    public void showButtons() {
        StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Cancel_btn");
        StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Confirm_btn");
        logEvent(cancelButton, "Cancel_btn", "");
        logEvent(confirmButton, "Confirm_btn", "");
    }

    public final void showLoadingState() {
        tvHint.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        tvDownloadTip.setVisibility(View.VISIBLE);
        tvDownloadTip.setText(getString(StringIds.loadingAppInfo));
        confirmButton.setEnabled(false);

        // The app detail is read after 400 ms, and nothing happens if the dialog is already being
        // removed by then.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (isRemoving()) {
                    return;
                }
                setAppDetail(PayAppDownloadDialog.this, RequestFactory.getInstance().getPayAppDetail());
                refreshViewData(PayAppDownloadDialog.this);
            }
        }, 400);
    }

    public final void setViewData() {

        // A missing detail or an empty APK URL shows a toast and closes the dialog, so the code
        // below can assume a URL is present.
        if (appDetail == null) {
            CoolPayLog.logInfo("PayAppDownloadDialog", "[initViewData] is null");
            PayToastUtils.showToast(getString(StringIds.appInfoUnavailable));
            dismiss();
            return;
        }
        if (TextUtils.isEmpty(appDetail.getApkUrl())) {
            CoolPayLog.logInfo("PayAppDownloadDialog", "[initViewData] apkUrl isEmpty");
            PayToastUtils.showToast(getString(StringIds.appInfoUnavailable));
            dismiss();
            return;
        }

        String title = getString(StringIds.downloadDialogTitle);
        tvTitle.setText(title);
        cacheDir = PayAppUtils.getDiskCachePath(getActivity());
        CoolPayLog.logInfo("PayAppDownloadDialog", "setViewData cachePath:" + cacheDir);
        if (!TextUtils.isEmpty(cacheDir)) {
            cacheDir = cacheDir + "/Coolpay/";
        }
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
            CoolPayLog.logInfo("PayAppDownloadDialog", "file.mkdirs：" + file.getAbsolutePath());
        }
        apkPath = cacheDir + "coolpay.apk";

        //检测apk是否已经下载过
        apkFile = new File(apkPath);
        apkDownloaded = apkFile.exists();
        CoolPayLog.logInfo("PayAppDownloadDialog", "mApkFile :" + apkFile.getAbsolutePath());
        // An existing file is kept only if checkApkInfo accepts it against appDetail. Otherwise it
        // is deleted and the flow falls through to Download.
        if (apkDownloaded) {
            boolean md5Ok = PayAppUtils.checkApkInfo(getActivity(), apkPath, appDetail);
            if (md5Ok) {
                CoolPayLog.logInfo("PayAppDownloadDialog", "mApkFile md5 ok!");
                apkDownloaded = true;
            } else {
                CoolPayLog.logInfo("PayAppDownloadDialog", "mApkFile md5 Don't match! delete..");
                deleteFile();
                apkDownloaded = false;
            }
        }

        // Install state: the hint is shown, the loading and progress views are hidden, and both
        // buttons are enabled.
        if (apkDownloaded) {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(getString(StringIds.apkReadyHint));
            progressBar.setVisibility(View.GONE);
            tvDownloadTip.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            confirmButton.setText(getString(StringIds.installButton));
            confirmButton.setEnabled(true);
            cancelButton.setEnabled(true);
        } else {
            showDownloadButton();
        }

    }

    public final void showDownloadButton() {
        if (appDetail == null || TextUtils.isEmpty(appDetail.getApkUrl())) {
            CoolPayLog.logInfo("PayAppDownloadDialog", "mApkBean is null");
            PayToastUtils.showResToast(StringIds.appInfoUnavailable);
            dismiss();
            return;
        }

        CoolPayLog.logInfo("PayAppDownloadDialog", "mApkBean:" + appDetail.toString());
        tvHint.setVisibility(View.VISIBLE);
        tvHint.setText(getString(StringIds.downloadHint));
        progressBar.setVisibility(View.GONE);
        tvDownloadTip.setVisibility(View.GONE);
        confirmButton.setText(getString(StringIds.downloadButton));
        confirmButton.setEnabled(true);
        cancelButton.setEnabled(true);

    }

    @Override
    public void onClick(View v) {

        // Cancel is refused with a toast during a download. Otherwise it falls through to dismiss.
        // Install also dismisses after launching the installer, while Download returns early and
        // keeps the dialog open to show progress.
        if (v.getId() == CommonViewIds.tvCancel) {
            if (downloading) {
                PayToastUtils.showResToast(StringIds.downloadInProgress);
                return;
            }
        } else if (v.getId() == CommonViewIds.tvOk) {
            if (apkDownloaded) {
                installClicked = true;
                StatisticsUtils.sendPayInstallStartEvent(getPageName());
                ApkController.installApk(getActivity(), apkFile);
            } else {
                if (appDetail == null || TextUtils.isEmpty(appDetail.getApkUrl())) {
                    PayToastUtils.showResToast(StringIds.appInfoUnavailable);
                    dismiss();
                    return;
                }
                startDownload(appDetail.getApkUrl(), cacheDir, "coolpay.apk");
                return;
            }
        } else {
            return;
        }
        dismiss();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops the title bar and applies the theme value held by the base class.
        setStyle(DialogFragment.STYLE_NO_TITLE, theme);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (appDetail != null) {
            // The download request is tagged with its URL, so closing the dialog stops an
            // in-flight download.
            OkHttpHelper.getInstance().cancelTag(appDetail.getApkUrl());
        }
        CoolPayLog.logInfo("PayAppDownloadDialog", "[onDestroyView]  cancelTag()...");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, whether from cancel, install, a missing app detail or a failed
        // download.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Static helpers that let the anonymous callbacks above reach this instance's fields and
     * methods.
     */
    public static AppDetailDto setAppDetail(PayAppDownloadDialog dialog, AppDetailDto appDetail) {
        dialog.appDetail = appDetail;
        return appDetail;
    }

    public static void refreshViewData(PayAppDownloadDialog dialog) {
        dialog.setViewData();
    }

    public static TextView getTitleView(PayAppDownloadDialog dialog) {
        return dialog.tvTitle;
    }

    public static void deleteDownloadedApk(PayAppDownloadDialog dialog){
        dialog.deleteFile();
    }
    public static TextView getProgressSizeView(PayAppDownloadDialog dialog) {
        return dialog.tvProgressSize;
    }
    public static TextView getProgressPercentView(PayAppDownloadDialog dialog) {
        return dialog.tvProgressPercent;
    }
    public static NumberProgressBar getNumberProgressBar(PayAppDownloadDialog dialog) {
        return dialog.numberProgressBar;
    }

}
