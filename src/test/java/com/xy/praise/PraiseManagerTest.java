/*
 * Robolectric tests of PraiseManager's review-reward calls against a local server whose requests
 * and answers are AES-encrypted. A shared callback stores either the success Bundle or a "code
 * msg" failure string in an AtomicReference, and status() clears it, calls checkPraiseStatus and
 * polls until something arrives. The tests check the status flags as the server's recorded
 * submissions and given gifts change, the failure when the answer cannot be decrypted, and the
 * image-pick intent and the tip dialog.
 */
package com.xy.praise;

import static com.xy.XYTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.xy.XYTestSupport;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The review reward against the praise stand-in (requests and answers AES-encrypted). */
@RunWith(RobolectricTestRunner.class)
public class PraiseManagerTest {

    /**
     * Server from XYTestSupport; its xy part holds the recorded submissions, the gifts given and
     * the key used for the answers.
     */
    private StandInServer server;
    /**
     * Null means no answer yet; otherwise it holds the Bundle from onSuccess or the string from
     * onFail, so a test can tell the two apart by type.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final Callback callback = new Callback() {
        @Override
        public void onSuccess(Bundle bundle) {
            result.set(bundle);
        }

        @Override
        public void onFail(int code, String msg) {
            result.set(code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = XYTestSupport.server();
    }

    /**
     * Clears the previous answer first, so the await cannot return early on a stale value; "284"
     * and "22" are passed on every status check.
     */
    private Object status(String uid) throws Exception {
        result.set(null);
        PraiseManager.getInstance().checkPraiseStatus(uid, "284", "22", callback);
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void statusComesFromTheSubmittedRoleAndTheGiftGiven() throws Exception {
        // getBoolean is given true as its default, so these false assertions also fail if the key
        // is missing from the answer.
        Bundle none = (Bundle) status("5000100");
        assertFalse(none.getBoolean("SUBMIT_IMAGE", true));
        assertFalse(none.getBoolean("GET_GIFT", true));

        SubInfo info = new SubInfo();
        info.uid = "5000100";
        info.gameId = "284";
        info.roleId = "role-1";
        result.set(null);
        PraiseManager.submitRoleInfo(PraiseManager.getInstance(), info, callback);
        // Waits for both the callback's Bundle and the server having recorded exactly one
        // submission, whose role id arrives under "rid".
        await(() -> result.get() instanceof Bundle && server.xy.submissions.size() == 1);
        assertEquals("role-1", server.xy.submissions.get(0).get("rid"));
        Bundle submitted = (Bundle) status("5000100");
        assertTrue(submitted.getBoolean("SUBMIT_IMAGE"));
        assertFalse(submitted.getBoolean("GET_GIFT"));

        // Gifts are recorded on the server as "uid/gameId", here "5000100/284", which turns
        // GET_GIFT true on the next check.
        server.xy.giftsGiven.add("5000100/284");
        assertTrue(((Bundle) status("5000100")).getBoolean("GET_GIFT"));
    }

    @Test
    public void anAnswerThatDoesNotDecryptFails() throws Exception {
        // With the server encrypting under another key the answer cannot be decrypted, and the
        // callback gets code -1 with its message; the finally block restores AesUtils.KEY so later
        // tests use a matching key.
        server.xy.praiseKey = "another key";
        try {
            assertEquals("-1 解密失败", status("5000101"));
        } finally {
            server.xy.praiseKey = AesUtils.KEY;
        }
    }

    @Test
    public void pickImageAsksForAnImageAndTheTipNamesTheChannelsStore() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // pickImage must start a get-content request for any image type with request code 1020,
        // the code the picked image comes back with.
        PraiseManager.pickImage(game);
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(1020, pick.requestCode);

        // The tip for channel "xy" is an AlertDialog whose message starts with the text naming
        // that channel's store.
        PraiseManager.showPraiseTip(PraiseManager.getInstance(), game, "xy");
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("友情提示", shadowOf(tip).getTitle());
        assertTrue(shadowOf(tip).getMessage().toString().startsWith("请前往TapTap对《"));
    }
}
