package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game's servers: the XY publisher (com.xy.common.network.XYService, the verify
 * and product-id URLs of CPPresenter) and the review-reward server (com.xy.praise.ApiUrls).
 * Requests carry o = AES/CBC cipher text of "&k=v..." (key MD5(key), IV t); XY answers are
 * {"errNo":"0","msg":...,"result":...}, praise answers {"errNo":0,"result":{"o":..,"t":..}}.
 * Logins are verified against the auth codes that the account stand-in issued.
 */
public class XYStandIn {

    /** Key of the XY requests: the game's verify_KEY (manifest meta-data). */
    public volatile String verifyKey = "YOUR_VERIFY_KEY";
    /** Key of the praise requests and answers (com.xy.praise.AesUtils.KEY). */
    public volatile String praiseKey = "YOUR_PRAISE_AES_KEY";
    /** xyuid per coolId, made at the first verified login. */
    public final Map<String, String> xyUids = new ConcurrentHashMap<>();
    /** Issued XY token -> xyuid. */
    public final Map<String, String> xyTokens = new ConcurrentHashMap<>();
    /** Orders by order id: the decrypted parameters of the order request. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Reports (init, createRole, playlog, updateLevel, gameOnlineOut, sdkconfig): "path" plus the decrypted parameters. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Praise submissions: the decrypted parameters of submitInfo. */
    public final List<Map<String, String>> submissions = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** "uid/gameid" of the players whose praise gift was handed out. */
    public final Set<String> giftsGiven = ConcurrentHashMap.newKeySet();

    private final StandInServer server;
    private final AtomicLong orderNo = new AtomicLong();

    public XYStandIn(StandInServer server) {
        this.server = server;
        route("/api/publishsdk/user/", this::verify);
        route("/api/publishsdk/getGameProductId", ex -> {
            Map<String, String> p = decrypt(ex, verifyKey);
            if (p != null && p.getOrDefault("product_id", "").matches("\\d+")) {
                ok(ex, Json.obj("product_id", "xy" + p.get("gameid") + "_" + p.get("product_id")));
            } else if (p != null) {
                fail(ex, "1", "商品不存在");
            }
        });
        route("/xyapi/publishsdk/pay", this::order);
        // XYService.getConfig's "//mgsdk/sdkconfig": the JDK server reads "//mgsdk" as an authority, leaving "/sdkconfig"
        route("/sdkconfig", ex -> {
            if (report(ex) != null) {
                ok(ex, Json.obj());
            }
        });
        for (String path : new String[]{"/xyapi/publishsdk/init", "/xyapi/publishsdk/gameOnlineOut",
                "/mgsdk/account/createRole", "/mgsdk/account/playlog", "/mgsdk/account/updateLevel"}) {
            route(path, ex -> {
                if (report(ex) != null) {
                    ok(ex, null);
                }
            });
        }
        route("/xyapi/praise/submitInfo", ex -> {
            Map<String, String> p = decrypt(ex, praiseKey);
            if (p != null && !p.getOrDefault("uid", "").isEmpty()) {
                submissions.add(p);
                praise(ex, Json.obj());
            } else {
                StandInServer.sendJson(ex, Json.write(Json.obj("errNo", 1, "msg", "参数错误", "result", null)));
            }
        });
        route("/xyapi/praise/checkStatus", ex -> {
            Map<String, String> p = decrypt(ex, praiseKey);
            if (p == null) {
                return;
            }
            String player = p.get("uid") + "/" + p.get("gameid");
            boolean submitted = false;
            synchronized (submissions) {
                for (Map<String, String> s : submissions) {
                    submitted |= player.equals(s.get("uid") + "/" + s.get("gameid"));
                }
            }
            praise(ex, Json.obj("isSubmit", submitted ? "1" : "0", "isGet", giftsGiven.contains(player) ? "1" : "0"));
        });
    }

    /** Login verify: the auth code must be one the account stand-in issued; each is used once. */
    private void verify(HttpExchange ex) throws IOException {
        Map<String, String> p = decrypt(ex, verifyKey);
        if (p == null) {
            return;
        }
        String coolId = server.account.authCodes.remove(p.getOrDefault("code", ""));
        if (coolId == null) {
            fail(ex, "1", "code无效");
            return;
        }
        String xyuid = xyUids.computeIfAbsent(coolId, c -> String.valueOf(5000000 + xyUids.size() + 1));
        String token = UUID.randomUUID().toString().replace("-", "");
        xyTokens.put(token, xyuid);
        // the channel's access token: a service token of the account server for this user
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        server.account.tokens.put(accessToken, coolId);
        ok(ex, Json.obj("xyuid", xyuid, "overtime", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400),
                "token", token, "pf_uid", coolId, "pf_access_token", accessToken));
    }

    private void order(HttpExchange ex) throws IOException {
        Map<String, String> p = decrypt(ex, verifyKey);
        if (p == null) {
            return;
        }
        if (!xyUids.containsValue(p.getOrDefault("uid", ""))) {
            fail(ex, "2", "用户未登录");
        } else if (!p.getOrDefault("amount", "").matches("\\d+(\\.\\d+)?")) {
            fail(ex, "3", "金额错误");
        } else {
            String orderId = "XY" + System.currentTimeMillis() + orderNo.incrementAndGet();
            orders.put(orderId, p);
            ok(ex, Json.obj("orderId", orderId));
        }
    }

    /** Stores the decrypted request with its path; null (answered) when it can't be read. */
    private Map<String, String> report(HttpExchange ex) throws IOException {
        Map<String, String> p = decrypt(ex, verifyKey);
        if (p != null) {
            p.put("path", ex.getRequestURI().getPath());
            reports.add(p);
        }
        return p;
    }

    /** The parameters of o/t; answers the error and returns null when they don't decrypt. */
    private static Map<String, String> decrypt(HttpExchange ex, String key) throws IOException {
        Map<String, String> q = StandInServer.query(ex);
        try {
            Map<String, String> params = new LinkedHashMap<>();
            String plain = aes(q.get("o"), key, q.get("t"), false);
            if (!plain.matches("(&[^&=]+=[^&]*)+")) {
                // a wrong key can still end in valid padding: the text is then no "&k=v" list
                throw new IllegalArgumentException("not a parameter list");
            }
            for (String pair : plain.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            return params;
        } catch (Exception e) {
            fail(ex, "-1", "解密失败");
            return null;
        }
    }

    /** AES/CBC/PKCS5Padding with key MD5(key) and IV iv, Base64 cipher text (as the SDK's StringUtils.aes). */
    public static String aes(String text, String key, String iv, boolean encrypt) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        if (encrypt) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** A praise answer: the data encrypted with a fresh IV in result {o,t}. */
    private void praise(HttpExchange ex, Object data) throws IOException {
        String iv = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        try {
            StandInServer.sendJson(ex, Json.write(Json.obj("errNo", 0, "msg", "success", "result",
                    Json.obj("o", aes(Json.write(data), praiseKey, iv, true), "t", iv))));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void ok(HttpExchange ex, Object result) throws IOException {
        StandInServer.sendJson(ex, Json.write(Json.obj("errNo", "0", "msg", "success", "result", result)));
    }

    private static void fail(HttpExchange ex, String errNo, String msg) throws IOException {
        StandInServer.sendJson(ex, Json.write(Json.obj("errNo", errNo, "msg", msg, "result", null)));
    }

    private void route(String path, HttpHandler handler) {
        server.http.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (RuntimeException e) {
                fail(ex, "500", String.valueOf(e));
            }
        });
    }
}
