package com.xy.praise;

import com.xy.common.network.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Encryption of the review-reward requests and answers: o = AES cipher text, t = IV, in the form
 * of StringUtils.aes, keyed with KEY.
 */
public class AesUtils {
    public static final String KEY = "YOUR_PRAISE_AES_KEY";

    public static Map<String, String> encrypt(StringBuilder content) {
        String iv = StringUtils.newIv();
        Map<String, String> params = new HashMap<>();
        try {
            params.put("o", StringUtils.aes(content.toString(), KEY, iv, true));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        params.put("t", iv);
        return params;
    }

    public static String decrypt(String o, String t) throws Exception {
        return StringUtils.aes(o, KEY, t, false);
    }
}
