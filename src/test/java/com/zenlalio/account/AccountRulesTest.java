/*
 * Tests the account SDK's fixed rules without any UI. It checks CheckParamsValidator's refusals
 * for phone, password and ID card, SignUtils' request sign, and how OkHttpHelper turns HTTP
 * answers into an AuthCodeDto or an ErrorInfo code. setUp calls AccountTestSupport.server() first,
 * so the server URL setting and the SDK's cached Application belong to this test. The network
 * tests start their own StandInServer on a free port. They read each outcome through call, which
 * enqueues one request and idles the main looper until one of its two callbacks has set a result.
 */
package com.zenlalio.account;

import static com.zenlalio.account.AccountTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.AuthCodeDto;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.sdk.common.utils.CheckParamsValidator;
import com.zenlalio.sdk.common.utils.CheckResult;
import com.zenlalio.sdk.common.utils.SignUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The rules the login jobs rest on: input checks, the request sign, the response error codes. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() throws Exception {
        // Called for its side effects; the returned server is not needed here.
        AccountTestSupport.server();
    }

    /**
     * Every refusal is expected to carry the same code, -109004, so only the message tells the
     * cases apart.
     */
    private static void assertRefused(String message, CheckResult result) {
        assertEquals(false, result.isPassed());
        assertEquals("-109004", result.getErrorInfo().getCode());
        assertEquals(message, result.getErrorInfo().getMessage());
    }

    @Test
    public void phonePasswordAndIdCardChecks() {
        CheckParamsValidator validator = CheckParamsValidator.getInstance();
        assertRefused("手机号不能为空", validator.checkMobile(""));
        // An 11-digit number is refused here while the 10-digit one below is refused for length,
        // so the check looks at more than the digit count.
        assertRefused("请输入正确的手机号", validator.checkMobile("12800138000"));
        assertRefused("请输入正确的手机号", validator.checkMobile("1380013800"));
        assertTrue(validator.checkMobile("19912345678").isPassed());
        assertRefused("密码不能为空", validator.checkPassword(""));
        // Five characters is refused and six passes below, so 6 is the shortest password accepted.
        assertRefused("密码不能少于6位", validator.checkPassword("12345"));
        assertTrue(validator.checkPassword("123456").isPassed());
        assertRefused("身份证号不能为空", validator.checkIdCard(""));
        // This value has 18 characters and is still refused, so the ID check goes beyond length;
        // the next line shows a lowercase x is accepted as the last character.
        assertRefused("请输入正确的18位身份证号", validator.checkIdCard("110105194913310021"));
        assertTrue(validator.checkIdCard("11010519491231002x").isPassed());
    }

    @Test
    public void signIsUpperMd5OfSortedParamsBodyAndKey() throws Exception {
        // A HashMap is used on purpose, so the sign cannot rely on insertion order.
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", "1700000000000");
        params.put("appid", "app");
        params.put("osApi", "35");
        // The expected text lists the keys in sorted order (appid, osApi, timestamp) as key=value
        // pairs joined by &, then the body, then key=<secret>, and md5 hashes and uppercases it.
        assertEquals(md5("appid=app&osApi=35&timestamp=1700000000000&{\"a\":1}&key=k1"),
                SignUtils.signParams(params, "{\"a\":1}", "k1"));
        // A body of one space leaves no body segment and no extra &, so the text goes straight
        // from the last param to key=k1.
        assertEquals(md5("appid=app&osApi=35&timestamp=1700000000000&key=k1"), SignUtils.signParams(params, " ", "k1"));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, …) reads the digest as a positive number. %032X uppercases it and pads it
        // with leading zeros to 32 hex digits, so a digest starting with 0x0F still gives 32
        // characters.
        return String.format("%032X", new BigInteger(1, digest));
    }

    @Test
    public void responsesBecomeDataOrErrorCodes() throws Exception {
        // Each entry is {status, body}. The handler polls one entry per request, so the calls
        // below must run in this order and number no more than four while the server runs.
        Deque<String[]> answers = new ArrayDeque<>();
        answers.add(new String[]{"200", "{\"errCode\":\"0\",\"errMessage\":\"ok\",\"data\":{\"authCode\":\"c1\"}}"});
        answers.add(new String[]{"200", "{\"errCode\":\"05002\",\"errMessage\":\"验证码错误\",\"data\":null}"});
        answers.add(new String[]{"200", "<html>"});
        answers.add(new String[]{"503", "busy"});
        StandInServer web = StandInServer.start(0);
        web.http.createContext("/answers", exchange -> {
            String[] answer = answers.poll();
            StandInServer.send(exchange, Integer.parseInt(answer[0]), "application/json", answer[1].getBytes(StandardCharsets.UTF_8));
        });
        String url = web.baseUrl() + "/answers";
        // errCode "0" yields the data object; a nonzero errCode such as "05002" passes through as
        // the code with errMessage as the message.
        assertEquals("data c1", call(url));
        assertEquals("05002 验证码错误", call(url));
        // A 200 answer that is not JSON becomes -102002, with the raw body somewhere in the
        // message.
        assertTrue(call(url).matches("-102002 .*<html>"));
        // A non-2xx status becomes the status number as code and the body as message.
        assertEquals("503 busy", call(url));
        web.stop();
        // After stop nothing answers on that port, so the call fails before any response and gets
        // -102000.
        assertTrue(call(url).startsWith("-102000 "));
    }

    /**
     * Returns "data <authCode>" or "<code> <message>". idleUntil both waits and runs pending
     * main-looper tasks, for at most 20 s.
     */
    private static String call(String url) throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        OkHttpHelper.getInstance().enqueue(new Request.Builder().url(url).get().build(), new OkHttpCallback<AuthCodeDto>() {
            @Override
            public void onSuccess(AuthCodeDto dto) {
                outcome.set("data " + dto.getAuthCode());
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                outcome.set(errorInfo.getCode() + " " + errorInfo.getMessage());
            }
        });
        idleUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void queryValuesReachTheServerAsGiven() throws Exception {
        // A concurrent map because the handler runs on the server's own thread while the asserts
        // run on the test thread.
        Map<String, String> received = new ConcurrentHashMap<>();
        StandInServer web = StandInServer.start(0);
        web.http.createContext("/echo", exchange -> {
            received.putAll(StandInServer.query(exchange));
            StandInServer.send(exchange, 200, "application/json", "{\"errCode\":\"0\",\"data\":{\"authCode\":\"c1\"}}".getBytes(StandardCharsets.UTF_8));
        });
        Map<String, String> params = new HashMap<>();
        // The value holds a space, &, = and #, which would split the query or end the URL if
        // appended unescaped; the last assert checks that no stray "c" parameter appeared.
        params.put("appId", "a b&c=d#e");
        Map<String, Object> general = new HashMap<>();
        // + and % must also come through as written, so a raw + is not read back as a space.
        general.put("scope", "x+y%z");
        call(OkHttpHelper.getInstance().appendParams(web.baseUrl() + "/echo", params));
        // The URL already carries an encoded name; appendGeneralParams has to keep it as is, so
        // the server decodes it to "a+b c".
        call(OkHttpHelper.getInstance().appendGeneralParams(web.baseUrl() + "/echo?name=a%2Bb%20c", general));
        web.stop();
        assertEquals("a b&c=d#e", received.get("appId"));
        assertEquals("x+y%z", received.get("scope"));
        assertEquals("a+b c", received.get("name"));
        assertNull(received.get("c"));
    }
}
