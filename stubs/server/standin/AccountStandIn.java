package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account sign-in service: the passport, auth, mario and appstore hosts of
 * com.zenlalio.account.data.remote.BaseHost, all on this server once ServerUrlSetting points them
 * here. Answers in the envelope the SDK reads, {"errCode":"0","errMessage":"...","data":...}.
 * It makes SMS codes (printed, kept per phone), issues coolIds, service tokens and auth codes,
 * and answers the post-login loading chain from what it stores per user.
 */
public class AccountStandIn {

    /** errCode of an unknown service token (the SDK then logs in again). */
    public static final String TOKEN_INVALID = "08004";

    /** App config: anti-addiction on for every app when set. */
    public volatile boolean antiAddiction;
    /** Channel config: account.customerSdk. */
    public volatile boolean customerSdk;
    /** Users with a bound ID card (read by checkIfVerified). */
    public final Set<String> verifiedCoolIds = ConcurrentHashMap.newKeySet();
    /** verifiedConfig: 0 login allowed, 1 time limit, 2 age limit. */
    public volatile int canLoginStatus;
    /** verifiedConfig: allowed play time in ms, -1 no limit. */
    public volatile long canLoggedTime = -1;
    /** verifiedConfig: time played today in ms, per coolId. */
    public final Map<String, Long> loggedTime = new ConcurrentHashMap<>();
    /** verifiedConfig copywriting entries {type,title,msg}; sent as a JSON array in a string. */
    public final List<Map<String, Object>> copywriting = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** Unread notices {id,title,content,closeable}. */
    public final List<Map<String, Object>> unreadNotices = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    public final List<Map<String, Object>> coupons = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    public final List<Map<String, Object>> gifts = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** Activities {cover,jumpValue}. */
    public final List<Map<String, Object>> activities = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** Paths answered as a success without data ("data":null) while a test lists them. */
    public final Set<String> noData = ConcurrentHashMap.newKeySet();
    /** App detail of com.coolpad.pay (apkUrl relative to this server is made absolute). */
    public final Map<String, Object> payAppDetail = new ConcurrentHashMap<>(Json.obj(
            "apkUrl", "/apk/com.coolpad.pay.apk", "package", "com.coolpad.pay", "versionCode", 135, "apkMD5", ""));
    /** Password MD5 (hex) per phone. */
    public final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** Last SMS code sent per phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** coolId per phone, made at the first login. */
    public final Map<String, String> coolIds = new ConcurrentHashMap<>();
    /** Issued service token -> coolId. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Issued auth code -> coolId. */
    public final Map<String, String> authCodes = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();

    public AccountStandIn(StandInServer server) {
        copywriting.add(Json.obj("type", "timeLimit", "title", "温馨提示", "msg", "当前时段不可登录游戏"));
        copywriting.add(Json.obj("type", "ageLimit", "title", "温馨提示", "msg", "您的年龄暂不可登录此游戏"));
        copywriting.add(Json.obj("type", "timeOut", "title", "温馨提示", "msg", "今日游戏时长已用完"));
        copywriting.add(Json.obj("type", "forcedOut", "title", "温馨提示", "msg", "游戏时长已到，即将退出游戏"));
        route(server, "/api/rest/app/", this::app);
        route(server, "/api/rest/channel/", ex -> ok(ex, Json.obj("channelCode", segment(ex, 4), "company", "",
                "account", Json.obj("customerSdk", String.valueOf(customerSdk)), "pay", server.pay.channelConfig())));
        route(server, "/sendSmsCode/login", this::sendSms);
        route(server, "/login/sms", this::smsLogin);
        route(server, "/login/pwd", this::pwdLogin);
        route(server, "/logout", this::logout);
        route(server, "/oauth/authCode", this::authCode);
        route(server, "/api/rest/user/checkIfVerified", ex -> {
            String coolId = user(ex);
            if (coolId != null) {
                ok(ex, Json.obj("verified", verifiedCoolIds.contains(coolId)));
            }
        });
        route(server, "/api/rest/user/info", ex -> {
            String coolId = user(ex);
            if (coolId != null) {
                ok(ex, Json.obj("nickname", "用户" + coolId, "avator", base(ex) + "/image/avatar/" + coolId + ".png"));
            }
        });
        route(server, "/api/rest/coupon/app/", ex -> {
            if (user(ex) != null) {
                ok(ex, coupons);
            }
        });
        route(server, "/api/rest/gift/app/", ex -> {
            if (user(ex) != null) {
                ok(ex, gifts);
            }
        });
        route(server, "/api/rest/activity", ex -> {
            if (user(ex) != null) {
                int size = Integer.parseInt(StandInServer.query(ex).getOrDefault("pageSize", "10"));
                synchronized (activities) {
                    ok(ex, Json.obj("content", new ArrayList<>(activities.subList(0, Math.min(size, activities.size())))));
                }
            }
        });
        route(server, "/api/rest/user/verifiedConfig", ex -> {
            String coolId = user(ex);
            if (coolId != null) {
                ok(ex, Json.obj("canLoginStatus", canLoginStatus, "canLoggedTime", canLoggedTime,
                        "loggedTime", loggedTime.getOrDefault(coolId, 0L), "copywriting", Json.write(copywriting)));
            }
        });
        route(server, "/api/rest/message/unread", ex -> {
            if (user(ex) != null) {
                ok(ex, unreadNotices);
            }
        });
    }

    /** The coolId of an issued service token, null when this server did not issue it. */
    public String coolIdOf(String serviceToken) {
        return serviceToken == null ? null : tokens.get(serviceToken);
    }

    private void app(HttpExchange ex) throws IOException {
        String appId = segment(ex, 4);
        if ("pkg".equals(appId)) {
            Map<String, Object> detail = new java.util.LinkedHashMap<>(payAppDetail);
            String apkUrl = String.valueOf(detail.get("apkUrl"));
            detail.put("apkUrl", apkUrl.startsWith("/") ? base(ex) + apkUrl : apkUrl);
            ok(ex, detail);
        } else {
            ok(ex, Json.obj("appId", appId, "appName", "app" + appId, "antiAddiction", antiAddiction ? "1" : "0"));
        }
    }

    private void sendSms(HttpExchange ex) throws IOException {
        Map<String, Object> body = body(ex);
        String phone = String.valueOf(body.get("phoneNumber"));
        if (!phone.matches("1\\d{10}")) {
            fail(ex, "05001", "手机号格式错误");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("AccountStandIn: SMS code for " + phone + " is " + code);
        ok(ex, null);
    }

    private void smsLogin(HttpExchange ex) throws IOException {
        Map<String, Object> body = body(ex);
        String phone = String.valueOf(body.get("phoneNumber"));
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(body.get("smsCode"))) {
            fail(ex, "05002", "验证码错误");
            return;
        }
        smsCodes.remove(phone);
        issue(ex, phone);
    }

    private void pwdLogin(HttpExchange ex) throws IOException {
        Map<String, Object> body = body(ex);
        String phone = String.valueOf(body.get("userName"));
        String md5 = passwords.get(phone);
        if (md5 == null || !md5.equalsIgnoreCase(String.valueOf(body.get("password")))) {
            fail(ex, "05003", "账号或密码错误");
            return;
        }
        issue(ex, phone);
    }

    private void issue(HttpExchange ex, String phone) throws IOException {
        String coolId = coolIds.computeIfAbsent(phone, p -> String.valueOf(10000000 + coolIds.size() + 1));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, coolId);
        ok(ex, Json.obj("coolId", coolId, "serviceToken", token));
    }

    private void authCode(HttpExchange ex) throws IOException {
        Map<String, String> query = StandInServer.query(ex);
        String coolId = coolIdOf(ex.getRequestHeaders().getFirst("Token"));
        if (!"auth_code".equals(query.get("responseType")) || query.get("appId") == null) {
            fail(ex, "04001", "参数错误");
        } else if (coolId == null) {
            fail(ex, TOKEN_INVALID, "token无效");
        } else {
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            authCodes.put(code, coolId);
            ok(ex, Json.obj("authCode", code));
        }
    }

    private void logout(HttpExchange ex) throws IOException {
        Map<String, Object> body = body(ex);
        Object token = body.get("serviceToken");
        String coolId = coolIdOf(token == null ? null : token.toString());
        if (coolId == null || !coolId.equals(body.get("coolId"))) {
            fail(ex, TOKEN_INVALID, "token无效");
            return;
        }
        tokens.remove(token.toString());
        ok(ex, null);
    }

    /** The coolId of the request's Token header; answers the token error and returns null when unknown. */
    public String user(HttpExchange ex) throws IOException {
        String coolId = coolIdOf(ex.getRequestHeaders().getFirst("Token"));
        String asked = StandInServer.query(ex).get("coolId");
        if (coolId == null || (asked != null && !asked.equals(coolId))) {
            fail(ex, TOKEN_INVALID, "token无效");
            return null;
        }
        return coolId;
    }

    public static Map<String, Object> body(HttpExchange ex) throws IOException {
        String text = new String(StandInServer.readBody(ex), StandardCharsets.UTF_8);
        return text.trim().isEmpty() ? Json.obj() : Json.object(text);
    }

    public static void ok(HttpExchange ex, Object data) throws IOException {
        StandInServer.sendJson(ex, Json.write(Json.obj("errCode", "0", "errMessage", "success", "data", data)));
    }

    public static void fail(HttpExchange ex, String code, String message) throws IOException {
        StandInServer.sendJson(ex, Json.write(Json.obj("errCode", code, "errMessage", message, "data", null)));
    }

    /** http://host:port of the request, for absolute URLs in answers. */
    public static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    private static String segment(HttpExchange ex, int index) {
        String[] parts = ex.getRequestURI().getPath().split("/");
        return parts.length > index ? parts[index] : "";
    }

    private void route(StandInServer server, String path, HttpHandler handler) {
        server.http.createContext(path, ex -> {
            try {
                if (noData.contains(path)) {
                    ok(ex, null);
                    return;
                }
                handler.handle(ex);
            } catch (RuntimeException e) {
                fail(ex, "500", String.valueOf(e));
            }
        });
    }
}
