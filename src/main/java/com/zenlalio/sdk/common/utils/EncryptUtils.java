/*
 * Helpers for MD5 hashing, AES encryption, hex and URL encoding, and phone masking. The MD5
 * methods pass raw digest bytes to toLowerHex, and encryptAesToHex passes the ciphertext from
 * aesEncrypt to toUpperHex. Failures are logged and turned into "" or null instead of being
 * thrown.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {
    // Redacted placeholders, 16 characters long as AES-128 takes them; the real key and IV are
    // not in the source.
    private static final String AES_KEY = "KEY__PLACEHOLDER";
    private static final String AES_IV = "IV___PLACEHOLDER";

    /**
     * Reads the file in 1024-byte chunks, so a large file is never held in memory whole. A missing
     * or unreadable file is logged and gives "".
     */
    public static String getFileMD5(File file) {
        try (InputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[1024];
            int len;
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // read returns -1 at end of stream, which ends the loop.
            while ((len = fis.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }
            byte[] digestBytes = messageDigest.digest();
            // MD5 gives 16 bytes, so the result is always 32 hex characters.
            return toLowerHex(digestBytes);
        } catch (Exception ex) {
            Logger.error("EncryptUtils", "getFileMD5: Exception->", ex);
        }
        return "";
    }

    public static String getFileMD5ByPath(String filePath) {
        // A null or empty path returns "" without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            Logger.debug("EncryptUtils", "getFileMD5: filePath is empty");
            return "";
        }
        File file = new File(filePath);
        return getFileMD5(file);
    }

    public static String getMD5String(String str) {
        // Null or empty input returns "" and is not hashed.
        if (TextUtils.isEmpty(str)) {
            Logger.debug("EncryptUtils", "getMD5String: param str is empty");
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes(StandardCharsets.UTF_8));
            byte[] resultBytes = messageDigest.digest();
            return toLowerHex(resultBytes);
        } catch (Exception e) {
            Logger.error("EncryptUtils", "getMD5String: Exception->", e);
        }
        return "";
    }

    public static String toLowerHex(byte[] digestBytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte digestByte : digestBytes) {
            // The 0xFF mask maps the signed byte to 0..255: byte -1 becomes 255 and "ff", where
            // Integer.toHexString(-1) alone would give "ffffffff".
            int digest = digestByte & 0xFF;
            String hexString = Integer.toHexString(digest).toLowerCase();
            // Pads single digits so each byte is exactly two characters: 10 gives "a", which
            // becomes "0a".
            if (hexString.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hexString);
        }
        return stringBuilder.toString();
    }

    /**
     * Encrypts the UTF-8 bytes of content with AES in CBC mode, using the UTF-8 bytes of key and
     * iv. It returns null when key or iv is empty, or when any step throws: a wrong key or IV
     * length, an unknown transformation, or a null content.
     */
    public static byte[] aesEncrypt(String content, String key, String iv) {
        // 判断是否为空
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            Logger.debug("EncryptUtils", "encrypt: key or iv is empty return content");
            return null;
        }
        try {
            // 指定加密的算法、工作模式和填充方式
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            // The transformation name must be one the installed provider knows; otherwise
            // getInstance throws and the catch below returns null.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // 指定AES密钥
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            byte[] byteContent = content.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // 加密
            return cipher.doFinal(byteContent);
        } catch (Exception e) {
            Logger.error("EncryptUtils", "encrypt: Exception->", e);
            return null;
        }
    }

    /**
     * AES encrypts the content with the built-in key and IV and returns it as upper-case hex, or ""
     * when the encryption fails.
     */
    public static String encryptAesToHex(String content) {
        byte[] encryptResult = aesEncrypt(content, AES_KEY, AES_IV);
        // A null from aesEncrypt becomes "", so callers never get null.
        return encryptResult == null ? "" : toUpperHex(encryptResult);
    }

    /**
     * Same masking and padding as toLowerHex, but upper case: 0x0A gives "0A".
     */
    public static String toUpperHex(byte[] encryptResult) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : encryptResult) {
            int digest = b & 0xFF;
            String hexString = Integer.toHexString(digest);
            String upperHexString = hexString.toUpperCase();
            if (upperHexString.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(upperHexString);
        }
        return stringBuilder.toString();
    }

    public static String urlEncodeUtf8(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String result = "";
        try {
            // URLEncoder uses form encoding, so a space becomes "+" rather than "%20". If it
            // fails, the "" set above is returned.
            result = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.debugWithError("EncryptUtils", "encodeToUTF8:Exception->", e);
        }
        return result;
    }

    public static String urlEncodeGbk(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String result = "";
        try {
            // GBK gives different escapes than UTF-8 for non-ASCII text; a Chinese character takes
            // two %XX bytes here and three in UTF-8.
            result = URLEncoder.encode(str, "GBK");
        } catch (Exception e) {
            Logger.debugWithError("EncryptUtils", "encodeToGBK:Exception->", e);
        }
        return result;
    }

    public static String maskPhone(String phone) {
        // Only strings of exactly 11 characters are masked, at indices 3 to 6: "12345678901"
        // becomes "123****8901". Other lengths come back unchanged, and a null phone throws
        // NullPointerException.
        if (phone.length() == 11) {
            StringBuilder builder = new StringBuilder(phone);
            builder.replace(3, 7, "****");
            phone = builder.toString();
        }
        return phone;
    }
}
