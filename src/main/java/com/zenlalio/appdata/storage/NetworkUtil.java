/*
 * Sends a byte payload by HTTP POST with the Apache HttpClient and turns the reply into the SDK's
 * HttpResponse. postData appends the app key as the p query parameter and sets 60-second connect
 * and read timeouts. It also sets a user-agent built from the HttpHeader and that header's
 * content-encoding. It then passes the raw reply to parseResponse, which reads the status code and
 * optional JSON fields. A new client is made per call, and its connection manager is shut down
 * only after parsing, so the body must be consumed inside parseResponse.
 */
package com.zenlalio.appdata.storage;

import android.text.TextUtils;

import java.io.InputStream;

import com.zenlalio.appdata.object.HttpHeader;
import com.zenlalio.appdata.object.HttpResponse;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public final class NetworkUtil {

    public static HttpResponse postData(
            HttpHeader header, byte[] data, String url, String appKey) {
        // A null or empty url or data returns null before any network use. header is dereferenced
        // below, so it must not be null.
        if (TextUtils.isEmpty(url) ||
                data == null || data.length == 0) {
            SdkLogger.alwaysError("NetworkUtil", "Unexpected null HttpHeader, message or url.");
            return null;
        }
        // appKey is appended by plain concatenation, so a null appKey gives "?p=null".
        if (!TextUtils.isEmpty(url)) {
            url += "?p=" + appKey;
        }

        org.apache.http.HttpResponse response = null;
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 60000);

        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        HttpPost httpPost = new HttpPost(url);

        ByteArrayEntity byteArrayEntity = new ByteArrayEntity(data);
        // The User-Agent is screenType/osVersion/appVersion, for example "phone/Android14/1.0".
        StringBuilder uaBuilder = new StringBuilder()
                .append(header.screenType)
                .append("/")
                .append(header.osVersion)
                .append("/")
                .append(header.appVersion);
        httpPost.setHeader("user-agent", uaBuilder.toString());
        httpPost.setHeader("content-encoding", header.contentEncoding);

        httpPost.setEntity(byteArrayEntity);

        // A transport failure is only logged. response stays null, so parseResponse returns null
        // and the caller gets the same null as for bad input.
        try {
            response = httpClient.execute(httpPost);
        } catch (Exception e) {
            SdkLogger.error("NetworkUtil", "An error occurred while sending message.", e);
        }
        HttpResponse result = parseResponse(response);
        // Shutdown waits until after parsing because parseResponse reads the entity stream over
        // this client's connection.
        httpClient.getConnectionManager().shutdown();
        return result;
    }

    /**
     * The status code is stored before the body is read, so it survives a missing or malformed
     * body. Each JSON field is optional and keeps its HttpResponse default when absent. A JSON
     * error stops at the failing field and keeps the fields already set.
     */
    private static HttpResponse parseResponse(org.apache.http.HttpResponse response) {
        if (null == response) {
            return null;
        }
        HttpResponse result = new HttpResponse();
        if (response.getStatusLine() != null) {
            result.statusCode = response.getStatusLine().getStatusCode();
            SdkLogger.info("NetworkUtil", " stautsCode =" + response.getStatusLine().getStatusCode());
        }
        HttpEntity entity = response.getEntity();
        InputStream is = null;
        if (null != entity) {
            try {
                is = entity.getContent();
                // The body is read whole in 512-byte chunks and decoded as UTF-8. An empty body
                // returns null instead of the result holding the status code.
                byte[] data = FileUtil.readStreamBytes(is, 512);
                String json = new String(data, "UTF-8");
                if (TextUtils.isEmpty(json)) {
                    return null;
                }
                SdkLogger.debug("NetworkUtil", "Result:" + json);
                JSONObject object = new JSONObject(json);
                // For example, {"rtn_code":0,"req_interval":300} sets returnCode 0 and
                // checkInterval 300, leaving the other fields at their defaults. getInt also
                // accepts numeric strings such as "300".
                if (object.has("rtn_code")) {
                    result.returnCode = object.getInt("rtn_code");
                }
                if (object.has("rtn_msg")) {
                    result.message = object.getString("rtn_msg");
                }
                if (object.has("req_interval")) {
                    result.checkInterval = object.getInt("req_interval");
                }
                if (object.has("max_pack_size")) {
                    result.maxPackSize = object.getInt("max_pack_size");
                }
                if (object.has("max_silent_period")) {
                    result.maxSilentPeriod = object.getInt("max_silent_period");
                }
            } catch (Exception e) {
                SdkLogger.error("NetworkUtil", "An error occurred while constructing result.", e);
            } finally {
                CommonUtil.closeQuietly(is);
            }
        }
        return result;
    }
}
