package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.base.BasePresenter;
import com.zenlalio.account.data.dto.ServiceInfo;

/**
 * The presenter is bound to a DownloadView. getDownloadAppDetail takes a ServiceInfo and
 * downloadApk takes an apk url.
 */
public abstract class DownloadPresenter extends BasePresenter<DownloadView> {

    /**
     * 开始下载
     *
     * @param serviceInfo
     */
    public abstract void getDownloadAppDetail(final ServiceInfo serviceInfo);

    /**
     * 开始下载
     *
     * @param apkPath
     */
    public abstract void downloadApk(final String apkPath);
}
