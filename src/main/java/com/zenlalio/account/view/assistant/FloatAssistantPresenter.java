/*
 * Implements the floating assistant presenter on top of OkHttpHelper's asynchronous queue. The two
 * download methods fetch an image into a cache directory and report the resulting File or
 * ErrorInfo to the attached view. The four get methods send a GET with service headers and, on
 * success, store the parsed response in the CacheDataRepo singleton instead of calling the view.
 * Their failures are only logged. getActivity, getCoupon and getGiftBag also read the app id from
 * CacheDataRepo, so their URLs depend on the app id already cached there.
 */
package com.zenlalio.account.view.assistant;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.AccountInfoDto;
import com.zenlalio.account.data.dto.assistant.ActivityDataDto;
import com.zenlalio.account.data.dto.assistant.CouponDto;
import com.zenlalio.account.data.dto.assistant.GiftBagDto;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpFileCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.FileUtils;
import com.zenlalio.sdk.common.utils.ApiUrls;
import com.zenlalio.sdk.common.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class FloatAssistantPresenter extends FloatAssistantContract.Presenter {
    private static final String TAG = "FloatAssistantPresenter";

    /**
     * The view is attached at construction, so mView is set before any request can call back.
     */
    public FloatAssistantPresenter(FloatAssistantContract.View view) {
        attachView(view);
    }

    @Override
    public void downloadAvatar(String url, String fileName) {
        Logger.d(TAG, "downloadAvatar: fileName=" + fileName);
        // This is a plain GET without the service headers. OkHttp's Request.Builder.url throws for
        // a malformed url string, so url must be a valid address.
        Request request = new Request.Builder().url(url).get().build();
        // The callback gets the avatar cache directory and fileName, and its onSuccess receives a
        // File. Each callback checks the view first because the response arrives asynchronously,
        // and the view may no longer be attached by then.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpFileCallback(FileUtils.getAvatarCacheDir(), fileName) {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.d(TAG, "downloadAvatar:onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.downloadAvatarError(errorInfo);
                }
            }

            @Override
            public void onSuccess(File dto) {
                Logger.d(TAG, "downloadAvatar:onSuccess: dto path=" + dto.getAbsolutePath());
                if (isViewNotEmpty()) {
                    mView.downloadAvatarSuccess(dto);
                }
            }
        });
    }

    @Override
    public void downloadActivityCover(String url, String fileName) {
        Logger.d(TAG, "downloadActivityCover: fileName=" + fileName);
        Request request = new Request.Builder().url(url).get().build();
        // Follows the same flow as downloadAvatar, but the target directory is the cover cache
        // directory and results go to the cover callbacks.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpFileCallback(FileUtils.getCoverCacheDir(), fileName) {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.d(TAG, "downloadActivityCover:onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.downloadActivityCoverError(errorInfo);
                }
            }

            @Override
            public void onSuccess(File dto) {
                Logger.d(TAG, "downloadActivityCover:onSuccess: dto path=" + dto.getAbsolutePath());
                if (isViewNotEmpty()) {
                    mView.downloadActivityCoverSuccess(dto);
                }
            }
        });
    }

    @Override
    public void getAccountInfo(ServiceInfo serviceInfo) {
        Logger.d(TAG, "getAccountInfo: ");
        // Every data request carries the same two headers: a fixed ServiceId, and the caller's
        // service token as Token.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", serviceInfo.getServiceToken());
        Request request = createRequestBuilder()
                .url(ApiUrls.userInfoUrl)
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        // Failure is only logged and success is cached, so callers read the account info later
        // from CacheDataRepo rather than through the view.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AccountInfoDto>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.d(TAG, "getAccountInfo: onError: errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(AccountInfoDto dto) {
                Logger.d(TAG, "getAccountInfo: onSuccess: dto=" + dto);
                // A later successful call saves again through the same saveAccountInfo method.
                CacheDataRepo.getInstance().saveAccountInfo(dto);
            }
        });
    }

    @Override
    public void getActivity(ServiceInfo serviceInfo) {
        Logger.d(TAG, "getActivity: ");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", serviceInfo.getServiceToken());

        // Asks the server for a single activity from the first page: page index 0, page size 1.
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", CacheDataRepo.getInstance().getAppId());
        params.put("pageIndex", 0);
        params.put("pageSize", 1);

        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendGeneralParams(ApiUrls.activityUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<ActivityDataDto>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.d(TAG, "getActivity: onError: errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(ActivityDataDto dto) {
                Logger.d(TAG, "getActivity: onSuccess: dto=" + dto);
                // Only the list returned by getContent is cached, not the whole ActivityDataDto.
                CacheDataRepo.getInstance().saveActivityList(dto.getContent());
            }
        });
    }

    @Override
    public void getCoupon(ServiceInfo serviceInfo) {
        Logger.d(TAG, "getCoupon: ");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", serviceInfo.getServiceToken());
        // ApiUrls formats the cached app id into the coupon URL itself rather than adding it as a
        // query parameter.
        Request request = createRequestBuilder()
                .url(ApiUrls.formatAppCouponUrl(CacheDataRepo.getInstance().getAppId()))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        // The response is parsed as a list of CouponDto and saved as returned.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<List<CouponDto>>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.d(TAG, "getCoupon: onError: errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(List<CouponDto> dto) {
                Logger.d(TAG, "getCoupon: onSuccess: dto=" + dto);
                CacheDataRepo.getInstance().saveCouponList(dto);
            }
        });
    }

    @Override
    public void getGiftBag(ServiceInfo serviceInfo) {
        Logger.d(TAG, "getGiftBag: ");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", serviceInfo.getServiceToken());

        // String-valued params go through appendParams, unlike the Object map in getActivity,
        // which uses appendGeneralParams.
        HashMap<String, String> params = new HashMap<>();
        params.put("scope", "canReceive");//canReceive 可领取
        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendParams(ApiUrls.formatAppGiftUrl(CacheDataRepo.getInstance().getAppId()), params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<List<GiftBagDto>>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.d(TAG, "getCoupon: onError: errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(List<GiftBagDto> dto) {
                Logger.d(TAG, "getGiftBag: onSuccess: dto=" + dto);
                // The gift bag list is cached as received. As with the other get methods, no view
                // callback fires for success or failure.
                CacheDataRepo.getInstance().saveGiftBagList(dto);
            }
        });
    }
}
