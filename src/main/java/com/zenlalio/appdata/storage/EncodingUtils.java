package com.zenlalio.appdata.storage;

import java.io.UnsupportedEncodingException;

public final class EncodingUtils {

    /** The text's bytes in the given charset, or in the platform's when that one is unknown. */
    public static byte[] encode(String text, String charsetName) {
        try {
            return text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            SdkLogger.error("EncodingUtils", "Unsupported charset " + charsetName, e);
            return text.getBytes();
        }
    }
}
