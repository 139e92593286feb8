/*
 * Fetches the detail of one fixed app package, then downloads its APK. getDownloadAppDetail sends
 * an authenticated GET, caches the detail, and chains into downloadApk with the detail's URL.
 * downloadApk streams the file into the APK directory while reporting progress. Every outcome
 * reaches the view through downloadApkError, downloadProgress or downloadApkSuccess, each guarded
 * by isViewNotEmpty because replies come back after the request was queued.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.AppDetailDto;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpFileCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

import okhttp3.Request;

public class DownloadPresenterImpl extends DownloadPresenter {
    /**
     * The view is attached at construction, so every callback below can reach mView.
     */
    public DownloadPresenterImpl(DownloadView downloadView) {
        attachView(downloadView);
    }

    @Override
    public void getDownloadAppDetail(ServiceInfo serviceInfo) {
        Logger.debug("DownloadPresenter", "getDownloadAppDetail: ");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", serviceInfo.getServiceToken());
        // packageName and apiVersion go into the URL's query through appendGeneralParams, because
        // this request is a GET with no body.
        HashMap<String, Object> params = new HashMap<>();
        params.put("packageName", "com.coolpad.pay");
        params.put("apiVersion", 0);
        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendGeneralParams(ApiUrls.payAppPkgUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AppDetailDto>() {
            @Override
            public void onSuccess(AppDetailDto dto) {
                Logger.debug("DownloadPresenter", "getDownloadAppDetail: onSuccess: dto=" + dto);
                // A null detail has no URL to download, so it is reported as a service data error
                // instead.
                if (dto != null) {
                    // The detail is cached before the download starts, so it is stored even if the
                    // download later fails.
                    CacheDataRepo.getInstance().saveDownloadAppDetail(dto);
                    downloadApk(dto.getApkUrl());
                } else if (isViewNotEmpty()) {
                    mView.downloadApkError(
                            ErrorInfoFactory.getInstance().createServiceDataError("app detail empty"));
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug("DownloadPresenter", "getDownloadAppDetail: onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.downloadApkError(errorInfo);
                }
            }
        });
    }

    @Override
    public void downloadApk(String apkUrl) {
        Logger.debug("DownloadPresenter", "downloadApk: ");
        // The APK URL is fetched exactly as given by the detail, with no service headers.
        Request request = createRequestBuilder().url(apkUrl).get().build();
        // The file is written into FileUtils.getApkFileDir() under the same fixed name on every
        // download.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpFileCallback(FileUtils.getApkFileDir(), "coolpay.apk") {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug("DownloadPresenter", "downloadApk:onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.downloadApkError(errorInfo);
                }
            }

            @Override
            public void onProgress(float progress) {
                Logger.debug("DownloadPresenter", "downloadApk:onProgress: progress=" + progress);
                if (isViewNotEmpty()) {
                    mView.downloadProgress(progress);
                }
            }

            @Override
            public void onSuccess(File file) {
                // The success callback hands the view the written File itself, not just its path.
                Logger.debug("DownloadPresenter", "downloadApk:onSuccess: dto path=" + file.getAbsolutePath());
                if (isViewNotEmpty()) {
                    mView.downloadApkSuccess(file);
                }
            }
        });
    }
}
