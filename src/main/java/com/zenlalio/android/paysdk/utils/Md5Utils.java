package com.zenlalio.android.paysdk.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具
 */
public class Md5Utils {

    /**
     * Used to build output as Hex
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 构建一个digest以进行md5校验
     */
    public static MessageDigest digest;

    static {
        // If MD5 is unavailable, digest stays null.
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算文件的MD5值
     *
     * @param file 需要校验的文件
     * @throws IOException
     */
    public static String md5OfFile(final File file) throws IOException {
        // Uses the single shared digest. digest() resets it, so calls must not overlap.
        InputStream is = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int read;
        // Bytes left by an earlier call that failed while reading are dropped.
        digest.reset();
        try {
            // Stops on the first read that returns zero or -1.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } finally {
            is.close();
        }
        return toHex(digest.digest());
    }

    /**
     * 计算文件的MD5值
     *
     * @param filePath 需要校验的文件路径
     */
    public static String md5OfPath(String filePath) {
        // Returns null for an empty path or for any failure, including a missing file.
        try {
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            return md5OfFile(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将字节数组转为16进制字符串
     *
     * @param bytes 字节数组
     * @return 16进制字符串
     */
    public static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    /**
     * 将字节数组转为16进制字符串
     *
     * @param byteArray 字节数组
     * @param off       偏移量
     * @param len       长度
     * @return 16进制字符串
     */
    public static String toHex(byte[] byteArray, int off, int len) {
        // Two hex characters per byte, e.g. a 16-byte MD5 gives 32 characters.
        StringBuffer sb = new StringBuffer(len * 2);
        final int last = off + len;
        for (int i = off; i < last; i++) {
            appendHexByte(byteArray[i], sb);
        }
        return sb.toString();
    }

    public static void appendHexByte(byte b, StringBuffer sb) {
        // Masking avoids sign extension: byte -1 (0xFF) gives "ff" rather than a negative index.
        char high = HEX_DIGITS[(b & 0xF0) >> 4];
        char low = HEX_DIGITS[b & 0x0F];
        sb.append(high);
        sb.append(low);
    }
}
