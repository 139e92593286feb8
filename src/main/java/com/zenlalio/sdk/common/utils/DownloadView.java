package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;

import java.io.File;

/**
 * These callbacks report download progress, then either the downloaded apk file or an ErrorInfo.
 */
public interface DownloadView {
    /**
     * 下载进度
     *
     * @param progress
     */
    void downloadProgress(final float progress);

    /**
     * 下载完成
     *
     * @param apkFile
     */
    void downloadApkSuccess(final File apkFile);

    /**
     * 下载失败
     *
     * @param errorInfo
     */
    void downloadApkError(final ErrorInfo errorInfo);
}
