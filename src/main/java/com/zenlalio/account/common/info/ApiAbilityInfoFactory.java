/*
 * Lazily created singleton that turns a request URL and start time into an ApiAbilityInfo. It
 * strips the query, reduces the URL to host and path as ApiBean JSON, and computes elapsed
 * milliseconds.
 */
package com.zenlalio.account.common.info;

import android.net.Uri;
import android.text.TextUtils;

import com.zenlalio.account.utils.GsonUtils;
import com.zenlalio.sdk.bean.ApiBean;
import com.zenlalio.sdk.common.utils.Logger;

public class ApiAbilityInfoFactory {

    private static final String TAG = "ApiAbilityInfoFactory";
    private static volatile ApiAbilityInfoFactory mInstance;

    private ApiAbilityInfoFactory() { }

    public static ApiAbilityInfoFactory getInstance() {
        // Double-checked locking on a volatile field creates exactly one instance across threads.
        if (mInstance == null) {
            synchronized (ApiAbilityInfoFactory.class) {
                if (mInstance == null) {
                    mInstance = new ApiAbilityInfoFactory();
                }
            }
        }

        return mInstance;
    }

    private String getSimpleApi(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Everything from the first "?" on is cut, so "a/b?x=1" becomes "a/b".
        if (url.contains("?")) {
            return url.substring(0, url.indexOf("?"));
        }

        return url;
    }

    private String parseApiToJson(String url) {
        // An empty URL from getSimpleApi parses to a Uri with no host.
        Uri uri = Uri.parse(url);

        String serverHost = uri.getHost();
        String apiPath = uri.getPath();

        ApiBean apiBean = new ApiBean(serverHost, apiPath);

        return GsonUtils.toJson(apiBean);
    }

    public ApiAbilityInfo createApiAbilityInfo(String url, long startTime, String message) {
        String simpleApi = getSimpleApi(url);
        String content = parseApiToJson(simpleApi);
        // startTime must come from System.currentTimeMillis, since costTime is the plain
        // difference in milliseconds.
        long costTime = System.currentTimeMillis() - startTime;

        ApiAbilityInfo abilityInfo = new ApiAbilityInfo(content, costTime, message);
        Logger.log(TAG, "createApiAbilityInfo: abilityInfo=" + abilityInfo);
        return abilityInfo;
    }
}
