package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.base.BasePresenter;
import com.zenlalio.account.data.dto.ServiceInfo;

/**
 * The presenter is bound to a DownloadView. One startDownload overload takes a ServiceInfo and the
 * other takes an apk path.
 */
public abstract class DownloadPresenter extends BasePresenter<DownloadView> {

    /**
     * 开始下载
     *
     * @param serviceInfo
     */
    public abstract void startDownload(final ServiceInfo serviceInfo);

    /**
     * 开始下载
     *
     * @param apkPath
     */
    public abstract void startDownload(final String apkPath);
}
