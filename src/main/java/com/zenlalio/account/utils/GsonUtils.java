package com.zenlalio.account.utils;

import com.zenlalio.android.paysdk.utils.PayGsonUtils;

import java.lang.reflect.Type;

/**
 * JSON helpers of the account SDK on the shared Gson of {@link PayGsonUtils}.
 */
public class GsonUtils {

    public static String toJson(Object object) {
        return PayGsonUtils.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return PayGsonUtils.getGson().fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return PayGsonUtils.getGson().fromJson(json, type);
    }
}
