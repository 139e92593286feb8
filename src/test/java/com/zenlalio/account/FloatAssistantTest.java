/*
 * Tests the floating assistant that appears after a verified login. It covers the ball window's
 * drag, edge snap and half-hide, its menu and red dots, and opening the installed game-service
 * app. When that app is missing or too old, it covers downloading and checking its APK. It also
 * covers the game lifecycle through the MainActivity adapter and OkHttpHelper's file downloads.
 * setUp turns on anti-addiction and adds one activity entry to the shared server, and tearDown
 * removes it along with any coupons. Windows are found through WindowManagerGlobal by a view id
 * they contain. Touches are raw MotionEvents sent to the ball, so the layout params read back are
 * the ones the SDK set.
 */
package com.zenlalio.account;

import static com.zenlalio.account.AccountTestSupport.idleUntil;
import static com.zenlalio.account.AccountTestSupport.smsAuthCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.XYTestSupport;
import com.xy.fusion.game.MainActivity;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.remote.OkHttpFileCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.FileUtils;
import com.zenlalio.account.view.assistant.service.download.DownloadDialogFragment;
import com.zenlalio.sdk.common.utils.DimenIds;
import com.zenlalio.sdk.common.utils.DrawableIds;
import com.zenlalio.sdk.common.utils.AssistantViewIds;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.AccountStandIn;
import standin.FloatStandIn;
import standin.Json;
import standin.StandInServer;

/** The floating assistant and the game-service download, after a verified login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FloatAssistantTest {

    private AccountStandIn account;
    private String base;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        account = AccountTestSupport.server().account;
        base = AccountTestSupport.server().baseUrl();
        account.antiAddiction = true;
        // The cover URL points at the shared server, so the menu can fetch it and cache it as
        // a1.png.
        account.activities.add(Json.obj("cover", base + "/image/cover/a1.png", "jumpValue", "https://activity.example/a1"));
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        account.antiAddiction = false;
        account.activities.clear();
        account.coupons.clear();
    }

    /** SMS login of a verified user on the game activity, until the auth code arrives and the ball is on the window. */
    private View loginAndShowBall(String phone) throws Exception {
        // Marked verified first, so the login goes past the binding dialog; the coolId matches
        // smsAuthCode's "3" + phone.
        account.verifiedCoolIds.add("3" + phone);
        smsAuthCode(game, account, phone);
        idleUntil(() -> window(AssistantViewIds.assistantIcon) != null);
        return window(AssistantViewIds.assistantIcon);
    }

    /** The root of the window (added through the WindowManager) that holds the view id, if any. */
    private static View window(int id) {
        // Returns the first root that holds the id; the ball and the menu are separate windows,
        // told apart by assistantIcon and menuCoupon.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; coordinates are local to the view because the
        // event goes straight to dispatchTouchEvent.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // A drag is a single move, so the ball jumps straight to the end point.
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void tap(View view) {
        // No move between down and up, so the ball sees a tap.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    @Test
    public void ballShowsOnTheGameWindowDragsSnapsToTheNearerEdgeHalfHidesAndHidesOnTheCloseTarget() throws Exception {
        View ball = loginAndShowBall("13700000001");
        WindowManager.LayoutParams lp = params(ball);
        // The ball window uses the game window's token, which ties it to that activity.
        assertEquals(game.getWindow().getAttributes().token, lp.token);
        int half = game.getResources().getDisplayMetrics().widthPixels / 2;
        int size = lp.width;
        int startX = lp.x;
        int startY = lp.y;
        // The ball starts on the left side, at a negative x.
        assertTrue(startX < 0);

        // a short drag follows the finger, snaps back to the left edge and half-hides there
        touch(ball, MotionEvent.ACTION_DOWN, 100, 300);
        // The finger moves 40 px right and 40 px up, so x grows by 40 while the finger is down.
        touch(ball, MotionEvent.ACTION_MOVE, 140, 260);
        assertEquals(startX + 40, lp.x);
        touch(ball, MotionEvent.ACTION_UP, 140, 260);
        // On release x snaps back to startX, the left edge, while y keeps the 40 px move up.
        assertEquals(startX, lp.x);
        assertEquals(startY - 40, lp.y);
        // After 3 s idle the ball half-hides: its width halves and x becomes −(half + size/2). For
        // example, with half 160 and size 100, x is −210. The icon switches to the half-right
        // drawable.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(size / 2, lp.width);
        assertEquals(-(half + size / 2), lp.x);
        ImageView icon = ball.findViewById(AssistantViewIds.assistantIcon);
        assertEquals(DrawableIds.floatAssistantHalfRight, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // a tap brings it back; dragged past the middle it snaps to the right edge and half-hides there
        tap(ball);
        assertEquals(startX, lp.x);
        // The finger moves by 10 − startX. Since startX is negative, this moves x from startX to
        // 10, past the middle, so the ball snaps to −startX, the mirror of its left position.
        drag(ball, 100, 300, 100 - startX + 10, 300);
        assertEquals(-startX, lp.x);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // On the right, the half-hidden x is half plus the halved width, and the icon is the
        // half-left drawable.
        assertEquals(half + lp.width, lp.x);
        assertEquals(DrawableIds.floatAssistantHalfLeft, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tap(ball);
        assertEquals(-startX, lp.x);

        // dropped on the close target, the ball goes and stays hidden
        int closeY = (int) (game.getResources().getDisplayMetrics().heightPixels * 0.25);
        drag(ball, 300, 100, 300 + startX, 100 + closeY - lp.y);
        idleUntil(() -> window(AssistantViewIds.assistantIcon) == null);
        // Dropping the ball there records that the user hid it, so it stays hidden.
        assertTrue(CacheDataRepo.getInstance().isUserHideAssistant());
        assertFalse(CacheDataRepo.getInstance().isShowingAssistant());
    }

    @Test
    public void menuShowsTheAccountAndOpensTheInstalledGameService() throws Exception {
        // One coupon lights the ball's right red dot and the menu's coupon dot; the gift bag has
        // none, so its dot stays invisible.
        account.coupons.add(Json.obj("id", 1));
        View ball = loginAndShowBall("13700000002");
        String coolId = "3" + "13700000002";
        assertEquals(View.VISIBLE, ball.findViewById(AssistantViewIds.assistantRedDotRight).getVisibility());

        tap(ball);
        View menu = window(AssistantViewIds.menuCoupon);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("用户" + coolId, ((TextView) menu.findViewById(AssistantViewIds.accountNickname)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(AssistantViewIds.couponRedDot).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(AssistantViewIds.giftBagRedDot).getVisibility());
        idleUntil(() -> ((ImageView) menu.findViewById(AssistantViewIds.gameActivityCover)).getDrawable() != null);
        // The avatar is cached under the coolId and the cover under the URL's file name.
        assertTrue(new File(FileUtils.getAvatarCacheDir(), coolId + ".png").isFile());
        assertTrue(new File(FileUtils.getCoverCacheDir(), "a1.png").isFile());
        // Once loaded from the cached file, the avatar drawable no longer comes from a resource,
        // so its resource id is −1.
        idleUntil(() -> shadowOf(((ImageView) menu.findViewById(AssistantViewIds.accountAvatar)).getDrawable()).getCreatedFromResId() == -1);

        // Version 135 counts as installed and current, so the menu opens the app directly; the
        // download test uses 134, which leads to the download dialog.
        installGameService(135);
        menu.findViewById(AssistantViewIds.menuCoupon).performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.coolpad.pay", intent.getPackage());
        assertEquals("com.coolpad.gameservice.ACTION_MENU_DETAIL_PORTRAIT", intent.getAction());
        assertEquals("coupon", intent.getStringExtra("menuType"));
        assertEquals(coolId, intent.getStringExtra("coolId"));
        // The serviceToken is one the server maps back to this user, and appId is the one passed
        // to createAuthCodeApi.
        assertEquals(coolId, account.coolIdOf(intent.getStringExtra("serviceToken")));
        assertEquals("10001", intent.getStringExtra("appId"));
        // Opening the coupon menu clears its red dot.
        assertEquals(View.INVISIBLE, menu.findViewById(AssistantViewIds.couponRedDot).getVisibility());
    }

    private void installGameService(int versionCode) {
        // Registers the package with the given version, plus a MenuActivity that answers the
        // portrait menu action in the default category, so the SDK's explicit-package intent
        // resolves.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.coolpad.pay";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        shadowOf(game.getPackageManager()).installPackage(info);
        ComponentName menu = new ComponentName(info.packageName, "com.coolpad.gameservice.MenuActivity");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(menu);
        IntentFilter filter = new IntentFilter("com.coolpad.gameservice.ACTION_MENU_DETAIL_PORTRAIT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(menu, filter);
    }

    private DownloadDialogFragment downloadDialog() {
        return (DownloadDialogFragment) game.getFragmentManager().findFragmentByTag("GameServiceProxy_DownloadDialog");
    }

    private String dialogText(int id) {
        return ((TextView) downloadDialog().getDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void withoutTheGameServiceTheDownloadDialogDownloadsChecksAndInstalls() throws Exception {
        View ball = loginAndShowBall("13700000003");
        tap(ball);
        View menu = window(AssistantViewIds.menuCoupon);
        installGameService(134);
        menu.findViewById(AssistantViewIds.menuGiftBag).performClick();
        idleUntil(() -> downloadDialog() != null && downloadDialog().getDialog() != null);
        assertEquals("需要下载最新版游戏服务才能使用该功能，是否下载？", dialogText(AssistantViewIds.msgView));
        // Cancel closes the dialog and starts nothing.
        downloadDialog().getDialog().findViewById(AssistantViewIds.cancelView).performClick();
        idleUntil(() -> downloadDialog() == null);
        assertNull(shadowOf(game).getNextStartedActivity());

        menu.findViewById(AssistantViewIds.menuActivity).performClick();
        idleUntil(() -> downloadDialog() != null && downloadDialog().getDialog() != null);
        // OK downloads the APK; the dialog then shows 100% and asks to install.
        downloadDialog().getDialog().findViewById(AssistantViewIds.okView).performClick();
        idleUntil(() -> "游戏服务已下载完成，是否立即安装？".equals(dialogText(AssistantViewIds.msgView)));
        assertEquals("100%", dialogText(AssistantViewIds.loadingDetail));
        File apk = new File(FileUtils.getApkFileDir(), "coolpay.apk");
        // The saved file must have the same MD5 as the bytes the server sends.
        assertEquals(FloatStandIn.md5(FloatStandIn.apk()), FloatStandIn.md5(Files.readAllBytes(apk.toPath())));

        Thread.sleep(1100); // the button drops a second click within 1 s (wall clock)
        downloadDialog().getDialog().findViewById(AssistantViewIds.okView).performClick();
        // Install uses ACTION_VIEW with the APK MIME type on a content URI from the app's
        // FileProvider, with read permission granted.
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.xy.fusion.game.fileprovider", uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the provider returns the display name in column 0 and the size in column 1.
        try (Cursor file = game.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("coolpay.apk", file.getString(0));
            assertEquals(apk.length(), file.getLong(1));
        }
        // The dialog closes after handing off the install.
        idleUntil(() -> downloadDialog() == null);
    }

    @Test
    public void apkCheckNeedsTheDetailsMd5PackageAndVersion() throws Exception {
        File apk = new File(game.getCacheDir(), "coolpay.apk");
        Files.write(apk.toPath(), FloatStandIn.apk());
        String md5 = FloatStandIn.md5(FloatStandIn.apk());
        // A pass needs the file's MD5, package name and version to all match; changing any one of
        // them makes the check fail.
        assertTrue(FileUtils.checkApkFileLegal(game, apk.getPath(), "com.coolpad.pay", 135, md5));
        assertFalse(FileUtils.checkApkFileLegal(game, apk.getPath(), "com.coolpad.pay", 136, md5));
        assertFalse(FileUtils.checkApkFileLegal(game, apk.getPath(), "com.coolpad.other", 135, md5));
        assertFalse(FileUtils.checkApkFileLegal(game, apk.getPath(), "com.coolpad.pay", 135, FloatStandIn.md5(new byte[1])));
        Files.write(apk.toPath(), "not an apk".getBytes("UTF-8"));
        // Bytes that are not an APK fail even when the MD5 given matches them.
        assertFalse(FileUtils.checkApkFileLegal(game, apk.getPath(), "com.coolpad.pay", 135, FloatStandIn.md5("not an apk".getBytes("UTF-8"))));
    }

    @Test
    public void gameLifecycleThroughTheXYAdapterClearsTheMenuOnRestartAndResetsTheBallOnRotation() throws Exception {
        // The user is verified and known before the login runs through the game's own MainActivity
        // and XYTestSupport's password login.
        account.verifiedCoolIds.add("3" + "13700000005");
        account.coolIds.put("13700000005", "3" + "13700000005");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        XYTestSupport.passwordLogin(controller.get(), XYTestSupport.server(), "13700000005");
        idleUntil(() -> window(AssistantViewIds.assistantIcon) != null);
        tap(window(AssistantViewIds.assistantIcon));
        assertEquals(View.VISIBLE, window(AssistantViewIds.menuCoupon).getVisibility());

        // A stop and start of the game activity, then 1 s idle, leaves the open menu GONE.
        controller.pause().stop().start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, window(AssistantViewIds.menuCoupon).getVisibility());

        View ball = window(AssistantViewIds.assistantIcon);
        // Dragging 200 px right puts the ball on the right side, at a positive x.
        drag(ball, 100, 300, 300, 300);
        assertTrue(params(ball).x > 0);
        // Rotating to landscape brings the ball back to the left.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(game.getResources().getConfiguration());
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        int size = params(ball).width;
        int margin = game.getResources().getDimensionPixelSize(DimenIds.floatAssistantMargin);
        // On rotation, x becomes margin − (width/2 − size/2) and y becomes −30 % of the height.
        // For example, with width 800, size 100 and margin 10, x is 10 − (400 − 50) = −340.
        assertEquals(margin - (metrics.widthPixels / 2 - size / 2), params(ball).x);
        assertEquals(-(int) (metrics.heightPixels * 0.3), params(ball).y);
    }

    /** Downloads through the SDK's file client into the folder; returns "file" or the error code. */
    private static String download(String url, File dir) throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        // The callback writes the body to dir/f.png, so the directory passed decides whether the
        // write can succeed.
        OkHttpHelper.getInstance().enqueue(new Request.Builder().url(url).get().build(), new OkHttpFileCallback(dir.getPath(), "f.png") {
            @Override
            public void onSuccess(File file) {
                outcome.set("file");
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                outcome.set(errorInfo.getCode());
            }
        });
        idleUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void fileDownloadFailuresReachTheCallerAndFreeTheConnection() throws Exception {
        File plainFile = new File(game.getCacheDir(), "plain-file");
        Files.write(plainFile.toPath(), new byte[1]);
        // The target folder sits under a plain file, so it cannot be created; the failed write
        // reaches the caller as -102002.
        assertEquals("-102002", download(base + "/image/cover/a1.png", new File(plainFile, "sub")));

        // Reads the SDK's private file client by reflection to get its connection pool.
        Field field = OkHttpHelper.class.getDeclaredField("mOkHttpFileClient");
        field.setAccessible(true);
        ConnectionPool pool = ((OkHttpClient) field.get(OkHttpHelper.getInstance())).connectionPool();
        // In-use connections before the failing call, for comparison afterwards.
        int busy = pool.connectionCount() - pool.idleConnectionCount();
        StandInServer web = StandInServer.start(0);
        web.http.createContext("/missing", exchange -> StandInServer.send(exchange, 404, "text/plain", "missing".getBytes("UTF-8")));
        // A 404 reaches the caller with the status number as its code.
        assertEquals("404", download(web.baseUrl() + "/missing", game.getCacheDir()));
        // The in-use count must not grow past the one taken before, so the 404 leaves no
        // connection held.
        assertTrue("the error response is closed", pool.connectionCount() - pool.idleConnectionCount() <= busy);
        web.stop();
    }
}
