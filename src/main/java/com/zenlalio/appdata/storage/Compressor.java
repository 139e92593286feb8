package com.zenlalio.appdata.storage;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Payload encoding: the UTF-8 text gzipped, written as Base64 (no line breaks). encode/decode
 * are the same pair for the stored cuid.
 */
public final class Compressor {

    public static String compress(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            SdkLogger.error("Compressor", "An error occured while compressing.", e);
            return "";
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String encode(String text) {
        return compress(text);
    }

    /** Undoes encode; null when the text is not an encoded value. */
    public static String decode(String text) {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(text.trim(), Base64.NO_WRAP)))) {
            return new String(FileUtil.readStreamBytes(gzip, 1024), StandardCharsets.UTF_8);
        } catch (Exception e) {
            SdkLogger.error("Compressor", "An error occured while decoding.", e);
            return null;
        }
    }
}
