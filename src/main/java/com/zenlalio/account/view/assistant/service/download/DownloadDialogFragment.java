/*
 * Shows a dialog that guides the user to download and then install a service APK. initView shows
 * the install prompt when a cached APK passes validation, and the download prompt otherwise. The
 * OK button runs downloadOrInstallApk, which fetches app details, downloads the APK or installs
 * it, depending on what is already cached and valid. DownloadPresenterImpl does the network work
 * and reports back through the DownloadView methods, which switch between the prompt panel and the
 * progress panel. The app details live in CacheDataRepo and are shared by the validation and
 * download steps.
 */
package com.zenlalio.account.view.assistant.service.download;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlalio.account.common.base.BaseDialogFragment;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.AppDetailDto;
import com.zenlalio.account.utils.FileUtils;
import com.zenlalio.account.utils.ScreenUtils;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.utils.ToastUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.sdk.common.utils.ApkInstaller;
import com.zenlalio.sdk.common.utils.DownloadPresenter;
import com.zenlalio.sdk.common.utils.DownloadPresenterImpl;
import com.zenlalio.sdk.common.utils.DownloadView;
import com.zenlalio.sdk.common.utils.AssistantViewIds;
import com.zenlalio.sdk.common.utils.LayoutResIds;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.StringResIds;

import java.io.File;
import java.text.MessageFormat;

public class DownloadDialogFragment extends BaseDialogFragment implements DownloadView, View.OnClickListener {
    private static final String TAG = "DownloadDialog";
    /**
     * Progress values from the presenter are scaled to this bar maximum, so the bar and its label
     * both read as percentages.
     */
    private static final int PROGRESS_MAX_DOWNLOAD = 100;
    private LinearLayout mLlLoadingContainer;
    private LinearLayout mLlGuideDownloadContainer;
    private ProgressBar mPbLoading;
    private TextView mTvLoadingDetail;
    private TextView mTvMsg;
    private TextView mTvOk;
    private DownloadPresenter mPresenter;
    private OnDownloadListener mDownloadListener;
    /**
     * Resolved once to the fixed APK path and then reused. Validation may delete the file it
     * points to.
     */
    private File mApkFile;

    public interface OnDownloadListener {
        void onCancelClick();

        void onInstallClick();
    }

    public static DownloadDialogFragment newInstance() {
        return new DownloadDialogFragment();
    }

    /**
     * The listener is only told about clicks; the dialog itself handles dismissal and installing.
     */
    public static DownloadDialogFragment newInstance(OnDownloadListener downloadListener) {
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        fragment.setDownloadListener(downloadListener);
        return fragment;
    }

    public void setDownloadListener(OnDownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    @Override
    public void setDialogWindowStyle() {
        Window window = getDialog().getWindow();
        // Clears the default dialog background so only the layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics windowMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(windowMetrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Landscape centres a 330 dp wide dialog. Portrait docks it at the bottom at 88% of the
        // screen width, e.g. 1080 px gives (int) 950.4 = 950 px. The height always wraps content.
        if (ScreenUtils.isLandscape()) {
            lp.gravity = Gravity.CENTER;
            lp.width = UIUtils.dip2Px(330);
        } else {
            lp.gravity = Gravity.BOTTOM;
            lp.width = (int) (windowMetrics.widthPixels * 0.88);
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public int getLayoutResId() {
        return LayoutResIds.dialogGameServiceDownload;
    }

    @Override
    public boolean initData() {
        // The presenter reports back to this fragment as its DownloadView, and onDestroy detaches
        // it again.
        mPresenter = new DownloadPresenterImpl(this);
        return true;
    }

    @Override
    public void initView(View view) {
        mLlLoadingContainer = view.findViewById(AssistantViewIds.loadingContainer);
        mLlGuideDownloadContainer = view.findViewById(AssistantViewIds.guideDownloadContainer);
        mTvMsg = view.findViewById(AssistantViewIds.msgView);
        mPbLoading = view.findViewById(AssistantViewIds.loadingProgress);
        mPbLoading.setMax(PROGRESS_MAX_DOWNLOAD);
        mTvLoadingDetail = view.findViewById(AssistantViewIds.loadingDetail);
        TextView tvCancel = view.findViewById(AssistantViewIds.cancelView);
        tvCancel.setOnClickListener(this);
        mTvOk = view.findViewById(AssistantViewIds.okView);
        mTvOk.setOnClickListener(this);
        ViewClickHookUtils.hookViewClick(tvCancel);
        ViewClickHookUtils.hookViewClick(mTvOk);

        // Choosing the prompt here also runs validation, which can delete a mismatched APK before
        // the user sees anything.
        if (checkApkFileLegal()) {
            updateGuideInstallUi();
        } else {
            updateGuideDownloadUi();
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AssistantViewIds.cancelView) {
            Logger.d(TAG, "initView: onClick cancel");
            if (mDownloadListener != null) {
                mDownloadListener.onCancelClick();
            }
            // Cancel notifies the listener first and then closes. dismissAllowingStateLoss avoids
            // the exception a plain dismiss throws once the state has been saved.
            dismissAllowingStateLoss();
        } else if (viewId == AssistantViewIds.okView) {
            Logger.d(TAG, "initView: onClick ok");
            downloadOrInstallApk();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }


    @Override
    public void downloadProgress(float progress) {
        Logger.d(TAG, "downloadProgress: progress=" + progress);
        // progress is treated as a fraction: 0.456 gives round(45.6) = 46, shown as "46%".
        int progressInt = Math.round(progress * PROGRESS_MAX_DOWNLOAD);
        mPbLoading.setProgress(progressInt);
        mTvLoadingDetail.setText(MessageFormat.format("{0}%", progressInt));
    }

    @Override
    public void downloadApkSuccess(File file) {
        Logger.d(TAG, "downloadApkSuccess: ");
        // Forces the bar to 100% in case the last progress report stopped below it, then switches
        // to the install prompt.
        mPbLoading.setProgress(PROGRESS_MAX_DOWNLOAD);
        mTvLoadingDetail.setText(MessageFormat.format("{0}%", PROGRESS_MAX_DOWNLOAD));
        updateGuideInstallUi();
    }

    @Override
    public void downloadApkError(ErrorInfo errorInfo) {
        Logger.d(TAG, "downloadApkError: errorInfo=" + errorInfo);
        // Returns to the download prompt so the user can retry with the OK button.
        updateGuideDownloadUi();
        ToastUtils.showToast(errorInfo.getMessage());
    }


    //==================
    //UI
    //==================
    private void downloadOrInstallApk() {
        Logger.d(TAG, "downloadOrInstallApk: ");
        // The stage that runs depends on cached state: no app details means fetch them, details
        // but no valid APK means download from the detail's URL, and a valid APK means install.
        AppDetailDto appDetailDto = CacheDataRepo.getInstance().getDownloadAppDetail();
        if (appDetailDto == null) {
            Logger.d(TAG, "initView: get download app detail");
            updateDownloadingUi();
            // The progress panel appears during the detail fetch too, starting from 0%.
            ServiceInfo serviceInfo = CacheDataRepo.getInstance().getServiceInfo();
            mPresenter.getDownloadAppDetail(serviceInfo);
        } else if (!checkApkFileLegal()) {
            Logger.d(TAG, "initView: download apk");
            updateDownloadingUi();
            mPresenter.downloadApk(appDetailDto.getApkUrl());
        } else {
            Logger.d(TAG, "initView: install apk");
            if (mDownloadListener != null) {
                mDownloadListener.onInstallClick();
            }
            // The listener hears of the install before ApkInstaller starts it, and the dialog
            // closes right after.
            ApkInstaller.installApk(getContext(), mApkFile);
            dismissAllowingStateLoss();
        }
    }


    // The cached apk is deleted when its package, version code or MD5 does not match the app detail.
    private boolean checkApkFileLegal() {
        // The file name is fixed inside the APK directory, so this check and mApkFile always point
        // at one file.
        String path = FileUtils.getApkFileDir() + "coolpay.apk";
        if (mApkFile == null) {
            mApkFile = new File(path);
        }
        boolean isExist = mApkFile.exists();
        Logger.d(TAG, "checkApkFileLegal: mApkFile: path=" + mApkFile.getAbsolutePath());
        boolean isLegal = false;
        if (isExist) {
            AppDetailDto appDetailDto = CacheDataRepo.getInstance().getDownloadAppDetail();
            // Without app details there is nothing to compare against, so an existing file counts
            // as invalid but is left on disk.
            if (appDetailDto == null) {
                Logger.d(TAG, "checkApkFileLegal: appDetailDto is empty");
                return false;
            }
            if (FileUtils.checkApkFileLegal(getActivity(), path, appDetailDto.getPackageName(),
                    appDetailDto.getVersionCode(), appDetailDto.getApkMD5())) {
                isLegal = true;
                Logger.d(TAG, "checkApkFileLegal: mApkFile md5 ok!");
            } else {
                Logger.d(TAG, "checkApkFileLegal: mApkFile md5 Don't match! delete..");
                FileUtils.deleteFile(path);
            }
        }
        Logger.d(TAG, "checkApkFileLegal: mApkFile: isExist=" + isExist + " isLegal=" + isLegal);
        // Only an existing file that passed the package, version and MD5 check returns true. A
        // missing file skips validation entirely.
        return isExist && isLegal;
    }

    private void updateGuideDownloadUi() {
        mLlGuideDownloadContainer.setVisibility(View.VISIBLE);
        mLlLoadingContainer.setVisibility(View.GONE);
        mTvMsg.setText(StringResIds.floatNeedDownloadLatestService);
        mTvOk.setText(StringResIds.dialogDownload);
    }

    private void updateGuideInstallUi() {
        mLlGuideDownloadContainer.setVisibility(View.VISIBLE);
        mLlLoadingContainer.setVisibility(View.GONE);
        mTvMsg.setText(StringResIds.floatNeedInstallService);
        mTvOk.setText(StringResIds.dialogInstall);
    }

    /**
     * Resets the bar and label to 0% so a retry does not show the previous run's progress.
     */
    private void updateDownloadingUi() {
        mLlGuideDownloadContainer.setVisibility(View.GONE);
        mLlLoadingContainer.setVisibility(View.VISIBLE);
        mPbLoading.setProgress(0);
        mTvLoadingDetail.setText(MessageFormat.format("{0}%", 0));
    }

}
