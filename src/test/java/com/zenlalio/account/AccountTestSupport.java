package com.zenlalio.account;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.sdk.common.utils.ServerUrlSetting;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Shared test plumbing: one stand-in server for the whole test JVM (the account hosts are fixed
 * when BaseHost first loads, so every test must talk to the same server), the server URL setting,
 * and idling the paused main looper until a condition holds.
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
}
