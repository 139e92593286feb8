/*
 * Rewrites each outgoing GET or POST request's URL so that CommonParamsHelper can add the shared
 * query parameters, then passes the request down the OkHttp chain. For a POST with a text body,
 * the body is read as a string and handed over too, so the added parameters can take it into
 * account. Requests with any other method go through unchanged.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import com.zenlalio.account.data.remote.CommonParamsHelper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class CommonParamsInterceptor implements Interceptor {
    /**
     * These subtypes count as text even when the main type is not "text", so application/json and
     * application/xml bodies get read.
     */
    public final List<String> allowedSubtypes = Arrays.asList("json", "xml", "html", "webviewhtml");


    /**
     * Copies the body into an in-memory Buffer and decodes it with the media type's charset, or
     * UTF-8 if none is given. Any exception is logged and yields "", which sends the caller down
     * the path that adds parameters without a body.
     */
    public final String bodyToString(final RequestBody requestBody, MediaType mediaType) {
        String bodyStr = "";
        try {
            final Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = mediaType.charset(StandardCharsets.UTF_8);
            if (charset != null) {
                bodyStr = buffer.readString(charset);
            }
        } catch (Exception e) {
            Logger.error("CommonParamsInterceptor", "bodyToString: IOException->", e);
        }
        return bodyStr;
    }

    public final Request addParamsToGet(Request request) {
        String url = request.url().toString();
        String newUrl = CommonParamsHelper.getInstance().addCommonParams(url);
        // get() also sets the method and drops any body, which is harmless here since the request
        // is already a GET.
        return request.newBuilder().get().url(newUrl).build();
    }

    public final boolean isTextType(MediaType mediaType) {
        if ("text".equals(mediaType.type())) {
            return true;
        }
        // For example, "image/png" gives false and "text/plain" or "application/xml" gives true.
        return allowedSubtypes.contains(mediaType.subtype());
    }

    public final Request addParamsToPost(Request request) {
        String url = request.url().toString();
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            MediaType mediaType = requestBody.contentType();
            String postStr = "";
            // Bodies that are not text, such as multipart or octet-stream, are never read, so
            // postStr stays "" and only the URL parameters are added.
            if (mediaType != null && isTextType(mediaType)) {
                postStr = bodyToString(requestBody, mediaType);
            }
            String newUrl;
            if (!TextUtils.isEmpty(postStr)) {
                newUrl = CommonParamsHelper.getInstance().addCommonParamsWithBody(url, postStr);
            } else {
                newUrl = CommonParamsHelper.getInstance().addCommonParams(url);
            }
            // The same RequestBody object is reattached and only the URL changes. A POST with a
            // null body is returned untouched.
            request = request.newBuilder().url(newUrl).post(requestBody).build();
        }
        return request;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The match is exact and case-sensitive, so only OkHttp's upper-case method names hit
        // these branches.
        switch (request.method()) {
            case "GET":
                request = addParamsToGet(request);
                break;
            case "POST":
                request = addParamsToPost(request);
                break;
            default:
                Logger.debug("CommonParamsInterceptor", "intercept not get or post, do nothing");
                break;
        }
        return chain.proceed(request);
    }
}
