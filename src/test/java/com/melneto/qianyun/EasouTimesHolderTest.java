/*
 * These tests drive the static event holder and check the form-encoded POSTs it makes, as captured
 * by a LocalServer that proxy() puts in the path of plain HTTP. Each test first calls init(),
 * which pairs init with onResume, and tearDown turns debug off and stops the server, clearing the
 * proxy properties. Unsent events are read back as JSON text from the "easou_times" preferences,
 * keyed by request path. Methods run in name order so that a_ comes before any init.
 */
package com.melneto.qianyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LocalServer.waitFor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.LocalServer;

/**
 * The holder's state is static, so "a_" runs first, before any init.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EasouTimesHolderTest {
    private Context app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without proxy() the holder's fixed URLs would not reach this server.
        server = new LocalServer().proxy();
    }

    @After
    public void tearDown() {
        // Reset here so a test that turned debug on cannot send the next test's events to the test
        // host.
        EasouTimesHolder.setDebug(false);
        server.stop();
    }

    /**
     * onResume is part of setup, because events sent before it are not expected to arrive.
     */
    private void init() {
        EasouTimesHolder.init(app, "qn1", "g1");
        EasouTimesHolder.onResume();
    }

    /**
     * Gives the stored JSON for an unsent event, or "" when nothing is stored for that path;
     * checks use contains on JSON fragments.
     */
    private String pending(String key) {
        return app.getSharedPreferences("easou_times", Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void a_nothingIsSentBeforeInit() {
        EasouTimesHolder.bootEvent();
        EasouTimesHolder.sdkLoginEvent("early");
        EasouTimesHolder.setDebug(true);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        EasouTimesHolder.setDebug(false);

        init();
        EasouTimesHolder.bootEvent();
        server.last("/app/boot.do");
        // A count of exactly 1 shows that the boot and login events made before init were dropped,
        // not queued and sent later.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void bootEventPostsTheDevice() {
        init();
        EasouTimesHolder.bootEvent();

        LocalServer.Request boot = server.last("/app/boot.do");
        assertEquals("data.example", boot.host);
        // Map equality means any extra or missing form field fails the test.
        assertEquals(Map.of("GAME_QN", "qn1", "MAC", "02:00:00:00:00:00", "IMEI_OR_IDFA", "",
                "PHONE_OS", "a", "MOBILE_TYPE", Build.MODEL, "GAME_ID", "g1"), boot.form());
    }

    @Test
    public void roleAndLoginEventsPostTheirFields() {
        init();
        EasouTimesHolder.createdRoleEvent(1000L, "acc", "Nick", 7, "p1");
        EasouTimesHolder.enterGameEvent(2000L, "acc", 8, "p2", "u1");

        Map<String, String> role = server.last("/app/gamerole.do").form();
        assertEquals("acc", role.get("ACCOUNTS"));
        assertEquals("1000", role.get("REG_TIME"));
        assertEquals("Nick", role.get("NICKNAME"));
        assertEquals("7", role.get("SERVER_ID"));
        assertEquals("p1", role.get("playerId"));
        Map<String, String> login = server.last("/app/loginlog.do").form();
        assertEquals("acc", login.get("ACCOUNTS"));
        assertEquals("8", login.get("SERVER_ID"));
        assertEquals("p2", login.get("playerId"));
        assertEquals("2000", login.get("LOGIN_TIME"));
        assertEquals("u1", login.get("uuid"));
        assertEquals("g1", login.get("GAME_ID"));
    }

    @Test
    public void sdkLoginIsSentOncePerAccount() {
        init();
        EasouTimesHolder.sdkLoginEvent("acc");
        assertEquals("acc", server.last("/app/sdkuser.do").form().get("ACCOUNTS"));
        EasouTimesHolder.sdkLoginEvent("acc");
        EasouTimesHolder.sdkLoginEvent("other");

        // The repeated "acc" makes no request, so a count of 2 means the repeat was skipped and
        // "other" was sent.
        waitFor(() -> server.count("/app/sdkuser.do") == 2);
        assertEquals("other", server.last("/app/sdkuser.do").form().get("ACCOUNTS"));
    }

    @Test
    public void failedOrOfflineSendIsKeptUntilResumeGets200() {
        init();
        // A 500 answer makes the send fail, and the event is then kept under its path.
        server.answer("/app/gamerole.do", 500, "down");
        EasouTimesHolder.createdRoleEvent(1000L, "acc", "Nick", 7, "p1");
        waitFor(() -> pending("/app/gamerole.do").contains("\"SERVER_ID\":\"7\""));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network reads as offline, so the boot event is stored without any request
        // being made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EasouTimesHolder.bootEvent();
        waitFor(() -> pending("/app/boot.do").contains("\"GAME_ID\":\"g1\""));
        assertEquals(0, server.count("/app/boot.do"));
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // The resume resends both stored events: boot gets 200 and its entry is cleared, while
        // gamerole gets 500 again, so it stays stored and its count reaches 2.
        EasouTimesHolder.onResume();
        assertEquals("g1", server.last("/app/boot.do").form().get("GAME_ID"));
        waitFor(() -> server.count("/app/gamerole.do") == 2);
        waitFor(() -> pending("/app/boot.do").isEmpty());
        assertTrue(pending("/app/gamerole.do").contains("\"NICKNAME\":\"Nick\""));

        // With the path now answering 200, the next resume clears the last stored event.
        server.answer("/app/gamerole.do", 200, "ok");
        EasouTimesHolder.onResume();
        assertEquals("7", server.last("/app/gamerole.do").form().get("SERVER_ID"));
        waitFor(() -> pending("/app/gamerole.do").isEmpty());
    }

    @Test
    public void debugSendsToTheTestBaseAndPauseStopsThePool() {
        init();
        EasouTimesHolder.setDebug(true);
        // The toast is posted to the main looper, which waitFor idles.
        waitFor(() -> "this is test env".equals(ShadowToast.getTextOfLatestToast()));

        // After a pause, the login event sends nothing even after the resume, while a boot sent
        // after the resume goes to the debug host.
        EasouTimesHolder.onPause();
        EasouTimesHolder.sdkLoginEvent("paused");
        EasouTimesHolder.onResume();
        EasouTimesHolder.bootEvent();
        assertEquals("test.data.example", server.last("/app/boot.do").host);
        assertEquals(0, server.count("/app/sdkuser.do"));
    }
}
