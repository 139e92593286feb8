package com.zenlalio.account.data.remote;

import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.utils.GsonUtils;
import com.zenlalio.account.utils.NetworkHelper;
import com.zenlalio.sdk.common.utils.CommonParamsInterceptor;
import com.zenlalio.sdk.common.utils.EncryptUtils;
import com.zenlalio.sdk.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * okhttp 网络访问辅助类
 */
public class OkHttpHelper {

    /**
     * Holds two long-lived clients with the same 30 second connect, read and write timeouts; only
     * mOkHttpClient logs traffic.
     */
    private static final String TAG = "OkHttpHelper";
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 单例对象
     */
    private static volatile OkHttpHelper mInstance;

    /**
     * okHttpClient 作为一个全局使用的 client
     */
    private final OkHttpClient mOkHttpClient;
    /**
     * okHttpFileClient 作为一个全局使用的 file client
     */
    private final OkHttpClient mOkHttpFileClient;

    /**
     * Private, so instances come only from getInstance. Each client keeps its own connection pool
     * and dispatcher for as long as the singleton lives.
     */
    private OkHttpHelper() {
        // 为 okHttpClient 配置拦截器、超时时间
        mOkHttpClient = createOkHttpClient();
        // 为 okHttpFileClient 配置拦截器、超时时间
        mOkHttpFileClient = createOkHttpFileClient();
    }

    /**
     * 创建 OkHttpLoggingInterceptor 拦截器
     * @return OkHttpLoggingInterceptor 拦截器
     */
    private HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    // The interceptor formats every line at BODY level either way; this check only
                    // decides whether a line reaches Logger.
                    if (Logger.isLogEnabled()) {
                        Logger.debug("OkHttpLogger:", message);
                    }
                }
            }
        );
        // BODY logs headers and the full request and response bodies of every call on
        // mOkHttpClient.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    /**
     * 创建 okHttpClient
     * @return okHttpClient
     */
    private OkHttpClient createOkHttpClient() {
        // Application interceptors run in the order added. The logger therefore sees the request
        // before CommonParamsInterceptor handles it, and the response after it.
        return new OkHttpClient.Builder()
            // 设置日志打印拦截器
            .addInterceptor(createLoggingInterceptor())
            // 设置通用参数拦截器
            .addInterceptor(new CommonParamsInterceptor())
            // 设置超时时间
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build();
    }

    /**
     * 创建 okHttpFileClient
     * @return okHttpFileClient
     */
    private OkHttpClient createOkHttpFileClient() {
        // Same interceptors and timeouts as createOkHttpClient except the logger, so file bodies
        // are never buffered for logging.
        return new OkHttpClient.Builder()
            // 设置通用参数拦截器
            .addInterceptor(new CommonParamsInterceptor())
            // 设置超时时间
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build();
    }

    /**
     * 获取单例引用
     * @return 单例对象
     */
    public static OkHttpHelper getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (mInstance == null) {
            synchronized (OkHttpHelper.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 处理表单格式的请求参数，参数以 Map 的形式传输，并且值为 Object 类型
     * @param url 请求链接
     * @param params 请求参数
     * @return 包含参数的请求链接
     */
    public String appendGeneralParams(String url, Map<String, Object> params) {
        // Keys are appended as given and values URL-encoded (UTF-8); a null value becomes the
        // text "null".
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(EncryptUtils.urlEncodeUtf8(String.valueOf(entry.getValue())));
            stringBuilder.append("&");
        }
        // Drops the trailing '&': {a=1, b=2} builds "a=1&b=2&" and keeps "a=1&b=2". params must
        // hold at least one entry, since an empty map gives substring(0, -1), which throws.
        String stringParams = stringBuilder.substring(0, stringBuilder.length() - 1);
        Logger.debug(TAG, "appendGeneralParams: stringParams=" + stringParams);
        // Joins with '&' when the url already has a query, otherwise starts one: "/p?x=1" becomes
        // "/p?x=1&a=1&b=2".
        return url.contains("?") ? url + "&" + stringParams : url + "?" + stringParams ;
    }

    /**
     * 处理表单格式的请求参数，参数以 Map 的形式传输，并且值为 String 类型
     * @param url 请求链接
     * @param params 请求参数
     * @return 包含参数的请求链接
     */
    public String appendParams(String url, Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(EncryptUtils.urlEncodeUtf8(String.valueOf(entry.getValue())));
            stringBuilder.append("&");
        }
        // Same rules as appendGeneralParams: values are URL-encoded, and params must be non-empty.
        String stringParams = stringBuilder.substring(0, stringBuilder.length() - 1);
        Logger.debug(TAG, "appendParams: stringParams=" + stringParams);
        return url.contains("?") ? url + "&" + stringParams : url + "?" + stringParams ;
    }

    /**
     * 根据 tag 取消该请求
     * @param tag 用于取消请求
     */
    public void cancelTag(Object tag) {
        // A null tag returns without cancelling anything.
        if (tag == null) {
            return ;
        }
        Logger.debug(TAG, "cancelTag: tag=" + tag);
        // Both clients' dispatchers are searched, so calls sent through the OkHttpFileCallback
        // overload are cancelled too. Queued and running calls are read as separate lists, and a
        // call matches when equals on its request tag holds.
        for (OkHttpClient client : new OkHttpClient[]{mOkHttpClient, mOkHttpFileClient}) {
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                    Logger.debug(TAG, "cancelTag: queuedCalls ");
                }
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                    Logger.debug(TAG, "cancelTag: runningCalls ");
                }
            }
        }
    }

    /**
     * 创建通用的 Json 请求体
     * @param params 请求参数集合
     * @return Json 请求体
     */
    public RequestBody createGeneralJsonBody(HashMap<String, Object> params) {
        return RequestBody.create(MEDIA_TYPE_JSON, GsonUtils.toJson(params));
    }

    /**
     * 创建 Headers
     * @param headerMap 请求头参数集合
     * @return Headers
     */
    public Headers createHeaders(HashMap<String, String> headerMap) {
        // Headers.Builder.add keeps duplicate names, and throws on a null or empty name or a null
        // value.
        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            headerBuilder.add(entry.getKey(), entry.getValue());
        }
        return headerBuilder.build();
    }

    /**
     * 创建 Json 请求体
     * @param params 请求参数集合
     * @return Json 请求体
     */
    public RequestBody createJsonBody(Map<String, String> params) {
        return RequestBody.create(MEDIA_TYPE_JSON, GsonUtils.toJson(params));
    }

    /**
     * 创建 Request.Builder 以设置 tag
     * @param tag 用于取消请求
     * @return Request.Builder
     */
    public Request.Builder createRequestBuilder(Object tag) {
        // The tag set here is what cancelTag later matches with equals.
        return new Request.Builder().tag(tag);
    }

    /**
     * okHttpClient 异步请求
     * @param request 请求对象
     * @param okHttpCallback 回调类
     */
    public void enqueue(Request request, OkHttpCallback<?> okHttpCallback) {
        // 判断网络是否可用
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            // Without network the callback gets onError at once, on the calling thread. No call is
            // created, so cancelTag cannot reach it.
            okHttpCallback.onError(ErrorInfoFactory.getInstance().createNetworkUnavailableError());
            return ;
        }
        // 异步请求
        mOkHttpClient.newCall(request).enqueue(okHttpCallback);
    }

    /**
     * okHttpFileClient 异步请求
     * @param request 请求对象
     * @param okHttpFileCallback 回调类
     */
    public void enqueue(Request request, OkHttpFileCallback okHttpFileCallback) {
        // 判断网络是否可用
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            // Same early failure as the other overload, reported to the file callback.
            okHttpFileCallback.onError(ErrorInfoFactory.getInstance().createNetworkUnavailableError());
            return ;
        }
        // 异步请求
        mOkHttpFileClient.newCall(request).enqueue(okHttpFileCallback);
    }
}
