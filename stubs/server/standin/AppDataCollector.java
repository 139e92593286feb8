/*
 * Answers non-POST requests with 405 and counts each POST. Unless forcedCode is set, it decodes
 * the body, checks the p query value against header.appKey first and then the md5 of the body
 * member's raw text, so a bad key hides a bad md5; a runtime parse error also gives 137. The md5
 * covers the substring that member cuts out by scanning brackets and strings at depth one, not
 * re-serialised JSON, so spacing and key order must match what the client hashed. Accepted uploads
 * append the header and each event of each list under body.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the analytics collector that com.zenlalio.appdata uploads to (POST
 * /appdata/upload?p=<app key>). The body is {"header":{...},"body":{"app"|"content"|"pay":[...]}},
 * gzipped and Base64-written when the request says content-encoding: gzip. It checks the app key
 * and the header's md5 of the body text, keeps the headers and events it accepts, and answers
 * {"rtn_code":128,...}; a bad key gets -1, a bad md5 or body 137.
 */
public class AppDataCollector {

    public static final String PATH = "/appdata/upload";

    /** Headers and events of the accepted uploads, in arrival order. */
    public final List<Map<String, Object>> headers = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    public final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    /** Every POST received, accepted or not. */
    public final AtomicInteger requests = new AtomicInteger();

    /** Set by a test: when not 0, every upload is answered with this rtn_code and nothing is kept. */
    public volatile int forcedCode;

    public AppDataCollector(StandInServer server) {
        server.http.createContext(PATH, this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        requests.incrementAndGet();
        byte[] raw = StandInServer.readBody(exchange);
        String token = StandInServer.query(exchange).get("p");
        int code;
        String msg;
        if (forcedCode != 0) {
            code = forcedCode;
            msg = "forced";
        } else {
            try {
                String text = new String(raw, StandardCharsets.UTF_8);
                if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("content-encoding"))) {
                    text = gunzip(Base64.getDecoder().decode(text.trim()));
                }
                Map<String, Object> request = Json.object(text);
                @SuppressWarnings("unchecked")
                Map<String, Object> header = (Map<String, Object>) request.get("header");
                String bodyText = member(text, "body");
                if (token == null || token.isEmpty() || header == null || !token.equals(header.get("appKey"))) {
                    code = -1;
                    msg = "invalid appKey";
                } else if (bodyText == null || !md5(bodyText).equals(header.get("md5"))) {
                    code = 137;
                    msg = "md5 mismatch";
                } else {
                    headers.add(header);
                    for (Object list : Json.object(bodyText).values()) {
                        for (Object event : (List<?>) list) {
                            @SuppressWarnings("unchecked")
                            Map<String, Object> map = (Map<String, Object>) event;
                            events.add(map);
                        }
                    }
                    code = 128;
                    msg = "ok";
                }
            } catch (RuntimeException e) {
                code = 137;
                msg = "illegal body: " + e.getMessage();
            }
        }
        StandInServer.sendJson(exchange, Json.write(Json.obj("rtn_code", code, "rtn_msg", msg, "req_interval", 0)));
    }

    private static String gunzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The exact text of a top-level member's value, as the sender wrote it (the md5 covers it). */
    private static String member(String json, String key) {
        int depth = 0;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (c == '"') {
                int end = stringEnd(json, i);
                int colon = end + 1;
                while (colon < json.length() && Character.isWhitespace(json.charAt(colon))) {
                    colon++;
                }
                if (depth == 1 && colon < json.length() && json.charAt(colon) == ':'
                        && json.substring(i + 1, end).equals(key)) {
                    int start = colon + 1;
                    while (Character.isWhitespace(json.charAt(start))) {
                        start++;
                    }
                    return json.substring(start, valueEnd(json, start));
                }
                i = end;
            }
        }
        return null;
    }

    private static int stringEnd(String json, int quote) {
        for (int i = quote + 1; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '"') {
                return i;
            }
        }
        return json.length();
    }

    private static int valueEnd(String json, int start) {
        int depth = 0;
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                i = stringEnd(json, i);
                if (depth == 0) {
                    return i + 1;
                }
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (--depth == 0) {
                    return i + 1;
                }
            } else if (depth == 0 && (c == ',' || Character.isWhitespace(c))) {
                return i;
            }
        }
        return json.length();
    }
}
