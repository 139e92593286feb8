/*
 * Submits a real name and ID number for binding. The values are validated, then posted as JSON
 * with the session's coolId, token and app id. The answer's copywriting string is parsed into a
 * list, and only then is the config cached and handed to the view. The view gets showLoading
 * before the request. When a reply arrives it gets hideLoading together with onBindSuccess or
 * onBindFailed.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.verified.CopywritingDto;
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
 * 绑定身份证P
 */
public class BindCardPresenter extends BaseBindCardPresenter {

    private static final String TAG = "BindCardPresenter";

    /**
     * The view is attached at construction, so mView is set before any bind is started.
     */
    public BindCardPresenter(BindCardView view) {
        attachView(view);
    }

    /**
     * Name and ID number are checked first; a failed check goes to onBindFailed without a request.
     * The server answers the verified config of the now bound user, which is cached like the one
     * the loading chain fetches, so the anti-addiction rules can run on it.
     */
    @Override
    public void bindIdCard(String realName, String cardId, ServiceInfo serviceInfo) {
        CheckResult result = CheckParamsValidator.getInstance().checkRealName(realName);
        // The ID number is checked only when the name passed, so result holds the first check that
        // failed.
        if (result.isPassed()) {
            result = CheckParamsValidator.getInstance().checkIdCard(cardId);
        }
        Logger.log(TAG, "bindIdCard: result=" + result);
        if (!result.isPassed()) {
            if (isViewNotEmpty()) {
                mView.onBindFailed(result.getErrorInfo());
            }
            return;
        }
        mView.showLoading();
        HashMap<String, String> headers = new HashMap<>();
        // The same service id goes both in this header and in the serviceId body field below.
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", serviceInfo.getServiceToken());
        HashMap<String, String> params = new HashMap<>();
        params.put("coolId", serviceInfo.getCoolId());
        params.put("appId", CacheDataRepo.getInstance().getAppId());
        params.put("serviceId", "mini_game_logging_sdk");
        params.put("realName", realName);
        params.put("idCard", cardId);
        Request request = createRequestBuilder()
                .url(ApiUrls.bindIdCardUrl)
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .post(OkHttpHelper.getInstance().createJsonBody(params))
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<VerifiedConfigDto>() {
            @Override
            public void onSuccess(VerifiedConfigDto dto) {
                Logger.log(TAG, "bindIdCard: onSuccess: dto=" + dto);
                // getCopywriting is a JSON array whose entries are themselves JSON strings, and
                // each is parsed into one CopywritingDto; an array of two such strings gives two
                // entries.
                List<CopywritingDto> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(dto.getCopywriting());
                    for (int i = 0; i < array.length(); i++) {
                        list.add(GsonUtils.fromJson(array.getString(i), CopywritingDto.class));
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and the emptiness check below decides what
                    // happens next.
                    Logger.error(TAG, "bindIdCard: Exception->", e);
                }
                // No entry, as from "[]" or a failure at the first element, turns the server's
                // success into onError, so the view hides loading and gets a service data error.
                if (list.isEmpty()) {
                    onError(ErrorInfoFactory.getInstance().createServiceDataError("error copywriting"));
                    return;
                }
                // The parsed list is set before caching, so the cached config carries it.
                dto.setInternalCopywriting(list);
                CacheDataRepo.getInstance().saveVerifiedConfig(dto);
                if (isViewNotEmpty()) {
                    mView.hideLoading();
                    mView.onBindSuccess(dto);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log(TAG, "bindIdCard: onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.hideLoading();
                    mView.onBindFailed(errorInfo);
                }
            }
        });
    }
}
