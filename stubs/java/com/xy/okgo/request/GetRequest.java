/*
 * Adds query parameters to the URL, then enqueues one okhttp GET; transport failures, non-2xx
 * codes and parse errors go to onError, any parsed body to onSuccess, each posted to the main
 * thread.
 */
package com.xy.okgo.request;

import com.google.gson.Gson;
import com.xy.okgo.OkGo;
import com.xy.okgo.callback.JsonCallback;
import com.xy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;

/** Stand-in for OkGo's GET request (see OkGo): query parameters, then an asynchronous call. */
public class GetRequest {
    private final HttpUrl.Builder url;

    public GetRequest(String url) {
        this.url = HttpUrl.get(url).newBuilder();
    }

    public GetRequest params(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        return this;
    }

    public <T> void execute(final JsonCallback<T> callback) {
        OkGo.CLIENT.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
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
                    T body = new Gson().fromJson(text, callback.getType());
                    deliver(callback, new Response<>(body, r.code(), r.message()), true);
                } catch (Exception e) {
                    deliver(callback, new Response<T>(null, r.code(), e.toString()), false);
                } finally {
                    r.close();
                }
            }
        });
    }

    private static <T> void deliver(final JsonCallback<T> callback, final Response<T> response, final boolean ok) {
        OkGo.MAIN.post(new Runnable() {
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
