/*
 * Robolectric tests that drive AuthCodeApi.getAuthCode through the SDK's login activity, dialogs
 * and loading chain against a local account server, and check that the auth code handed back maps
 * on the server to the expected coolId. setUp builds a fresh host activity and api for each test,
 * while the server comes from AccountTestSupport, so tearDown turns its anti-addiction and forced
 * app-data code back off. Other tests cover the cached account data, logout, the analytics events,
 * the saved promoter setting and lifecycle edge cases. Because the login button and getAuthCode
 * accept only one call per second of real time, tests sleep 1001 ms between repeated attempts.
 */
package com.zenlalio.account;

import static com.zenlalio.account.AccountTestSupport.idleUntil;
import static com.zenlalio.account.AccountTestSupport.loginDialog;
import static com.zenlalio.account.AccountTestSupport.loginHost;
import static com.zenlalio.account.AccountTestSupport.passwordLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.TextView;

import com.zenlalio.account.AccountTestSupport.AuthResult;
import com.zenlalio.account.auth.AuthCodeApi;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.data.cache.CacheDataRepo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.FragmentUtils;
import com.zenlalio.account.view.loading.MenuLoadingDialogFragment;
import com.zenlalio.account.view.login.DefaultActivity;
import com.zenlalio.account.view.login.auth.AuthConfirmDialogFragment;
import com.zenlalio.account.view.login.smspwd.SmsPwdDialogFragment;
import com.zenlalio.appdata.AppDataAgent;
import com.zenlalio.appdata.storage.EventDatabase;
import com.zenlalio.sdk.common.utils.AccountViewIds;
import com.zenlalio.sdk.common.utils.EncryptUtils;
import com.zenlalio.sdk.common.utils.LocalDataHelper;
import com.zenlalio.sdk.common.utils.ViewIds;
import com.zenlalio.sdk.promoter.GameAuthApi;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import standin.AccountStandIn;
import standin.StandInServer;

/** The login jobs from AuthCodeApi.getAuthCode to the auth code, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private StandInServer server;
    private AccountStandIn account;
    private Activity game;
    private AuthCodeApi api;
    /**
     * Collects getAuthCode's outcome; tests clear it with set(null) before each call so they see
     * only that call's outcome.
     */
    private final AuthResult result = new AuthResult();

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.server();
        account = server.account;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts from an api created for app id "10001" on the plain host activity.
        api = AuthCodeApi.createAuthCodeApi(game, "10001");
    }

    @After
    public void tearDown() {
        // These flags live on the server object that AccountTestSupport hands out, so they are
        // reset to keep one test's settings out of the next.
        account.antiAddiction = false;
        server.appData.forcedCode = 0;
    }

    /** Starts getAuthCode and opens the login activity the SDK launches. */
    private DefaultActivity startAuth() throws Exception {
        result.set(null);
        api.getAuthCode(result);
        // getAuthCode launches the SDK's login activity, and loginHost returns that
        // DefaultActivity.
        return loginHost(game);
    }

    private SmsPwdDialogFragment openLoginDialog() throws Exception {
        return loginDialog(startAuth());
    }

    private DialogFragment dialog(Activity activity, String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private String loadingText() {
        // Returns null while no loading dialog is shown under this tag, otherwise the text of its
        // loading view.
        DialogFragment loading = dialog(game, "AuthCodeApiImpl_MenuLoadingDialog");
        return loading == null ? null : ((TextView) loading.getDialog().findViewById(AccountViewIds.loadingTextId)).getText().toString();
    }

    private String registerPassword(String phone, String password) {
        // The server compares MD5 hashes, so the hash is stored while the plain password is
        // returned for typing into the dialog.
        account.passwords.put(phone, EncryptUtils.getMD5String(password));
        return password;
    }

    @Test
    public void smsLoginGivesTheStandInsAuthCode() throws Exception {
        SmsPwdDialogFragment dialog = openLoginDialog();
        // With the SMS tab chosen and the agreement ticked but no phone, the click only shows a
        // toast, and the button keeps its idle label.
        dialog.smsTab.performClick();
        dialog.agreeCheckBox.setChecked(true);
        dialog.loginButton.performClick();
        idleUntil(() -> "手机号不能为空".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("登录", dialog.loginButton.getText().toString());

        dialog.phoneInput.setText("13800138000");
        dialog.getSmsButton.performClick();
        // Waits until the server has issued a code for this phone, then types exactly that code.
        idleUntil(() -> account.smsCodes.containsKey("13800138000"));
        dialog.smsCodeInput.setText(account.smsCodes.get("13800138000"));
        Thread.sleep(1001); // the button takes one click a second (real time)
        dialog.loginButton.performClick();

        idleUntil(() -> loadingText() != null);
        // The loading text masks the middle four digits: 13800138000 shows as 138****8000.
        assertEquals("正在登录 138****8000", loadingText());
        String code = result.code();
        // The returned code must be one the server issued for this phone's coolId.
        assertEquals(account.coolIds.get("13800138000"), account.authCodes.get(code));
    }

    @Test
    public void passwordLoginChecksTheStoredPassword() throws Exception {
        String password = registerPassword("13900139000", "secret123");
        SmsPwdDialogFragment dialog = openLoginDialog();
        // The wrong password only raises a toast; after the one-second pause the same dialog is
        // used again with the right one.
        passwordLogin(dialog, "13900139000", "wrong-pass");
        idleUntil(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        Thread.sleep(1001);
        passwordLogin(dialog, "13900139000", password);
        String code = result.code();
        assertEquals(account.coolIds.get("13900139000"), account.authCodes.get(code));
    }

    @Test
    public void accountAppLoginConfirmsOrCancelsOnTheSheet() throws Exception {
        // Registers an installed package with an AuthActivity that answers ACTION_FULL_CHECK_AUTH
        // in the default category, so the SDK takes the account-app login path instead of its own
        // dialog.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.zenlalio.android.account";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        packages.installPackage(app);
        ComponentName auth = new ComponentName(app.packageName, app.packageName + ".AuthActivity");
        packages.addActivityIfNotPresent(auth);
        IntentFilter filter = new IntentFilter("com.zenlalio.android.account.ACTION_FULL_CHECK_AUTH");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(auth, filter);
        account.tokens.put("account-app-token", "30000001"); // the account app's own sign-in

        // First pass cancels the confirmation sheet with back, second pass confirms it; both start
        // a new getAuthCode.
        for (boolean confirm : new boolean[]{false, true}) {
            DefaultActivity host = startAuth();
            // The SDK starts the account app's activity for a result, addressed to that app's
            // package.
            ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
            assertEquals(auth.getPackageName(), request.intent.getPackage());
            Intent answer = new Intent().putExtra("resultType", 0).putExtra("phone", "13700137000")
                    .putExtra("coolId", "30000001").putExtra("serviceToken", "account-app-token");
            // Answers with result code 6402 and the phone, coolId and token the server knows from
            // the account app's sign-in.
            shadowOf(host).receiveResult(request.intent, 6402, answer);
            idleUntil(() -> dialog(game, "LoginProxy_AuthConfirmDialog") != null);
            DialogFragment sheet = dialog(game, "LoginProxy_AuthConfirmDialog");
            Button use = sheet.getDialog().findViewById(ViewIds.confirmButton);
            // The confirm button shows the phone masked, 13700137000 as 137****7000.
            assertEquals("使用 137****7000 登录", use.getText().toString());
            if (confirm) {
                use.performClick();
                assertEquals("30000001", account.authCodes.get(result.code()));
            } else {
                // Back on the sheet ends the call with "cancel".
                sheet.getDialog().onBackPressed();
                assertEquals("cancel", result.await());
                Thread.sleep(1001); // getAuthCode takes one call a second
            }
        }
    }

    /** Anti-addiction on, login allowed with no time limit, and the phone's account, coolId, verified. */
    private void verifiedUserUnderAntiAddiction(String phone, String coolId) {
        account.antiAddiction = true;
        account.canLoginStatus = 0;
        account.canLoggedTime = -1;
        account.coolIds.put(phone, coolId);
        account.verifiedCoolIds.add(coolId);
    }

    @Test
    public void loadingChainWithAntiAddictionForAVerifiedUserAfterSwitchingAccount() throws Exception {
        verifiedUserUnderAntiAddiction("13600136000", "40000001");
        // First logs in with a second phone, 13600136001, then taps the switch link on the loading
        // dialog, which reopens the login activity.
        passwordLogin(openLoginDialog(), "13600136001", registerPassword("13600136001", "secret000"));
        idleUntil(() -> loadingText() != null);
        dialog(game, "AuthCodeApiImpl_MenuLoadingDialog").getDialog().findViewById(AccountViewIds.switchTextId).performClick();

        // Logs in again with the verified phone; the loading text then shows that phone, and the
        // code maps to its coolId.
        passwordLogin(loginDialog(loginHost(game)), "13600136000", registerPassword("13600136000", "secret456"));
        idleUntil(() -> "正在登录 136****6000".equals(loadingText()));
        assertEquals("40000001", account.authCodes.get(result.code()));
        // The loading chain has filled the cache: anti-addiction on, the nickname built from the
        // coolId, the download app, the canLoggedTime of -1 the server set, and as many
        // copywriting entries as the server holds.
        CacheDataRepo cache = CacheDataRepo.getInstance();
        assertTrue(cache.hasAntiAddiction());
        assertEquals("用户40000001", cache.getAccountInfo().getNickname());
        assertEquals("com.coolpad.pay", cache.getDownloadAppDetail().getPackageName());
        assertEquals(-1, cache.getVerifiedConfig().getCanLoggedTime());
        assertEquals(account.copywriting.size(), cache.getVerifiedConfig().getInternalCopywriting().size());
    }

    @Test
    public void loadingChainStepsAnsweringWithoutDataEndTheLoading() throws Exception {
        verifiedUserUnderAntiAddiction("13600136100", "40000101");
        SmsPwdDialogFragment dialog = openLoginDialog();
        try {
            // Paths in noData get an answer without data; for the activity list the chain still
            // ends in an auth code with an empty list.
            account.noData.add("/api/rest/activity"); // no activities: the chain goes on without any
            passwordLogin(dialog, "13600136100", registerPassword("13600136100", "secret100"));
            assertEquals("40000101", account.authCodes.get(result.code()));
            assertTrue(CacheDataRepo.getInstance().getActivityList().isEmpty());

            account.noData.clear();
            account.noData.add("/api/rest/user/checkIfVerified");
            Thread.sleep(1001); // getAuthCode takes one call a second
            result.set(null);
            // assertTrue here takes the outcome string from await() as its failure message and
            // checks that it matches the -102002 error for the verification step.
            api.getAuthCode(result); // the stored login goes straight to the loading chain
            assertTrue(result.await(), result.get().matches("error:-102002:.*if verify empty"));

            account.noData.clear();
            // Same as above for the verified-config step, whose missing copywriting ends the chain
            // with its own -102002 message.
            account.noData.add("/api/rest/user/verifiedConfig");
            Thread.sleep(1001);
            result.set(null);
            api.getAuthCode(result);
            assertTrue(result.await(), result.get().matches("error:-102002:.*error copywriting=null"));
        } finally {
            // Cleared in finally so a failed assertion cannot leave later tests without data.
            account.noData.clear();
        }
    }

    @Test
    public void logoutReachesTheStandInAndClearsTheAccount() throws Exception {
        passwordLogin(openLoginDialog(), "13500135000", registerPassword("13500135000", "secret789"));
        // Waits for the login's outcome before reading the stored service info.
        result.await();
        ServiceInfo loggedIn = LocalDataHelper.getInstance().getLocalServiceInfo();
        assertEquals("13500135000", loggedIn.getPhone());

        // logout clears the local and cached service info before returning, but the server drops
        // the token asynchronously, hence the wait.
        api.logout();
        assertNull(LocalDataHelper.getInstance().getLocalServiceInfo());
        assertNull(CacheDataRepo.getInstance().getServiceInfo());
        idleUntil(() -> account.coolIdOf(loggedIn.getServiceToken()) == null);
    }

    @Test
    public void statisticsEventsReachTheAnalyticsDatabase() throws Exception {
        server.appData.forcedCode = 138; // the collector refuses live uploads, so the agent keeps them
        // The api is created again with the code already forced, so events it reports from here on
        // are refused and kept in the database.
        api = AuthCodeApi.createAuthCodeApi(game, "10001");
        SmsPwdDialogFragment dialog = openLoginDialog();
        // Closing the login dialog ends the call with "cancel".
        dialog.getView().findViewById(ViewIds.closeButton).performClick();
        assertEquals("cancel", result.await());

        idleUntil(() -> {
            // All stored events are searched as one string for the launch, the game-auth cancel
            // and the SDK tag.
            String events = String.valueOf(EventDatabase.getInstance(RuntimeEnvironment.getApplication()).getAllEvents().values());
            // the game-auth cancel is reported last (after the login's own cancel): all are stored then
            return events.contains("launch") && events.contains("\"eventName\":\"game-auth\",\"type\":\"cancel\"")
                    && events.contains("CPCommon_CPGameSdk");
        });
        server.appData.forcedCode = 0; // then they go on to the collector, leaving the database empty
        // Sends the stored events now that the collector accepts them; the database count then
        // falls to 0.
        AppDataAgent.flushImmediately(RuntimeEnvironment.getApplication());
        idleUntil(() -> EventDatabase.getInstance(RuntimeEnvironment.getApplication()).getEventCount() == 0);
        idleUntil(() -> server.appData.events.toString().contains("game-auth")); // the SDK's app key is accepted
    }

    @Test
    public void savedPromoterSettingStartsTheLoginOnceThoughTheChannelConfigAnswers() throws Exception {
        account.antiAddiction = true;
        account.coolIds.put("13600136100", "313600136100");
        account.verifiedCoolIds.add("313600136100");
        // Reflection puts a proxy into the private promoter field; it answers getChannelId with
        // "00001" and every other method with null.
        Field promoter = CommonConfig.class.getDeclaredField("mPromoterGameAuthApi");
        promoter.setAccessible(true);
        // a promoter plugin that only names its channel; the saved setting keeps the SDK's own login
        promoter.set(CommonConfig.getInstance(), Proxy.newProxyInstance(GameAuthApi.class.getClassLoader(),
                new Class<?>[]{GameAuthApi.class}, (proxy, method, args) -> "getChannelId".equals(method.getName()) ? "00001" : null));
        try {
            // The saved setting "false" keeps the SDK's own login even though a promoter is
            // present.
            LocalDataHelper.getInstance().setSupportPromoterType("false");
            result.set(null);
            AuthCodeApi.createAuthCodeApi(game, "10001").getAuthCode(result);
            // Waits until the SDK has started its login activity.
            idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
            long started = System.nanoTime();
            // After a second of real time, in which the channel config answers, result is still
            // null, so no second login finished the call on its own.
            idleUntil(() -> System.nanoTime() - started > TimeUnit.SECONDS.toNanos(1)); // the channel config answers meanwhile
            assertNull(result.get());
            // Completing the one open login gives the code for this phone's coolId.
            AccountTestSupport.smsLogin(game, account, "13600136100");
            assertEquals("313600136100", account.authCodes.get(result.code()));
        } finally {
            // Puts the field back to null in finally so later tests see no promoter.
            promoter.set(CommonConfig.getInstance(), null);
        }
    }

    @Test
    public void loadingDialogWithoutALoginClosesItself() throws Exception {
        // With the cache cleared and null passed to newInstance, the loading dialog has no login
        // to show and must remove itself once the looper idles.
        CacheDataRepo.getInstance().clearAllData();
        FragmentManager fragments = game.getFragmentManager();
        FragmentUtils.showDialogFragment(fragments, MenuLoadingDialogFragment.newInstance(null), "AuthCodeApiImpl_MenuLoadingDialog");
        fragments.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertNull(dialog(game, "AuthCodeApiImpl_MenuLoadingDialog"));
    }

    @Test
    public void loginHostStartedWithoutALoginTypeIsCreatedAndFinishes() throws Exception {
        Field called = Activity.class.getDeclaredField("mCalled"); // checked by the framework after onCreate
        called.setAccessible(true);
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), DefaultActivity.class);
        // Tried with no loginType extra and with an empty one; both must run super.onCreate and
        // then finish.
        for (Intent intent : new Intent[]{bare, new Intent(bare).putExtra("loginType", "")}) {
            DefaultActivity host = Robolectric.buildActivity(DefaultActivity.class, intent).create().get();
            assertTrue("super.onCreate called", (Boolean) called.get(host));
            assertTrue(host.isFinishing());
        }
    }

    /**
     * Does nothing; the test below only checks that the sheet is dismissed.
     */
    private final AuthConfirmDialogFragment.ConfirmListener confirmListener = new AuthConfirmDialogFragment.ConfirmListener() {
        @Override
        public void onConfirm() {
        }

        @Override
        public void onAuthCancel() {
        }
    };

    @Test
    public void confirmSheetRecreatedByTheSystemClosesOnBack() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FragmentUtils.showDialogFragment(controller.get().getFragmentManager(),
                AuthConfirmDialogFragment.newInstance("", "13700137000", confirmListener), "LoginProxy_AuthConfirmDialog");
        controller.get().getFragmentManager().executePendingTransactions();
        // recreate destroys the activity and builds a new one, so the sheet found afterwards is
        // the one the framework restored, and back must still remove it.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        dialog(controller.get(), "LoginProxy_AuthConfirmDialog").getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(dialog(controller.get(), "LoginProxy_AuthConfirmDialog"));
    }
}
