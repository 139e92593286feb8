/*
 * Produces MD5 digests as lowercase hex for a file or a string through one MessageDigest shared by
 * md5OfFile and md5OfString. That digest is created in the static block, and each digest() call
 * also resets it for the next use. md5Hex instead gets its own MessageDigest per call and can
 * return uppercase.
 */
package com.zenlalio.appdata.storage;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    private static final char[] hexDigits =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static MessageDigest messageDigest = null;

    static {
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String md5OfFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        byte[] buf = new byte[1024];
        int len = -1;
        while ((len = in.read(buf)) > 0) {
            messageDigest.update(buf, 0, len);
        }
        CommonUtil.closeQuietly(in);
        byte[] digest = messageDigest.digest();
        return Md5Util.toHex(digest, digest.length);
    }

    public static String md5OfString(String msg) {
        // getBytes uses the platform default charset, so non-ASCII text hashes according to that
        // charset.
        byte[] bytes = msg.getBytes();
        messageDigest.update(bytes);
        byte[] digest = messageDigest.digest();
        return Md5Util.toHex(digest, digest.length);
    }

    private static String toHex(byte buffer[], int length) {
        StringBuffer sb = new StringBuffer(2 * length);
        for (int i = 0; i < length; i++) {
            Md5Util.appendHexByte(buffer[i], sb);
        }
        return sb.toString();
    }

    /**
     * Splits the byte into high and low nibbles. The masks keep negative bytes in range. For
     * example, (byte) 0xA7 appends 'a' and then '7'.
     */
    private static void appendHexByte(byte b, StringBuffer sb) {
        char hex = hexDigits[(b & 0xf0) >> 4];
        sb.append(hex);
        hex = hexDigits[b & 0xf];
        sb.append(hex);
    }

    /**
     * Null or empty input returns "". Each byte is masked to 0-255 and padded to two digits, so
     * 0x0F becomes "0f", or "0F" when upperCase is true. If getInstance throws, the exception is
     * printed and an empty string is returned.
     */
    public static String md5Hex(String inputStr, boolean upperCase) {
        if (TextUtils.isEmpty(inputStr)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(inputStr.getBytes());
            byte[] md5data = md.digest();
            for (byte b : md5data) {
                int n = b & 0xFF;
                if (n < 0x10) {
                    sb.append('0');
                }
                String s = Integer.toHexString(n);
                if (upperCase) {
                    sb.append(s.toUpperCase());
                } else {
                    sb.append(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
