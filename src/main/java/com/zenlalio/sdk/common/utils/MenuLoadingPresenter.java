/*
 * Loads, over a chain of asynchronous GET requests, the data a menu needs, and reports to an
 * attached view. checkIfBindIdCard starts the chain and keeps its result in ifVerifyDto. Account
 * info, coupons, gift bags, activities and the pay app detail are then fetched in turn, each
 * success callback caching its data and starting the next request. Only the last step passes
 * ifVerifyDto to the view, and a failure at any step ends the chain with onCheckError.
 * getUnreadNotice and getVerifiedConfig each send a single request outside the chain, and every
 * request carries the ServiceId header plus the caller's service token.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.AccountInfoDto;
import com.zenlalio.account.data.dto.assistant.ActivityDataDto;
import com.zenlalio.account.data.dto.assistant.AppDetailDto;
import com.zenlalio.account.data.dto.assistant.CouponDto;
import com.zenlalio.account.data.dto.assistant.GiftBagDto;
import com.zenlalio.account.data.dto.notice.NoticeDto;
import com.zenlalio.account.data.dto.verified.CopywritingDto;
import com.zenlalio.account.data.dto.verified.IfVerifyDto;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;

/**
 * Each public request method only builds and enqueues its request. Results arrive later in
 * OkHttpCallback callbacks, and the view, held as mView by the superclass, is called only after
 * isViewNotEmpty() returns true.
 */
public class MenuLoadingPresenter extends ServicePresenter {

    /**
     * Result of the latest id card check. checkIfBindIdCard writes it before its null check, so a
     * null response also lands here. notifyIfVerify reads it at the end of the chain, so a second
     * chain started before the first ends can replace the value the first one reports.
     */
    public IfVerifyDto ifVerifyDto;

    /**
     * The view is attached at construction, so callbacks can reach it from the first request on.
     */
    public MenuLoadingPresenter(VerifiedView view) {
        super();
        attachView(view);
    }

    /**
     * Sends the stored field rather than a parameter, so the view gets whatever ifVerifyDto holds
     * when the chain's last step succeeds.
     */
    public final void notifyIfVerify() {
        if (isViewNotEmpty()) {
            mView.onIfVerified(ifVerifyDto);
        }
    }

    /**
     * Every failure on the chain, whether an error callback or a null response, reaches the view
     * through this one method.
     */
    public final void notifyError(ErrorInfo errorInfo) {
        if (isViewNotEmpty()) {
            mView.onCheckError(errorInfo);
        }
    }

    /**
     * Checks the id card binding, then loads account info, coupons, gift bags,
     * activities and the pay app detail one after another.
     */
    @Override
    public void checkIfBindIdCard(ServiceInfo info) {
        // funcName only tags the log lines of both callbacks.
        final String funcName = "checkIfBindIdCard";
        HashMap<String, String> extraHeaders = new HashMap<>();
        // The service id is sent twice: here as the ServiceId header, and below as the serviceId
        // query parameter.
        extraHeaders.put("ServiceId", "mini_game_logging_sdk");
        extraHeaders.put("Token", info.getServiceToken());
        HashMap<String, String> params = new HashMap<>();
        params.put("coolId", info.getCoolId());
        params.put("appId", CacheDataRepo.getInstance().getAppId());
        params.put("serviceId", "mini_game_logging_sdk");
        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendParams(ApiUrls.checkVerifiedUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(extraHeaders))
                .get().build();
        // enqueue returns at once, so the chain goes on only inside these callbacks.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<IfVerifyDto>() {
            @Override
            public void onSuccess(IfVerifyDto dto) {
                Logger.debug("MenuLoadingPresenter", funcName + ": onSuccess: dto=" + dto);
                ifVerifyDto = dto;
                // Chain order: account info, then coupons, then gift bags, then activities, then
                // app detail. Reordering these calls changes what is cached when the view is
                // notified. A null result has nothing to hand on, so it ends the chain as an error.
                if (dto != null) {
                    getAccountInfo(info);
                } else {
                    notifyError(ErrorInfoFactory.getInstance().createServiceDataError("if verify empty"));
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug("MenuLoadingPresenter", funcName + ": onError: errorInfo=" + errorInfo);
                // A failed check starts none of the later requests, so this run caches nothing.
                notifyError(errorInfo);
            }
        });
    }

    @Override
    public void getUnreadNotice(ServiceInfo info) {
        // The log tag reads getNotice, not the method name, which matters when searching logs.
        final String funcName = "getNotice";
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("ServiceId", "mini_game_logging_sdk");
        extraHeaders.put("Token", info.getServiceToken());
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", CacheDataRepo.getInstance().getAppId());

        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendParams(ApiUrls.unreadMessageUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(extraHeaders))
                .get().build();

        // Errors here are only logged, and the view hears nothing about notices either way.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<List<NoticeDto>>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug("MenuLoadingPresenter", funcName + ": onError: errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(List<NoticeDto> dto) {
                Logger.debug("MenuLoadingPresenter", funcName + ": onSuccess: dto=" + dto);
                // Only the first notice of the list is cached. A null or empty list never calls
                // saveNotice, so any notice cached earlier stays.
                if (dto != null && dto.size() >= 1) {
                    NoticeDto notice = dto.get(0);
                    CacheDataRepo.getInstance().saveNotice(notice);
                }
            }
        });
    }

    @Override
    public void getVerifiedConfig(ServiceInfo info) {
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("ServiceId", "mini_game_logging_sdk");
        extraHeaders.put("Token", info.getServiceToken());
        HashMap<String, String> params = new HashMap<>();
        params.put("coolId", info.getCoolId());
        params.put("appId", CacheDataRepo.getInstance().getAppId());
        params.put("serviceId", "mini_game_logging_sdk");

        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendParams(ApiUrls.verifiedConfigUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(extraHeaders))
                .get().build();

        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<VerifiedConfigDto>() {
            @Override
            public void onSuccess(VerifiedConfigDto dto) {
                Logger.debug("MenuLoadingPresenter", "getVerifiedConfig: onSuccess: dto=" + dto);
                // Copywriting arrives as a JSON array held in a string field, and each element is
                // parsed on its own into a CopywritingDto.
                List<CopywritingDto> list = new ArrayList<>();
                try {
                    // A null dto throws here, and so does a malformed string in the JSONArray
                    // constructor. Both are caught below and leave the list empty.
                    JSONArray array = new JSONArray(dto.getCopywriting());
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is handed to Gson as text. If element k fails, the loop
                        // stops with elements 0 to k-1 kept. For example, three elements with the
                        // third malformed give a list of two, which is not empty and so is cached.
                        CopywritingDto copywritingDto = GsonUtils.fromJson(array.getString(i), CopywritingDto.class);
                        list.add(copywritingDto);
                    }
                } catch (Exception e) {
                    Logger.error("MenuLoadingPresenter", "getVerifiedConfig: Exception->", e);
                }
                // An empty array, a null field or config, or a failure on the first element all end
                // up here. The config is then reported as a data error and not cached.
                if (list.isEmpty()) {
                    // dto can be null on this path, so it is checked again before its raw string
                    // is read for the log and the error message.
                    String copywriting = dto == null ? null : dto.getCopywriting();
                    Logger.debug("MenuLoadingPresenter", "getVerifiedConfig: onSuccess: error copywriting=" + copywriting);
                    ErrorInfo errorInfo = ErrorInfoFactory.getInstance().createServiceDataError("error copywriting=" + copywriting);
                    if (isViewNotEmpty()) {
                        mView.onConfigError(errorInfo);
                    }
                } else {
                    // The parsed list is set on the dto before both caching and notifying, so the
                    // cache and the view receive the same processed object.
                    dto.setInternalCopywriting(list);
                    Logger.debug("MenuLoadingPresenter", "getVerifiedConfig: onSuccess: after process dto=" + dto);
                    CacheDataRepo.getInstance().saveVerifiedConfig(dto);
                    if (isViewNotEmpty()) {
                        mView.onVerifiedConfig(dto);
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug("MenuLoadingPresenter", "getVerifiedConfig: onError: errorInfo=" + errorInfo);
                // Transport errors use onConfigError, the same callback as an empty copywriting
                // list, so the callback alone does not tell the view which case occurred.
                if (isViewNotEmpty()) {
                    mView.onConfigError(errorInfo);
                }
            }
        });
    }

    /**
     * Asks for the detail of the com.coolpad.pay package. Like the id card check, it treats a null
     * response as an error.
     */
    public void getDownloadAppDetail(final ServiceInfo info) {
        Logger.debug("MenuLoadingPresenter", "getDownloadAppDetail: ");
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("ServiceId", "mini_game_logging_sdk");
        extraHeaders.put("Token", info.getServiceToken());
        // This map holds Object values such as the integer apiVersion, so it goes through
        // appendGeneralParams instead of appendParams, which the String maps use.
        HashMap<String, Object> params = new HashMap<>();
        params.put("packageName", "com.coolpad.pay");
        params.put("apiVersion", 0);
        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendGeneralParams(ApiUrls.payAppPkgUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(extraHeaders))
                .get().build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AppDetailDto>() {
            @Override
            public void onSuccess(AppDetailDto dto) {
                Logger.debug("MenuLoadingPresenter", "getDownloadAppDetail: onSuccess: dto=" + dto);
                if (dto != null) {
                    CacheDataRepo.getInstance().saveDownloadAppDetail(dto);
                    // This is the chain's only success exit. The view gets the id card result only
                    // after the five requests that follow the check have all returned and been
                    // cached.
                    notifyIfVerify();
                } else {
                    notifyError(ErrorInfoFactory.getInstance().createServiceDataError("app detail empty"));
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug("MenuLoadingPresenter", "getDownloadAppDetail: onError: errorInfo=" + errorInfo);
                notifyError(errorInfo);
            }
        });
    }

    /**
     * Second step, started from checkIfBindIdCard. The URL has no query parameters, only the two
     * headers.
     */
    public void getAccountInfo(final ServiceInfo info) {
        Logger.debug("MenuLoadingPresenter", "getAccountInfo: ");
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("ServiceId", "mini_game_logging_sdk");
        extraHeaders.put("Token", info.getServiceToken());
        Request request = createRequestBuilder()
                .url(ApiUrls.userInfoUrl)
                .headers(OkHttpHelper.getInstance().createHeaders(extraHeaders))
                .get().build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AccountInfoDto>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug("MenuLoadingPresenter", "getAccountInfo: onError: errorInfo=" + errorInfo);
                notifyError(errorInfo);
            }

            @Override
            public void onSuccess(AccountInfoDto dto) {
                Logger.debug("MenuLoadingPresenter", "getAccountInfo: onSuccess: dto=" + dto);
                // There is no null check here. A null account info is cached as it is, and the
                // chain goes on to coupons.
                CacheDataRepo.getInstance().saveAccountInfo(dto);
                getCoupon(info);
            }
        });
    }

    public void getActivity(final ServiceInfo info) {
        Logger.debug("MenuLoadingPresenter", "getActivity: ");
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("ServiceId", "mini_game_logging_sdk");
        extraHeaders.put("Token", info.getServiceToken());
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", CacheDataRepo.getInstance().getAppId());
        // Asks for page 0 with a page size of 1.
        params.put("pageIndex", 0);
        params.put("pageSize", 1);
        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendGeneralParams(ApiUrls.activityUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(extraHeaders))
                .get().build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<ActivityDataDto>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug("MenuLoadingPresenter", "getActivity: onError: errorInfo=" + errorInfo);
                notifyError(errorInfo);
            }

            @Override
            public void onSuccess(ActivityDataDto dto) {
                Logger.debug("MenuLoadingPresenter", "getActivity: onSuccess: dto=" + dto);
                // Each step writes its cache before starting the next request. If a later step
                // fails, the earlier entries stay cached. A null result caches no activities.
                CacheDataRepo.getInstance().saveActivityList(dto == null ? null : dto.getContent());
                // The pay app detail is the chain's last request.
                getDownloadAppDetail(info);
            }
        });
    }

    /**
     * Third step. The app id goes into the URL through formatAppCouponUrl, not through a query
     * map.
     */
    public void getCoupon(final ServiceInfo info) {
        Logger.debug("MenuLoadingPresenter", "getCoupon: ");
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("ServiceId", "mini_game_logging_sdk");
        extraHeaders.put("Token", info.getServiceToken());
        Request request = createRequestBuilder()
                .url(ApiUrls.formatAppCouponUrl(CacheDataRepo.getInstance().getAppId()))
                .headers(OkHttpHelper.getInstance().createHeaders(extraHeaders))
                .get().build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<List<CouponDto>>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug("MenuLoadingPresenter", "getCoupon: onError: errorInfo=" + errorInfo);
                notifyError(errorInfo);
            }

            @Override
            public void onSuccess(List<CouponDto> dto) {
                Logger.debug("MenuLoadingPresenter", "getCoupon: onSuccess: dto=" + dto);
                // A null or empty coupon list is cached as given and does not stop the chain.
                CacheDataRepo.getInstance().saveCouponList(dto);
                getGiftBag(info);
            }
        });
    }

    /**
     * Fourth step. Like getCoupon, it builds the URL from the app id, then adds scope=canReceive
     * as a query parameter.
     */
    public void getGiftBag(final ServiceInfo info) {
        Logger.debug("MenuLoadingPresenter", "getGiftBag: ");
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("ServiceId", "mini_game_logging_sdk");
        extraHeaders.put("Token", info.getServiceToken());
        HashMap<String, String> params = new HashMap<>();
        params.put("scope", "canReceive");
        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendParams(ApiUrls.formatAppGiftUrl(CacheDataRepo.getInstance().getAppId()), params))
                .headers(OkHttpHelper.getInstance().createHeaders(extraHeaders))
                .get().build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<List<GiftBagDto>>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug("MenuLoadingPresenter", "getGiftBag: onError: errorInfo=" + errorInfo);
                notifyError(errorInfo);
            }

            @Override
            public void onSuccess(List<GiftBagDto> dto) {
                Logger.debug("MenuLoadingPresenter", "getGiftBag: onSuccess: dto=" + dto);
                // The gift bag list is cached without a null check before the request moves on to
                // activities.
                CacheDataRepo.getInstance().saveGiftBagList(dto);
                getActivity(info);
            }
        });
    }
}
