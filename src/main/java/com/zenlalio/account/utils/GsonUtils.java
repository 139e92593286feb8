package com.zenlalio.account.utils;

import com.zenlalio.android.paysdk.utils.GsonUtils2;

import java.lang.reflect.Type;

/**
 * JSON helpers of the account SDK on the shared Gson of {@link GsonUtils2}.
 */
public class GsonUtils {

    public static String toJson(Object object) {
        return GsonUtils2.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return GsonUtils2.getGson().fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GsonUtils2.getGson().fromJson(json, type);
    }
}
