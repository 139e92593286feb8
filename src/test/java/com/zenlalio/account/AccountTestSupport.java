package com.zenlalio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.zenlalio.account.auth.AuthCodeApi;
import com.zenlalio.account.auth.OnAuthCodeListener;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.view.login.DefaultActivity;
import com.zenlalio.account.view.login.smspwd.SmsPwdDialogFragment;
import com.zenlalio.sdk.common.utils.ServerUrlSetting;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.AccountStandIn;
import standin.StandInServer;

/**
 * Shared test plumbing: one stand-in server for the whole test JVM (the account hosts are fixed
 * when BaseHost first loads, so every test must talk to the same server), the server URL setting,
 * idling the paused main looper until a condition holds, and the login steps of the account SDK.
 */
public final class AccountTestSupport {

    private static StandInServer server;

    private AccountTestSupport() {
    }

    /**
     * The shared stand-in server, started on first use; points "key_server_base_url" at it for this
     * test, and the SDK's cached Application (AppUtils) at this test's one, so the SDK's stored
     * login and settings start empty as in a fresh process.
     */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), ServerUrlSetting.KEY, server.baseUrl());
        Field cached = AppUtils.class.getDeclaredField("sApp");
        cached.setAccessible(true);
        cached.set(null, app);
        return server;
    }

    /** Runs the main looper (its clock moves 100 ms a turn) until the condition holds, for at most 20 s of real time. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.call()) {
            assertTrue("timed out waiting", System.nanoTime() < deadline);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Records what getAuthCode reports: "code:<authCode>", "error:<code>:<message>" or "cancel". */
    public static final class AuthResult extends AtomicReference<String> implements OnAuthCodeListener {
        @Override
        public void onSuccess(String authCode) {
            set("code:" + authCode);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            set("error:" + errorInfo.getCode() + ":" + errorInfo.getMessage());
        }

        @Override
        public void onCancel() {
            set("cancel");
        }

        /** Idles until a result is recorded and returns it. */
        public String await() throws Exception {
            idleUntil(() -> get() != null);
            return get();
        }

        /** Idles until a result is recorded; returns the auth code, or the whole text where it is none. */
        public String code() throws Exception {
            String result = await();
            return result.startsWith("code:") ? result.substring("code:".length()) : result;
        }
    }

    /** The DefaultActivity that getAuthCode started from the game activity. */
    public static DefaultActivity loginHost(Activity game) throws Exception {
        idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(DefaultActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** The SMS/password dialog on the login activity. */
    public static SmsPwdDialogFragment loginDialog(DefaultActivity host) throws Exception {
        String tag = "DefaultActivity_SmsAndPwdDialog";
        idleUntil(() -> host.getFragmentManager().findFragmentByTag(tag) != null);
        return (SmsPwdDialogFragment) host.getFragmentManager().findFragmentByTag(tag);
    }

    /** Logs in by SMS in the login dialog that the SDK opens from the game activity. */
    public static void smsLogin(Activity game, AccountStandIn account, String phone) throws Exception {
        SmsPwdDialogFragment dialog = loginDialog(loginHost(game));
        dialog.smsTab.performClick();
        dialog.agreeCheckBox.setChecked(true);
        dialog.phoneInput.setText(phone);
        dialog.getSmsButton.performClick();
        idleUntil(() -> account.smsCodes.containsKey(phone));
        dialog.smsCodeInput.setText(account.smsCodes.get(phone));
        dialog.loginButton.performClick();
    }

    /** getAuthCode on the game activity with an SMS login of the phone (coolId "3" + phone); returns the auth code. */
    public static String smsAuthCode(Activity game, AccountStandIn account, String phone) throws Exception {
        AuthResult result = new AuthResult();
        account.coolIds.put(phone, "3" + phone);
        AuthCodeApi.createAuthCodeApi(game, "10001").getAuthCode(result);
        smsLogin(game, account, phone);
        String code = result.code();
        assertEquals("3" + phone, account.authCodes.get(code));
        return code;
    }

    /** Password login in the login dialog. */
    public static void passwordLogin(SmsPwdDialogFragment dialog, String phone, String password) {
        dialog.phoneInput.setText(phone);
        dialog.pwdInput.setText(password);
        dialog.agreeCheckBox.setChecked(true);
        dialog.loginButton.performClick();
    }
}
