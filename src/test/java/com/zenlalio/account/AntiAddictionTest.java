/*
 * Runs getAuthCode end to end with anti-addiction switched on in the shared AccountStandIn. An
 * unverified user gets the ID-card binding dialog, and a verified user meets the login-status and
 * played-time limits. An unread notice shows after login, and the heartbeat service counts played
 * time until it forces the player offline. The server lives for the whole JVM, so setUp turns the
 * switch on and tearDown puts the limit fields and notices back for later tests. Titles and
 * messages of the limit dialogs are compared with the server's copywriting entries, not with fixed
 * strings.
 */
package com.zenlalio.account;

import static com.zenlalio.account.AccountTestSupport.idleUntil;
import static com.zenlalio.account.AccountTestSupport.smsLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenlalio.account.AccountTestSupport.AuthResult;
import com.zenlalio.account.auth.AuthCodeApi;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.account.utils.FragmentUtils;
import com.zenlalio.account.view.addiction.bind.BindCardDialogFragment;
import com.zenlalio.account.view.addiction.heartbeat.ForceOfflineActivity;
import com.zenlalio.account.view.addiction.heartbeat.HeartbeatService;
import com.zenlalio.account.view.common.dialog.CommonDialog;
import com.zenlalio.sdk.common.utils.DialogResIds;
import com.zenlalio.sdk.common.utils.NoticeIds;
import com.zenlalio.sdk.common.utils.ViewIds;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.AccountStandIn;
import standin.Json;
import standin.StandInServer;

/** Anti-addiction login (ID-card binding, time/age limits, heartbeat, forced offline, notice). */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    /**
     * The ID the binding dialog accepts; the other ID used below is refused.
     */
    private static final String GOOD_ID = "11010119900307123X";

    private StandInServer server;
    private AccountStandIn account;
    private Application app;
    private Activity game;
    /**
     * JUnit makes a new instance for each test, so each test's first getAuthCode goes through the
     * SMS login screens.
     */
    private boolean loggedIn;
    /**
     * Shared by every getAuthCode call in a test; getAuthCode clears it first.
     */
    private final AuthResult result = new AuthResult();

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.server();
        account = server.account;
        // Stays on in the shared server until tearDown turns it off.
        account.antiAddiction = true;
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Put back the values the other tests expect: no login-status block, no time limit and no
        // pending notices.
        account.antiAddiction = false;
        account.canLoginStatus = 0;
        account.canLoggedTime = -1;
        account.unreadNotices.clear();
    }

    /** A user the stand-in knows with a bound ID card; returns its coolId. */
    private String verifiedUser(String phone) {
        // Prefix "2" here, while AccountTestSupport.smsAuthCode uses "3", so the two helpers'
        // users never share a coolId.
        String coolId = "2" + phone;
        account.coolIds.put(phone, coolId);
        account.verifiedCoolIds.add(coolId);
        return coolId;
    }

    /** getAuthCode on a new api (the 1 s call throttle is per api); the first call logs in by SMS. */
    private void getAuthCode(String phone) throws Exception {
        // Cleared so the waits that follow see this call's result, not the one from the last case.
        result.set(null);
        AuthCodeApi.createAuthCodeApi(game, "10001").getAuthCode(result);
        if (loggedIn) {
            return;
        }
        loggedIn = true;
        // The login activity exists only once getAuthCode has started it, so the SMS login must
        // come after the call.
        smsLogin(game, account, phone);
    }

    private CommonDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a CommonDialog that is still showing, so a dialog
        // dismissed in an earlier case doesn't count.
        return dialog instanceof CommonDialog && dialog.isShowing() ? (CommonDialog) dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a field of the first copywriting entry of the given type. It gives null when no entry
     * matches, and the string "null" when the entry lacks the key.
     */
    private String copywriting(String type, String key) {
        for (Map<String, Object> entry : account.copywriting) {
            if (type.equals(entry.get("type"))) {
                return String.valueOf(entry.get(key));
            }
        }
        return null;
    }

    private void submitAndExpectToast(BindCardDialogFragment dialog, String name, String id, String toast) throws Exception {
        dialog.nameInput.setText(name);
        dialog.idInput.setText(id);
        dialog.submit();
        // String.valueOf turns a missing toast into "null", so the comparison waits instead of
        // throwing.
        idleUntil(() -> toast.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void unverifiedUserBindsIdCardAndGetsTheCode() throws Exception {
        getAuthCode("13900000001");
        idleUntil(() -> game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_BindCardDialog") != null);
        BindCardDialogFragment dialog = (BindCardDialogFragment) game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_BindCardDialog");

        // The hint must have exactly one clickable span, and it must cover exactly the
        // privacy-policy title.
        Spanned hint = (Spanned) dialog.tipView.getText();
        ClickableSpan[] links = hint.getSpans(0, hint.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("《游戏隐私政策》", hint.subSequence(hint.getSpanStart(links[0]), hint.getSpanEnd(links[0])).toString());

        // The checks run in order: empty name, then a one-character name, then a bad ID, then a
        // good pair that binds the card.
        submitAndExpectToast(dialog, "", GOOD_ID, "姓名不能为空");
        submitAndExpectToast(dialog, "张", GOOD_ID, "姓名不能少于2个字");
        submitAndExpectToast(dialog, "张三", "110101199013071234", "请输入正确的18位身份证号");
        submitAndExpectToast(dialog, "张三", GOOD_ID, "实名认证成功");

        String coolId = account.coolIds.get("13900000001");
        assertTrue(account.verifiedCoolIds.contains(coolId));
        // Binding lets the pending getAuthCode finish, with a code the server maps back to this
        // user.
        assertEquals(coolId, account.authCodes.get(result.code()));
    }

    @Test
    public void closingTheBindDialogAsksAndCancels() throws Exception {
        getAuthCode("13900000002");
        idleUntil(() -> game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_BindCardDialog") != null);
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_BindCardDialog");

        // Closing asks for confirmation first; OK on that dialog ends getAuthCode with onCancel.
        dialog.getDialog().findViewById(ViewIds.closeId).performClick();
        CommonDialog ask = shownDialog();
        assertEquals("未完成实名认证将无法进入游戏，确定放弃认证吗？", text(ask, DialogResIds.tvMsgId));
        ask.findViewById(DialogResIds.tvOkId).performClick();
        assertEquals("cancel", result.await());
    }

    /** canLoginStatus 1/2 and a used-up time end in the offline dialog; time left gives the code. */
    @Test
    public void verifiedUserMeetsTheLimits() throws Exception {
        String coolId = verifiedUser("13900000003");
        // 1000 ms already played, so canLoggedTime 1000 is used up while 1001 still leaves time.
        account.loggedTime.put(coolId, 1000L);
        // Each case is {canLoginStatus, canLoggedTime, copywriting type or null}. Status 1 gives
        // timeLimit and status 2 gives ageLimit. Status 0 with 1000 ms allowed gives timeOut, and
        // with 1001 ms it gives a code.
        Object[][] cases = {{1, -1L, "timeLimit"}, {2, -1L, "ageLimit"}, {0, 1000L, "timeOut"}, {0, 1001L, null}};
        for (Object[] c : cases) {
            account.canLoginStatus = (Integer) c[0];
            account.canLoggedTime = (Long) c[1];
            // With loggedIn set after the first case, later cases only make a new getAuthCode call
            // on the same login.
            getAuthCode("13900000003");
            // A case ends either in a result or in the offline dialog, so the wait accepts both.
            idleUntil(() -> result.get() != null || shownDialog() != null);
            if (c[2] == null) {
                assertTrue(result.get(), result.get().startsWith("code:"));
                continue;
            }
            CommonDialog offline = shownDialog();
            String msg = copywriting((String) c[2], "msg");
            assertEquals(copywriting((String) c[2], "title"), text(offline, DialogResIds.tvTitleId));
            assertEquals(msg, text(offline, DialogResIds.tvMsgId));
            offline.findViewById(DialogResIds.tvOkId).performClick();
            // OK on the offline dialog ends getAuthCode with -109009 and the same message the
            // dialog showed.
            assertEquals("error:-109009:" + msg, result.get());
        }
    }

    @Test
    public void cachedNoticeShowsAfterLogin() throws Exception {
        // closeable true is what makes the close button visible below.
        account.unreadNotices.add(Json.obj("id", "n1", "title", "维护公告", "content", "<p>今晚维护</p>", "closeable", true));
        verifiedUser("13900000004");
        getAuthCode("13900000004");
        idleUntil(() -> result.get() != null);
        assertTrue(result.get(), result.get().startsWith("code:"));

        idleUntil(() -> game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_NoticeDialog") != null);
        DialogFragment notice = (DialogFragment) game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_NoticeDialog");
        Dialog dialog = notice.getDialog();
        assertEquals("维护公告", text(dialog, NoticeIds.titleView));
        // The HTML content is loaded into the WebView as data, not shown as plain text.
        assertEquals("<p>今晚维护</p>", shadowOf((WebView) dialog.findViewById(NoticeIds.contentWebView)).getLastLoadDataWithBaseURL().data);
        View close = dialog.findViewById(NoticeIds.closeButton);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Closing removes the fragment, not just its dialog.
        idleUntil(() -> game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_NoticeDialog") == null);
    }

    @Test
    public void heartbeatAddsLoggedTimeAndForcesOfflineAtTheLimit() throws Exception {
        // A 150 000 ms (150 s) limit on played time for this user.
        account.canLoggedTime = 150_000L;
        String coolId = verifiedUser("13900000005");
        getAuthCode("13900000005");
        idleUntil(() -> result.get() != null);
        assertTrue(result.get(), result.get().startsWith("code:"));

        // Login starts HeartbeatService; Robolectric only records the start, so the test builds
        // and starts the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HeartbeatService.class.getName(), started.getComponent().getClassName());
        ServiceController<HeartbeatService> service = Robolectric.buildService(HeartbeatService.class, started).create().startCommand(0, 1);
        // Waits for the first report to reach the server before any time is moved on.
        idleUntil(() -> account.loggedTime.containsKey(coolId));
        // The cached config object is kept, so its logged time can be read after each looper
        // advance.
        VerifiedConfigDto config = CacheDataRepo.getInstance().getVerifiedConfig();
        // Moving the main looper's clock 60 s raises the cached logged time to 60 000 ms and
        // starts no activity yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(60_000L, config.getLoggedTime());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // 120 s and 180 s still report; at 240 s the 150 s limit is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertEquals(180_000L, config.getLoggedTime());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ForceOfflineActivity.class.getName(), intent.getComponent().getClassName());

        // onStart logs out (forced) and stops the heartbeat; "I know" finishes. Not destroyed here:
        // onDestroy would end the process (System.exit).
        ForceOfflineActivity offline = Robolectric.buildActivity(ForceOfflineActivity.class, intent).setup().get();
        assertEquals(copywriting("forcedOut", "title"), text(offline, ViewIds.titleId));
        assertEquals(copywriting("forcedOut", "msg"), text(offline, ViewIds.msgId));
        // Robolectric only records the stop request, so the controller's destroy runs the
        // service's teardown.
        assertEquals(HeartbeatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // After the forced logout the cached service info is gone, and the wait below checks that
        // the server no longer holds a token for this user.
        assertNull(CacheDataRepo.getInstance().getServiceInfo());
        idleUntil(() -> !account.tokens.containsValue(coolId));
        offline.findViewById(ViewIds.knowButtonId).performClick();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void bindDialogWithoutALoginClosesItself() throws Exception {
        // With all cached data cleared there is no login for the dialog to bind.
        CacheDataRepo.getInstance().clearAllData();
        FragmentUtils.showDialogFragment(game.getFragmentManager(), BindCardDialogFragment.newInstance(null), "AuthCodeApiImpl_BindCardDialog");
        game.getFragmentManager().executePendingTransactions();
        // executePendingTransactions shows the dialog at once; idling the looper then lets it
        // close itself, so its tag is gone.
        ShadowLooper.idleMainLooper();
        assertNull(game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_BindCardDialog"));
    }
}
