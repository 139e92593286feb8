package com.zenlalio.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.appdata.storage.Crc16;
import com.zenlalio.appdata.storage.AgentState;
import com.zenlalio.appdata.storage.EventDatabase;
import com.zenlalio.appdata.storage.FileUtil;
import com.zenlalio.sdk.common.utils.ServerUrlSetting;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.AppDataCollector;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppDataAgentTest {

    /**
     * App key given to initSDK; the first test expects the collector to receive it back as the
     * appKey header.
     */
    private static final String KEY = "0123456789abcdef0123456789abcdef";
    private StandInServer server;
    private AppDataCollector collector;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        collector = server.appData;
        ctx = RuntimeEnvironment.getApplication();
        // Written before initSDK; a later test expects the request URL to be this base URL plus
        // AppDataCollector.PATH.
        Settings.System.putString(ctx.getContentResolver(), ServerUrlSetting.KEY, server.baseUrl());
        AppDataAgent.initSDK(ctx, KEY, "test");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the loopers (their clock is faked) until the condition holds, for at most 30 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * Events stored in the database and still waiting for a flush.
     */
    private int pending() {
        return EventDatabase.getInstance(ctx).getEventCount();
    }

    /**
     * Packed files in the upload folder that are still waiting to be sent.
     */
    private int files() {
        return FileUtil.getUploadDir(ctx).list().length;
    }

    @Test
    public void eventRefusedLiveIsStoredThenFlushedAndUploaded() throws Exception {
        // Code 138 makes the collector refuse, so the live send fails and the event stays in the
        // database (pending becomes 1).
        collector.forcedCode = 138;
        AppDataAgent.onEvent(ctx, new AppEvent(ctx, 10L, "login"));
        await(() -> pending() == 1);

        // With code 0 the collector accepts, so the flush must leave no pending event and no
        // packed file behind.
        collector.forcedCode = 0;
        AppDataAgent.flushImmediately(ctx);
        await(() -> collector.events.size() == 1);
        Map<String, Object> event = collector.events.get(0);
        assertEquals("login", event.get("eventName"));
        await(() -> files() == 0);
        assertEquals(0, pending());
        assertEquals(KEY, collector.headers.get(0).get("appKey"));
    }

    @Test
    public void refusedUploadKeepsThePackedFile() throws Exception {
        collector.forcedCode = 138;
        AppDataAgent.onEvent(ctx, new AppEvent(ctx, 10L, "pay"));
        await(() -> pending() == 1);
        int before = collector.requests.get();

        AppDataAgent.flushImmediately(ctx);
        // With the collector still refusing, the test expects exactly three more requests after
        // the flush. After that the event has left the database, but its packed file remains and
        // the collector recorded no event.
        await(() -> collector.requests.get() == before + 3);
        assertEquals(0, pending());
        assertEquals(1, files());
        assertTrue(collector.events.isEmpty());
    }

    @Test
    public void pageEventUserIdClientIdAndServerChoice() throws Exception {
        AppDataAgent.setUserInfo(ctx, 42L, "qq");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppDataAgent.onResume(page);
        AppDataAgent.onPause(page);
        // One resume and pause of the same page produce a page-track event that is sent live, so
        // nothing stays pending.
        await(() -> !collector.events.isEmpty());
        assertEquals("EventType.PAGE_TRACK", collector.events.get(0).get("eventType"));
        assertEquals(Activity.class.getName(), collector.events.get(0).get("page"));
        assertEquals("42", collector.headers.get(0).get("uid"));
        assertEquals(0, pending());

        String id = AppDataAgent.getClientId(ctx);
        assertEquals(32, id.length());
        assertEquals(id, AppDataAgent.getClientId(ctx));
        // Clearing the saved device id does not change the client id. The agent then reports a
        // getCuidFromFile event as the second event.
        AgentState.saveDeviceId(ctx, null);
        assertEquals(id, AppDataAgent.getClientId(ctx));
        await(() -> collector.events.size() == 2);
        assertEquals("getCuidFromFile", collector.events.get(1).get("eventName"));

        String official = AppDataAgent.getServerUrl(ctx);
        AppDataAgent.setTestServer(ctx);
        assertEquals("http://appdata-test.api.accounts.example/appdata/upload", AppDataAgent.getServerUrl(ctx));
        assertEquals(server.baseUrl() + AppDataCollector.PATH, AgentState.getRequestUrl(ctx));
        AppDataAgent.setOffcialServer(ctx);
        assertEquals(official, AppDataAgent.getServerUrl(ctx));
    }

    @Test
    public void factoryEventIsFoundByTheTypeOfItsAppItems() throws Exception {
        // Only a type of 29 on an item of the app array counts: a top-level type of 29 does not,
        // and neither does a document with no app array.
        assertTrue(AppDataAgentController.isFactoryEvent(new JSONObject("{\"app\":[{\"eventName\":\"a\"},{\"type\":\"29\"}]}")));
        assertFalse(AppDataAgentController.isFactoryEvent(new JSONObject("{\"type\":\"29\",\"app\":[{\"type\":\"1\"}]}")));
        assertFalse(AppDataAgentController.isFactoryEvent(new JSONObject("{\"pay\":[]}")));
    }

    @Test
    public void crcIsFourHexDigitsOverEveryByteOfNonAsciiText() {
        // The two characters take six UTF-8 bytes, yet the result is still four hex digits.
        String crc = Crc16.crc16Hex("\u4e2d\u6587");
        assertEquals(crc, 4, crc.length());
        // "\u00e4" and "\u00e0" differ only in their second UTF-8 byte.
        assertNotEquals(Crc16.crc16Hex("\u00e4"), Crc16.crc16Hex("\u00e0"));
    }
}
