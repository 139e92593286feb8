/*
 * Each loopGet wraps one URL; execute sends a single GET on a shared client. Only a 2xx response
 * whose body parses to non-null reaches onSuccess; all else reaches onError, both on the main
 * thread.
 */
package com.ys.soul;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for the XY SDK's request library com.ys.soul (no registry serves it): only
 * Soul.loopGet(url).execute(JsonCallback), a GET on okhttp whose JSON body Gson reads into the
 * callback's TypeToken, answered on the main thread.
 */
public final class Soul {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;

    private Soul(String url) {
        this.url = url;
    }

    public static Soul loopGet(String url) {
        return new Soul(url);
    }

    public <T> void execute(final JsonCallback<T> callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<T>(null, -1, e.getMessage()), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response r) {
                try {
                    String text = r.body().string();
                    if (!r.isSuccessful()) {
                        deliver(callback, new Response<T>(null, r.code(), r.message()), false);
                        return;
                    }
                    T body = new Gson().fromJson(text, callback.getType().getType());
                    deliver(callback, new Response<>(body, r.code(), r.message()), body != null);
                } catch (Exception e) {
                    deliver(callback, new Response<T>(null, r.code(), e.toString()), false);
                } finally {
                    r.close();
                }
            }
        });
    }

    private static <T> void deliver(final JsonCallback<T> callback, final Response<T> response, final boolean ok) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
