/*
 * Runs three info-auth rounds through AuthCodeApi.getInfoAuthCode, one for each way the page can
 * answer: a code, an error, or a cancel. Each round opens WebInfoAuthActivity from the login host
 * and checks the encrypted params in the URL it loads. It then calls the page's JavaScript bridge
 * and hands the page's result back to the host, so the listener receives it as it would in real
 * use. The result field is shared across rounds and cleared at the start of each one. decrypt
 * reverses the params encoding: hex text to bytes, then AES/CBC decryption.
 */
package com.zenlalio.account;

import static com.zenlalio.account.AccountTestSupport.loginHost;
import static com.zenlalio.account.AccountTestSupport.smsLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zenlalio.account.AccountTestSupport.AuthResult;
import com.zenlalio.account.auth.AuthCodeApi;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.view.login.DefaultActivity;
import com.zenlalio.account.view.web.infoauth.WebInfoAuthActivity;
import com.zenlalio.sdk.common.utils.InfoAuthJsBridge;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** Info auth through WebInfoAuthActivity; the test calls the JS bridge as the page would. */
@RunWith(RobolectricTestRunner.class)
public class InfoAuthTest {

    /**
     * Holds the last answer the listener received, as a string such as "code:info-code-1". It is
     * reused by every round, so each round must clear it first.
     */
    private final AuthResult result = new AuthResult();

    @Test
    public void pageResultsReachTheListener() throws Exception {
        StandInServer server = AccountTestSupport.server();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, List<String>> scopes = Collections.singletonMap("userinfo", Arrays.asList("nickname", "avatar"));
        // Parallel arrays: pageCalls[i] names the bridge call made in round i, and expected[i] is
        // the string the listener must hold afterwards.
        String[] pageCalls = {"result", "error", "cancel"};
        String[] expected = {"code:info-code-1", "error:E403:用户拒绝", "cancel"};
        for (int i = 0; i < pageCalls.length; i++) {
            // Cleared so that a round in which nothing reaches the listener cannot pass on the
            // previous round's value.
            result.set(null);
            AuthCodeApi.createAuthCodeApi(game, "10001").getInfoAuthCode(scopes, result);
            // Only round 0 logs in, by SMS. Rounds 1 and 2 rely on that session still being in
            // place when the login host opens the page.
            if (i == 0) {
                smsLogin(game, server.account, "13900000011");
            }
            DefaultActivity host = loginHost(game);
            // The for-result record is read first. Its intent both builds the page and is the
            // request that receiveResult must match later.
            ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
            // Robolectric lists the same start among plain starts too. Draining it here stops a
            // later plain-start lookup on this host from returning this round's page.
            shadowOf(host).getNextStartedActivity(); // the same start, also listed among plain starts
            WebInfoAuthActivity page = Robolectric.buildActivity(WebInfoAuthActivity.class, forResult.intent).setup().get();

            // The last URL loaded into the page's WebView is parsed so that its path and query can
            // be checked separately.
            Uri url = Uri.parse(shadowOf(page.webView).getLastLoadedUrl());
            assertEquals("/index.html", url.getPath());
            // The params query value is hex ciphertext; decrypt turns it back into the JSON object
            // the page reads.
            JSONObject params = new JSONObject(decrypt(url.getQueryParameter("params")));
            assertEquals("10001", params.getString("appId"));
            // scope must be the scopes map serialised as JSON, for example
            // {"userinfo":["nickname","avatar"]}.
            assertEquals(new JSONObject(scopes).toString(), params.getString("scope"));
            // The token must equal the service token cached by CacheDataRepo after login, so the
            // page acts for the logged-in account.
            assertEquals(CacheDataRepo.getInstance().getServiceInfo().getServiceToken(), params.getString("token"));

            InfoAuthJsBridge bridge = (InfoAuthJsBridge) shadowOf(page.webView).getJavascriptInterface("AndroidView");
            if (i == 0) {
                // Round 0 passes a code with null error fields, which the listener must see as
                // "code:info-code-1".
                bridge.onInfoAuthResult("info-code-1", null, null);
            } else if (i == 1) {
                // Round 1 passes an empty code together with an error code and message, which must
                // arrive as "error:E403:用户拒绝" rather than as a code.
                bridge.onInfoAuthResult("", "E403", "用户拒绝");
            } else {
                bridge.onInfoAuthCancel();
            }
            // Each of the three bridge calls must finish the page by itself.
            assertTrue(page.isFinishing());
            // Delivers the page's result code and intent to the host as the system would, keyed by
            // the original request intent, so the host can notify the listener.
            shadowOf(host).receiveResult(forResult.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            assertEquals(expected[i], result.get());
        }
    }

    /** The params as the page reads them: AES/CBC with the (placeholder) key and IV of EncryptUtils. */
    private static String decrypt(String hex) throws Exception {
        // Two hex digits make one byte, so 64 characters give 32 bytes; with an odd length, the
        // last digit falls outside the loop.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Base-16 parsing yields 0 to 255, and the byte cast keeps the low 8 bits, so "ff"
            // becomes -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key and IV are the UTF-8 bytes of fixed 16-character strings, so each is 16 bytes
        // long. They must match the encrypting side, or doFinal fails on the padding check.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("KEY__PLACEHOLDER".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("IV___PLACEHOLDER".getBytes(StandardCharsets.UTF_8)));
        // doFinal also removes the PKCS5 padding, leaving the UTF-8 JSON text.
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }
}
