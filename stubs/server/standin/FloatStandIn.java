package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for what the floating assistant, the game-service download and the account centre
 * fetch besides the account API: the passport verify-code endpoint (a one-time code for a service
 * token that AccountStandIn issued), the avatar and activity cover images (solid PNGs made here),
 * and the game-service APK: a real, tiny APK of package com.coolpad.pay built with aapt from a
 * minimal manifest, whose URL, MD5 and version it writes into AccountStandIn's app detail.
 */
public class FloatStandIn {

    public static final String APK_PATH = "/apk/com.coolpad.pay.apk";
    public static final String APK_PACKAGE = "com.coolpad.pay";
    public static final int APK_VERSION_CODE = 135;
    /** aapt's base package for android: attributes (the one the build uses). */
    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    private static byte[] apk;

    /** Issued verify code -> coolId. */
    public final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    public volatile String lastVerifyCode;

    private final AccountStandIn account;

    public FloatStandIn(StandInServer server) throws IOException {
        account = server.account;
        account.payAppDetail.putAll(Json.obj("apkUrl", APK_PATH, "package", APK_PACKAGE,
                "versionCode", APK_VERSION_CODE, "apkMD5", md5(apk())));
        server.http.createContext("/passport/verify/code", this::verifyCode);
        server.http.createContext("/image/", ex -> StandInServer.send(ex, 200, "image/png",
                ex.getRequestURI().getPath().startsWith("/image/avatar/") ? png(0x3399ff) : png(0xff9933)));
        server.http.createContext(APK_PATH, ex -> StandInServer.send(ex, 200, "application/vnd.android.package-archive", apk()));
    }

    private void verifyCode(HttpExchange ex) throws IOException {
        Object token = AccountStandIn.body(ex).get("token");
        String coolId = account.coolIdOf(token == null ? null : token.toString());
        if (coolId == null) {
            AccountStandIn.fail(ex, AccountStandIn.TOKEN_INVALID, "token无效");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        verifyCodes.put(code, coolId);
        lastVerifyCode = code;
        AccountStandIn.ok(ex, code);
    }

    /** The APK, built once per JVM: aapt packages a manifest with package and version code only. */
    public static synchronized byte[] apk() throws IOException {
        if (apk == null) {
            File dir = Files.createTempDirectory("float-apk").toFile();
            File manifest = new File(dir, "AndroidManifest.xml");
            File out = new File(dir, "coolpay.apk");
            Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " package=\"" + APK_PACKAGE + "\" android:versionCode=\"" + APK_VERSION_CODE + "\""
                    + " android:versionName=\"1.3.5\"><application /></manifest>").getBytes(StandardCharsets.UTF_8));
            try {
                Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I", FRAMEWORK_RES,
                        "-F", out.getPath()).redirectErrorStream(true).start();
                String log = new String(readAll(aapt.getInputStream()), StandardCharsets.UTF_8);
                if (aapt.waitFor() != 0) {
                    throw new IOException("aapt failed: " + log);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            apk = Files.readAllBytes(out.toPath());
        }
        return apk;
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An 8x8 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);
            for (int x = 0; x < 8; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[1024];
        int n = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buffer, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
