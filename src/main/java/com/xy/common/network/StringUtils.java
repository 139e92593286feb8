package com.xy.common.network;

import android.content.Context;
import android.util.Base64;

import com.zenlalio.sdk.common.utils.ServerUrlSetting;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the encrypted XY requests: the "&k=v" parameters are AES/CBC encrypted with the MD5 of
 * the key and a random 16-character IV, and sent as o=<Base64 cipher text>&t=<IV>.
 */
public class StringUtils {

    /**
     * @return the request URL (through the server URL setting) with the encrypted parameters
     */
    public static String AESencryption(Context context, StringBuilder params, String url, String key) {
        String iv = newIv();
        try {
            return ServerUrlSetting.apply(context, url) + "?o=" + URLEncoder.encode(aes(params.toString(), key, iv, true), "UTF-8") + "&t=" + iv;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String newIv() {
        byte[] b = new byte[8];
        new SecureRandom().nextBytes(b);
        StringBuilder iv = new StringBuilder();
        for (byte x : b) {
            iv.append(String.format("%02x", x));
        }
        return iv.toString();
    }

    /**
     * AES/CBC/PKCS5Padding, key = MD5(key), IV = the 16 characters of iv; the cipher text is Base64.
     */
    public static String aes(String text, String key, String iv, boolean encrypt) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        if (encrypt) {
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
