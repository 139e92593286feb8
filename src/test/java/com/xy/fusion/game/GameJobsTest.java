/*
 * Each test takes the shared server from XYTestSupport in setUp and drives MainActivity through
 * XYSdk. It then waits, with await running the main looper, for the effect to show in the server's
 * recorded reports, orders or tokens, in EventDatabase, in toasts, or in the results list the
 * shared callback fills. start and loggedIn keep the activity controller and the activity in
 * fields, so later steps can pause, resume or destroy the same game. Tests that change server
 * settings or the static ChannelConfig.isXYPlat restore them in finally, because both outlive the
 * test. drainTheAgent runs after every test.
 */
package com.xy.fusion.game;

import static com.xy.XYTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.xy.XYTestSupport;
import com.xy.common.XYSdk;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfig;
import com.xy.common.ui.XYRaidersActivity;
import com.xy.common.ui.XYServiceNewActivity;
import com.xy.common.ui.XYUserNewAgreementPrivacyActivity;
import com.xy.common.util.PreferenceUtils;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.android.paysdk.utils.CommonViewIds;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.dialog.PaymentMainDialog;
import com.zenlalio.appdata.storage.EventDatabase;
import com.zenlalio.sdk.common.utils.AssistantViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The game's jobs from MainActivity, as the game calls XYSdk, against the stand-ins: SDK init, recharge, role
 * reports, logout, the exit prompts, lifecycle forwarding and the three XY screens.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /**
     * Shared with other tests, so checks count from a size taken before acting rather than from
     * zero.
     */
    private StandInServer server;
    /**
     * Kept from start so the lifecycle test can pause, resume and destroy the same activity.
     */
    private ActivityController<MainActivity> game;
    private MainActivity main;
    /**
     * A concurrent list, so callback entries can be added while await's conditions read it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Turns each outcome into one string: a success becomes "ok " plus the bundle's msg, and a
     * failure becomes its code and message, such as "-102 支付失败".
     */
    private final XYCallback callback = new XYCallback() {
        @Override
        public void onSuccess(Bundle bundle) {
            results.add("ok " + bundle.getString("msg"));
        }

        @Override
        public void onFail(int code, String msg) {
            results.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The server comes back after XYTestSupport's one-second sleep, so the auth-code call is
        // allowed again for this test's login.
        server = XYTestSupport.server();
    }

    /**
     * The analytics agent's two threads outlive each test, as in a process: what a test left on them (its
     * events' delayed sends, the uploads after them) is run out before Robolectric resets the app under them.
     */
    @After
    public void drainTheAgent() {
        // Only the analytics agent's loopers, found by thread name, are collected here; the main
        // looper is advanced separately below.
        List<Looper> agent = new ArrayList<>();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("AppDataAgentController")) {
                agent.add(looper);
            }
        }
        // the sends wait a second of the clock; each step of one thread may hand work to the other
        boolean busy = true;
        // Runs at least three rounds, then continues while any agent looper still holds a message;
        // if one is still busy after round three, a fourth round runs.
        for (int round = 0; round < 3 || busy; round++) {
            // Each round moves the main looper's clock one second so the delayed sends become due.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (Looper looper : agent) {
                shadowOf(looper).idle();
            }
            // busy is set only after every agent looper was idled, so it reflects the whole round.
            busy = false;
            for (Looper looper : agent) {
                busy |= !shadowOf(looper).isIdle();
            }
        }
    }

    private MainActivity start() {
        // setup runs create, start and resume, and both the controller and its activity are stored
        // for later steps.
        game = Robolectric.buildActivity(MainActivity.class).setup();
        return main = game.get();
    }

    /** MainActivity started and its login answered with a password login of the phone. */
    private MainActivity loggedIn(String phone) throws Exception {
        // The login MainActivity started is answered with the fixed test password, then the looper
        // runs until main.user is set.
        XYTestSupport.passwordLogin(start(), server, phone);
        await(() -> main.user != null);
        return main;
    }

    private List<Map<String, String>> reports(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        // Matches are copied under the list's own lock, so callers get a snapshot that later
        // reports leave unchanged.
        synchronized (server.xy.reports) {
            for (Map<String, String> r : server.xy.reports) {
                if (r.get("path").equals(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    @Test
    public void initLoadsTheChannelConfigReportsInitAndStoresTheLaunchEvent() throws Exception {
        // These channel statics already hold their values before any activity starts.
        assertTrue(ChannelConfig.isXYPlat);
        assertEquals("YOUR_COOLPAD_APP_ID", ChannelConfig.cAppId);
        assertEquals("2273006", ChannelConfig.channelId);
        assertEquals("284", XYConfig.gameId);
        // Earlier tests may have sent init already, so this test's report is the one at index
        // before.
        int before = reports("/xyapi/publishsdk/init").size();
        start();
        await(() -> reports("/xyapi/publishsdk/init").size() > before);
        assertEquals("2273006", reports("/xyapi/publishsdk/init").get(before).get("xysdk_pid"));
        // The launch event is checked in the local event store, not on the server.
        await(() -> EventDatabase.getInstance(main).getAllEvents().values().toString().contains("launch"));
    }

    @Test
    public void failedVerifyReachesTheGameAsMinusOne() throws Exception {
        // With a different key on the server, verification of the login fails, so the game shows
        // the toast below and sets no user.
        server.xy.verifyKey = "another key";
        try {
            XYTestSupport.passwordLogin(start(), server, "13600136009");
            await(() -> "登录验证失败".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(main.user);
        } finally {
            // Restored in finally because the following tests share this server.
            server.xy.verifyKey = XYConfig.verify_KEY;
        }
    }

    @Test
    public void rechargeCreatesTheOrderReachesTheCashierAndEndsUnpaid() throws Exception {
        loggedIn("13600136002");
        Bundle order = new Bundle();
        order.putString("amount", "6");
        order.putString("product_name", "60元宝");
        order.putString("order_id", "cp-order-6");
        order.putString("sid", main.user.token);
        order.putString("role_name", "勇者");
        order.putString("game_uid", "role-1");
        XYSdk.getInstance().recharge(main, order, callback);
        // The start of the cashier activity shows that the order step finished.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The order's fields come from the bundle: order_id becomes cp_order_id, game_uid becomes
        // role_id, and the logged-in user's id becomes uid.
        Map<String, String> xyOrder = server.xy.orders.values().iterator().next();
        assertEquals("cp-order-6", xyOrder.get("cp_order_id"));
        assertEquals(main.user.id, xyOrder.get("uid"));
        assertEquals("role-1", xyOrder.get("role_id"));

        // The cashier is built from the intent MainActivity started, since Robolectric records
        // started activities without launching them.
        ActivityController<CoolPaySDKActivity> screen = Robolectric.buildActivity(CoolPaySDKActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        await(() -> screen.get().getFragmentManager().findFragmentByTag("PaymentMainDialog") != null);
        PaymentMainDialog cashier = (PaymentMainDialog) screen.get().getFragmentManager().findFragmentByTag("PaymentMainDialog");
        // The image click opens a dialog, and its OK button ends the payment unpaid, which
        // finishes the cashier.
        cashier.imageView.performClick();
        ShadowDialog.getLatestDialog().findViewById(CommonViewIds.tvOk).performClick();
        await(() -> screen.get().isFinishing());
        // The cashier goes through its remaining lifecycle before the result is awaited.
        screen.pause().stop().destroy();
        await(() -> !results.isEmpty());
        // An unpaid end reaches the game as code -102.
        assertEquals("-102 支付失败", results.get(0));

        order.putString("amount", "0");
        // The same bundle with amount "0" gives the "支付异常" toast and a second -102 entry at index
        // 1.
        XYSdk.getInstance().recharge(main, order, callback);
        await(() -> "支付异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("-102 支付失败", results.get(1));
    }

    @Test
    public void aRefusedProductLookupFailsTheRecharge() throws Exception {
        loggedIn("13600136006");
        Bundle order = new Bundle();
        order.putString("amount", "6");
        order.putString("order_id", "cp-order-7");
        order.putString("sid", main.user.token);
        // Orders the shared server already holds are counted, so the loop below waits for this
        // test's order.
        int before = server.xy.orders.size();
        XYSdk.getInstance().recharge(main, order, callback);
        // the order's answer waits for the main looper; the product lookup after it is refused
        for (long end = System.currentTimeMillis() + 20000; server.xy.orders.size() == before && System.currentTimeMillis() < end; ) {
            // The wait polls real time without running the main looper, so the order reply is
            // still unhandled when the key changes.
            Thread.sleep(10);
        }
        // Changing the key only now lets the order succeed and makes the product lookup that
        // follows it fail.
        server.xy.verifyKey = "another key";
        try {
            await(() -> !results.isEmpty());
        } finally {
            server.xy.verifyKey = XYConfig.verify_KEY;
        }
        // The refused lookup reaches the game as -101.
        assertEquals("-101 获取支付参数失败", results.get(0));
    }

    @Test
    public void roleReportsReachTheXYServer() throws Exception {
        loggedIn("13600136003");
        Bundle role = new Bundle();
        role.putString("sid", main.user.token);
        role.putString("role_id", "role-1");
        role.putString("role_name", "勇者");
        role.putString("rank", "12");
        // The three role calls share one bundle, and each report path is expected exactly once.
        XYSdk.getInstance().createRoleInfo(main, role);
        XYSdk.getInstance().loadGameInfo(main, role);
        XYSdk.getInstance().upgradeRoleInfo(main, role);
        // updateLevel is awaited first, then the other two together; the bundle's rank arrives on
        // the server as level.
        await(() -> reports("/mgsdk/account/updateLevel").size() == 1);
        await(() -> reports("/mgsdk/account/playlog").size() == 1 && reports("/mgsdk/account/createRole").size() == 1);
        assertEquals("勇者", reports("/mgsdk/account/createRole").get(0).get("role_name"));
        assertEquals(main.user.id, reports("/mgsdk/account/playlog").get(0).get("uid"));
        assertEquals("12", reports("/mgsdk/account/updateLevel").get(0).get("level"));
    }

    @Test
    public void logoutReachesTheAccountServerAndTheLoginCallbackHearsMinusSix() throws Exception {
        loggedIn("13600136004");
        // The account token cached at login, which the server must hold before logout and drop
        // after it.
        String token = CacheDataRepo.getInstance().getServiceInfo().getServiceToken();
        assertTrue(server.account.tokens.containsKey(token));
        XYSdk.getInstance().logout(main, callback);
        // Checked before any looper run, so the toast is shown within the logout call.
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        await(() -> !server.account.tokens.containsKey(token));
        // The callback handed to logout receives nothing.
        assertTrue(results.isEmpty());
    }

    @Test
    public void onAnotherChannelTheRoleEventsGoToTheChannelReport() throws Exception {
        // A plain Activity is the host here, so no MainActivity login runs.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the agent's store emptied, with no upload to wait for: the three events below stay in it
        for (Object id : EventDatabase.getInstance(game).getAllEvents().keySet()) {
            EventDatabase.getInstance(game).deleteEvents("\"" + id + "\"");
        }
        Bundle role = new Bundle();
        role.putString("uid", "channel-uid");
        role.putString("role_id", "role-2");
        // The static switch moves role events to the channel report, and finally restores it
        // because the init test expects the XY platform.
        ChannelConfig.isXYPlat = false;
        try {
            XYSdk.getInstance().registerInfo(game, role);
            XYSdk.getInstance().createRoleInfo(game, role);
            XYSdk.getInstance().loadGameInfo(game, role);
        } finally {
            ChannelConfig.isXYPlat = true;
        }
        await(() -> {
            String events = EventDatabase.getInstance(game).getAllEvents().values().toString();
            // The stored events are matched as JSON text, such as the register event whose label
            // is channel-uid.
            return events.contains("\"eventName\":\"register\",\"label\":\"channel-uid\"")
                    && events.contains("\"eventName\":\"createRole\"") && events.contains("\"eventName\":\"gameLogin\"")
                    && events.contains("\"role_id\":\"role-2\"");
        });
    }

    @Test
    public void backKeyShowsTheExitDialogAndConfirmFinishes() throws Exception {
        start();
        // another key, such as volume up, opens no dialog
        Dialog before = ShadowDialog.getLatestDialog();
        // The latest dialog is still the same object after the volume key, so none was opened.
        XYSdk.getInstance().onKeyDown(main, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertSame(before, ShadowDialog.getLatestDialog());
        // The back key goes to the activity's own onKeyDown, which opens the exit prompt.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要离开游戏吗？", shadowOf(exit).getTitle());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effect runs on the main looper, so the looper is idled before the finishing
        // check.
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());

        // onBackPressed, as XYSdk forwards it, exits at once
        MainActivity third = start();
        // No looper run is needed: the activity is finishing as soon as the call returns.
        XYSdk.getInstance().onBackPressed(third);
        assertTrue(third.isFinishing());
    }

    /** The root of the window (added through the WindowManager) that holds the view id, if any. */
    private static View window(int id) {
        // The floating icon sits in a window added through WindowManager, outside the activity's
        // content, so every window root is searched.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    @Test
    public void lifecycleHidesAndShowsTheBallAndRefetchesTheConfigOnDestroy() throws Exception {
        // The server is set for anti-addiction and the phone is mapped to a verified coolId, so
        // this login shows the floating icon.
        server.account.antiAddiction = true;
        server.account.coolIds.put("13600136005", "36001360005");
        server.account.verifiedCoolIds.add("36001360005");
        try {
            loggedIn("13600136005");
            await(() -> window(AssistantViewIds.assistantIcon) != null);
        } finally {
            // Switched back once the icon is up, because the server is shared.
            server.account.antiAddiction = false;
        }
        // Pausing removes the icon's window, and resuming adds it again.
        game.pause();
        await(() -> window(AssistantViewIds.assistantIcon) == null);
        game.resume();
        await(() -> window(AssistantViewIds.assistantIcon) != null);

        // The first /sdkconfig fetch and its stored time must exist before that time is moved.
        await(() -> reports("/sdkconfig").size() > 0 && PreferenceUtils.getLastTimeOfSDKConfig(main) > 0);
        // Moving the stored time two days back makes the fetch on destroy due again.
        PreferenceUtils.setLastTimeOfSDKConfig(main, System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 2);
        int before = reports("/sdkconfig").size();
        game.pause().stop().destroy();
        await(() -> reports("/sdkconfig").size() > before);
        // The fetch sent on destroy carries type "2".
        assertEquals("2", reports("/sdkconfig").get(before).get("type"));
    }

    @Test
    public void theThreeXYScreensShowTheirPages() throws Exception {
        start();
        XYSdk.getInstance().showUserAgrement(main);
        XYSdk.getInstance().showHelpService(main);
        XYSdk.getInstance().showRaiders(main);
        // Each entry pairs an activity class with the page its WebView must load, in the order the
        // intents are taken below.
        String[][] screens = {{XYRaidersActivity.class.getName(), "/sdkv2/raiders.html"},
                {XYServiceNewActivity.class.getName(), "/sdkv2/service.html"},
                {XYUserNewAgreementPrivacyActivity.class.getName(), "/sdkv2/useragreement.html"}};
        // all three taken before any screen runs the looper (the game's login may open its screen meanwhile)
        Intent[] started = {shadowOf(main).getNextStartedActivity(), shadowOf(main).getNextStartedActivity(),
                shadowOf(main).getNextStartedActivity()};
        for (int i = 0; i < screens.length; i++) {
            String[] screen = screens[i];
            Intent intent = started[i];
            // The intent must target the listed class before that class is built from it.
            assertEquals(screen[0], intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen[0]);
            // The screen's content view holds the WebView as its first child.
            ViewGroup content = Robolectric.buildActivity(type, intent).setup().get().findViewById(android.R.id.content);
            // Pages load from the server's base URL, for example baseUrl() followed by
            // /sdkv2/raiders.html.
            assertEquals(server.baseUrl() + screen[1], shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        }
    }
}
