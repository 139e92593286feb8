/*
 * Builds request signatures: parameters are sorted by key and joined as key=value pairs with "&".
 * An optional extra string and then a fixed key are appended, and the whole string is MD5-hashed
 * and upper-cased. The two wrappers differ only in which built-in key they pass to signParams.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class SignUtils {
    private static final String SIGN_KEY_HAP = "SIGN_KEY_HAP_PLACEHOLDER";
    private static final String SIGN_KEY_DEFAULT = "SIGN_KEY_DEFAULT_PLACEHOLDER";

    /**
     * Returns the lower-case hex MD5 of the UTF-8 bytes; null, empty input or any exception gives
     * "".
     */
    public static String encryptToDigest(String str) {
        String result = "";
        if (!TextUtils.isEmpty(str)) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(str.getBytes("utf-8"));
                byte[] digestBytes = messageDigest.digest();
                StringBuffer hexBuffer = new StringBuffer("");
                for (int i = 0; i < digestBytes.length; i++) {
                    int value = digestBytes[i];
                    // Turns the signed byte into 0..255: -1 becomes 255.
                    if (value < 0) {
                        value += 256;
                    }
                    // Keeps two digits per byte: 5 becomes "05".
                    if (value < 16) {
                        hexBuffer.append("0");
                    }
                    hexBuffer.append(Integer.toHexString(value));
                }
                result = hexBuffer.toString();
            } catch (Exception e) {
                Logger.error("SignUtils", "encryptToDigest: Exception->", e);
            }
        }
        Logger.debug("SignUtils", "encryptToDigest: result=" + result);
        return result;
    }

    public static String signWithHapKey(Map<String, String> paramMap, String signStr) {
        return signParams(paramMap, signStr, SIGN_KEY_HAP);
    }

    public static String signWithDefaultKey(Map<String, String> paramMap, String signStr) {
        return signParams(paramMap, signStr, SIGN_KEY_DEFAULT);
    }

    public static String signParams(Map<String, String> paramMap, String signStr, String signKey) {
        String[] keys = paramMap.keySet().toArray(new String[0]);
        // Natural String order is used, so the map's iteration order does not matter and
        // upper-case keys sort before lower-case ones.
        Arrays.sort(keys);
        StringBuilder signBuilder = new StringBuilder();
        int keysSize = keys.length;
        for (int i = 0; i < keysSize; i++) {
            String key = keys[i];
            String value = paramMap.get(key);
            // An empty key is skipped. A null value is appended as the text "null".
            if (!TextUtils.isEmpty(key)) {
                signBuilder.append(key).append("=").append(value);
                if (i != keysSize - 1) {
                    signBuilder.append("&");
                }
            }
        }
        // signStr must not be null, because trim would throw. Whitespace-only strings are skipped,
        // but a non-empty one is appended untrimmed.
        if (!TextUtils.isEmpty(signStr.trim())) {
            signBuilder.append("&").append(signStr);
        }
        // With {b:"2", a:"1"} and an empty signStr, the hashed text is "a=1&b=2&key=" followed by
        // signKey.
        signBuilder.append("&key=").append(signKey);
        String sign = encryptToDigest(signBuilder.toString());
        // The hex from encryptToDigest is lower case, so this gives 32 upper-case characters, or
        // "" if hashing failed.
        String result = sign.toUpperCase();
        Logger.debug("SignUtils", "signApiHap: result=" + result);
        return result;
    }
}
