/*
 * Base OkHttp callback that turns a response into a typed result or an ErrorInfo and delivers it
 * on the main thread. onResponse reads the body, parses it as a BaseResponse of the subclass's
 * type argument, and routes it through returnSuccessResult or returnErrorResult. Each of these
 * reports to FullStatisticsManager on the calling thread, then posts onSuccess or onError to the
 * main Handler. The start time and a random request id are taken when the callback is constructed,
 * so the reported timing runs from then.
 */
package com.zenlalio.account.data.remote;

import android.os.Handler;
import android.os.Looper;

import com.zenlalio.account.common.info.ApiAbilityInfo;
import com.zenlalio.account.common.info.ApiAbilityInfoFactory;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.dto.BaseResponse;
import com.zenlalio.account.utils.GsonUtils;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.ParameterizedTypeImpl;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class OkHttpCallback<D> implements Callback {

    private static final String TAG = "OkHttpCallback";

    /**
     * Runnables posted here run on the main thread in post order. This covers results from this
     * class and progress from subclasses.
     */
    public final Handler mMainHandle = new Handler(Looper.getMainLooper());

    private final long mStartTime;
    private final String mRequestId;


    public OkHttpCallback() {
        mStartTime = System.currentTimeMillis();
        mRequestId = UUID.randomUUID().toString();
    }

    @Override
    public void onFailure(Call call, IOException e) {

        Logger.error(TAG, "onFailure: IOException-> ", e);

        // A transport failure maps to error code "-102000" with the exception's message.
        returnErrorResult(call, ErrorInfoFactory.getInstance().createError("-102000", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        int responseCode = response.code();
        ErrorInfo errorInfo;
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            // A successful status without a body is still reported as an error.
            if (body == null) {
                Logger.debug(TAG, "onResponse: body is empty");
                errorInfo = ErrorInfoFactory.getInstance().createServiceBodyError();
                returnErrorResult(call, errorInfo);
                return;
            }
            // string() reads the whole body into memory and closes it.
            String bodyString = body.string();
            Logger.debug(TAG, "onResponse: bodyString=" + bodyString);

            // Example: for new OkHttpCallback<String>() {…} the direct generic superclass is
            // OkHttpCallback<String>, so the body parses as BaseResponse<String>. A subclass that
            // is not directly parameterized falls back to the raw BaseResponse.
            Type type = BaseResponse.class;
            if (getClass().getGenericSuperclass() instanceof ParameterizedType) {
                type = new ParameterizedTypeImpl(BaseResponse.class,
                        new Type[]{((ParameterizedType) OkHttpCallback.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]},
                        BaseResponse.class);
            }

            try {
                BaseResponse<D> baseResponse = GsonUtils.fromJson(bodyString, type);
                D dto = baseResponse.getData();
                Logger.debug(TAG, "onResponse: baseResponse=" + baseResponse + " dto=" + dto);
                // Both branches return, so only an exception reaches the shared error path below.
                // A null parse result throws at getData and is caught like malformed JSON.
                if (baseResponse.isSuccess()) {
                    returnSuccessResult(call, dto);
                } else {
                    errorInfo = ErrorInfoFactory.getInstance().createError(baseResponse.getErrCode(), baseResponse.getErrMessage());
                    returnErrorResult(call, errorInfo);
                }
                return;
            } catch (Exception e) {
                Logger.error(TAG, "onResponse: Exception->", e);
                // The raw body text is carried into the data error.
                errorInfo = ErrorInfoFactory.getInstance().createServiceDataError(bodyString);
            }
        } else {
            ResponseBody body = response.body();
            // Error statuses use the HTTP code, e.g. "404", as the error code. The message is the
            // body text, or the status message when there is no body.
            String bodyString = body != null ? body.string() : response.message();
            Logger.debug(TAG, "onResponse: code=" + responseCode + " message=" + bodyString);
            errorInfo = ErrorInfoFactory.getInstance().createError(String.valueOf(responseCode), bodyString);
        }

        returnErrorResult(call, errorInfo);

    }

    public void returnErrorResult(Call call, ErrorInfo errorInfo) {

        reportApiAbilityFail(call, errorInfo);

        mMainHandle.post(new Runnable() {
            @Override
            public void run() {
                onError(errorInfo);
            }
        });
    }

    public void returnSuccessResult(Call call, D dto) {

        reportApiAbilitySucc(call);

        mMainHandle.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(dto);
            }
        });
    }

    public abstract void onSuccess(D dto);

    public abstract void onError(ErrorInfo errorInfo);


    private void reportApiAbilityFail(Call call, ErrorInfo errorInfo) {
        // The query is stripped, so the reported URL leaves out the common parameters and the
        // sign. Both report methods key the event by this URL, the start time and the request id.
        String url = CommonParamsHelper.getInstance().stripQuery(call.request().url().toString());

        Logger.debug(TAG, "reportApiAbilityFail: mStartTime=" + mStartTime +
                " mRequestId=" + mRequestId + " url=" + url + " errorInfo=" + errorInfo);

        ApiAbilityInfo apiAbilityInfo = ApiAbilityInfoFactory.getInstance()
                .createApiAbilityInfo(url, mStartTime, mRequestId);

        FullStatisticsManager.getInstance().reportApiAbilityFailEvent(apiAbilityInfo, errorInfo);
    }

    private void reportApiAbilitySucc(Call call) {
        String url = CommonParamsHelper.getInstance().stripQuery(call.request().url().toString());

        Logger.debug(TAG, "reportApiAbilitySucc: mStartTime=" + mStartTime +
                " mRequestId=" + mRequestId + " url=" + url);

        ApiAbilityInfo apiAbilityInfo = ApiAbilityInfoFactory.getInstance()
                .createApiAbilityInfo(url, mStartTime, mRequestId);

        FullStatisticsManager.getInstance().reportApiAbilitySuccEvent(apiAbilityInfo);
    }

}
