/*
 * Reads a ZIP file's archive comment. It scans backwards from the end for the
 * end-of-central-directory signature, then reads the two-byte comment length and the comment bytes
 * that follow. readCommentFromPath opens and closes the file around readCommentBytes. It returns
 * null for an empty path, an empty file or a zero-length comment.
 */
package com.zenlalio.sdk.common.utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

/**
 * zip文件解析类
 */
public final class ZipCommentReader {

    public static final LittleEndianLong eocdSignature = new LittleEndianLong(0x06054b50);

    public static byte[] readCommentBytes(RandomAccessFile randomAccessFile) throws IOException {
        boolean findFlag = false;
        // 22为EOCD记录的最小长度
        long filePointer = randomAccessFile.length() - 22;
        randomAccessFile.seek(filePointer);
        // The signature is compared in the little-endian byte order it has on disk.
        byte[] eocdSignatureBytes = eocdSignature.toBytes();

        // 从文件末尾向前查找EOCD签名
        while (true) {
            int firstByte = randomAccessFile.read();
            if (firstByte == -1) {
                break;
            }
            // Short-circuit evaluation reads the next byte only while the earlier ones match. Any
            // mismatch moves the start point back one byte and tries again.
            if (firstByte == eocdSignatureBytes[0]
                && randomAccessFile.read() == eocdSignatureBytes[1]
                && randomAccessFile.read() == eocdSignatureBytes[2]
                && randomAccessFile.read() == eocdSignatureBytes[3]) {
                findFlag = true;
                break;
            } else {
                filePointer--;
                randomAccessFile.seek(filePointer);
            }
        }

        if (!findFlag) {
            throw new ZipException("archive is not a ZIP archive");
        }

        // 跳到注释长度字段
        randomAccessFile.seek(filePointer + 16 + 4);
        byte[] fileCommentLengthBytes = new byte[2];
        randomAccessFile.readFully(fileCommentLengthBytes);
        LittleEndianShort fileCommentLength = new LittleEndianShort(fileCommentLengthBytes);
        // The length field sits 20 bytes after the signature start. A length of zero means no
        // comment and returns null rather than an empty array.
        if (fileCommentLength.getValue() == 0) {
            return null;
        }
        byte[] fileComment = new byte[fileCommentLength.getValue()];
        randomAccessFile.read(fileComment);
        return fileComment;
    }

    /**
     * 读取zip文件注释
     *
     * @param path zip文件路径
     * @return 注释内容
     */
    public static byte[] readCommentFromPath(String path) throws IOException {
        if (path == null || path.length() <= 0) {
            return null;
        }
        RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r");
        // An empty file is logged and answered with null here, before readCommentBytes would seek
        // to length - 22.
        if (randomAccessFile.length() == 0) {
            randomAccessFile.close();
            System.out.println("ERROR:[ZipEocdCommentTool]Your file length is zero!");
            return null;
        }
        try {
            return readCommentBytes(randomAccessFile);
        } finally {
            randomAccessFile.close();
        }
    }
}
