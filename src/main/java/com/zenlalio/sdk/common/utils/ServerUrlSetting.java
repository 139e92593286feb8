package com.zenlalio.sdk.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The Settings.System key beside CommonConfig's "key_environment" that points every server URL
 * at one base URL (for example http://127.0.0.1:8808): the scheme and host of a URL are replaced
 * by the base, its path and query are kept. Unset, the code's own hosts stand.
 */
public final class ServerUrlSetting {

    public static final String KEY = "key_server_base_url";

    private ServerUrlSetting() {
    }

    public static String apply(Context context, String url) {
        String base = context == null ? null : Settings.System.getString(context.getContentResolver(), KEY);
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        return base.endsWith("/") ? base.substring(0, base.length() - 1) + rest : base + rest;
    }
}
