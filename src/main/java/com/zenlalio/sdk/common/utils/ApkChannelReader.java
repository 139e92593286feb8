package com.zenlalio.sdk.common.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 从apk(zip)注释中读取渠道号
 */
public class ApkChannelReader {

    /**
     * The channel is the UTF-8 text of the zip comment; an apk without a comment gives "".
     */
    public static String readChannel(String apkPath) throws IOException {
        byte[] comment = ZipCommentReader.readCommentFromPath(apkPath);
        return comment == null ? "" : new String(comment, StandardCharsets.UTF_8).trim();
    }
}
