/*
 * Hands out a shared Gson for JSON output: getGson prefers an entry under the delegate key in the
 * public cache, which nothing in this class stores, and otherwise lazily creates a default that
 * writes null fields and skips HTML escaping.
 */
package com.zenlalio.android.paysdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PayGsonUtils {

    public static final Map<String, Gson> gsonCache = new ConcurrentHashMap<>();
    private static final String DEFAULT_GSON = "defaultGson";
    private static final String DELEGATE_GSON = "delegateGson";

    public static Gson createGson() {
        return new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .create();
    }

    public static String toJsonWith(Gson gson, Object object) {
        return gson.toJson(object);
    }

    public static String toJson(Object src) {
        return toJsonWith(getGson(), src);
    }

    public static Gson getGson() {
        //代理Gson
        Gson gson = gsonCache.get(DELEGATE_GSON);
        if (gson != null) {
            return gson;
        }
        //默认Gson
        gson = gsonCache.get(DEFAULT_GSON);
        // Two threads may both find no default and each create one; the later put replaces the
        // earlier, and each caller still gets a usable instance.
        if (gson == null) {
            gson = createGson();
            gsonCache.put(DEFAULT_GSON, gson);
        }
        return gson;
    }
}
