package com.xy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.xy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the OkGo request library that the XY SDK ships repackaged as com.xy.okgo (no
 * registry serves it): only OkGo.get(url).params(map).execute(JsonCallback), on okhttp and Gson,
 * with the callback run on the main thread.
 */
public final class OkGo {
    public static final OkHttpClient CLIENT = new OkHttpClient();
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OkGo() {
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
