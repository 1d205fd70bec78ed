/*
 * Robolectric tests for the shell activity. Each test launches IxbetroActivity, which registers
 * the shell functions, then drives them by function id through IxbetroCom while a LocalServer
 * records and answers the HTTP calls. They cover the config answers, the bridge login for identity
 * and its failure toasts, start-up and game stats, voice upload and its failures, and posting and
 * clearing notifications.
 */
package com.ixbetro.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LocalServer.waitFor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gauss.RecorderListenerRegister;
import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.listener.ToCallShell;
import com.ixbetro.shell.listener.impl.GetConfigListener;
import com.ixbetro.shell.services.AlarmReceiver;
import com.ixbetro.shell.stat.GameStatData;
import com.ixbetro.shell.utils.NotifyUtil;
import com.ixbetro.shell.utils.UploadUtil;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import engine.GameEngineStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class IxbetroActivityTest {
    private IxbetroActivity activity;
    private LocalServer server;
    private MofangAPI.LoginDelegate sdk;

    @Before
    public void setUp() throws Exception {
        // The server is set up before the activity, so it is in place for any request the activity
        // makes; tearDown stops it after each test.
        server = new LocalServer().proxy();
        // setup() runs onCreate, which initialises the helper and the login SDK and registers the
        // three shell functions.
        activity = Robolectric.buildActivity(IxbetroActivity.class).setup().get();
        sdk = MofangAPI.getLoginDelegate();
        // The recorded game calls and recorder events live in static lists, so they are cleared
        // here to give each test an empty start.
        GameEngineStandIn.calls.clear();
        RecorderListenerRegister.events.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Goes through the same id lookup the game uses, where an unregistered id would answer an
     * empty string.
     */
    private static String call(ToCallShell function, String arg) {
        return IxbetroCom.callShellFunction(function.getValue(), arg);
    }

    /**
     * Idles the main looper first, so any toast posted there has already been shown.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void getConfigAnswersSeededDeviceAndConfigNames() {
        // gameName stays empty until a listener is given one, and a name the listener does not
        // know also answers empty.
        assertEquals("", call(ToCallShell.ToShell_GetConfig, "gameName"));
        String uuid = call(ToCallShell.ToShell_GetConfig, "uuid");
        // 36 characters is the length of the standard UUID text form.
        assertEquals(36, uuid.length());
        // The device id comes back empty in this environment.
        assertEquals("", call(ToCallShell.ToShell_GetConfig, "imei"));
        // This is the MAC the test runtime's Wi-Fi connection info reports.
        assertEquals("02:00:00:00:00:00", call(ToCallShell.ToShell_GetConfig, "mac"));
        // StatUrl answers from the test's config, the same address statStepOfStartUp posts to.
        assertEquals("http://stat.game.example/stat", call(ToCallShell.ToShell_GetConfig, "StatUrl"));
        assertEquals("", call(ToCallShell.ToShell_GetConfig, "noSuchKey"));

        // A second launch must not change the uuid, which Config keeps as one instance and also
        // stores in preferences.
        Robolectric.buildActivity(IxbetroActivity.class).setup();
        assertEquals(uuid, call(ToCallShell.ToShell_GetConfig, "uuid"));

        // A fresh listener answers the values given to putGameName and putPushService by their
        // names.
        GetConfigListener listener = new GetConfigListener();
        listener.putGameName("Dragon");
        listener.putPushService("userId", "u7");
        assertEquals("Dragon", listener.toCall("gameName"));
        assertEquals("u7", listener.toCall("userId"));
    }

    @Test
    public void getIdentityLogsInThroughTheBridgeAndTellsTheGame() throws Exception {
        // The login params supply the token and the bridge address, and isOpenStat 1 on server 5
        // is expected to switch IxbetroHelper.isGameStat on.
        sdk.setLoginParams(Map.of("token", "t1", "url", server.url("/bridge")));
        sdk.setServerInfo(5, new JSONObject().put("isOpenStat", 1));
        String body = "{\"code\":\"0\",\"identityId\":\"id42\"}";
        // A code of "0" together with an identityId is the bridge's success answer.
        server.answer("/bridge", 200, body);

        // The shell call answers an empty string at once, while the login runs in the background,
        // hence the waitFor calls below.
        assertEquals("", call(ToCallShell.ToShell_GetIdentity, "5"));

        // The game receives IdentityResult with the raw bridge body, recorded as id:data.
        waitFor(() -> GameEngineStandIn.calls.contains(ToCallGame.IdentityResult.getValue() + ":" + body));
        Map<String, String> form = server.last("/bridge").form();
        // The bridge form carries the server id given as the argument and the login token.
        assertEquals("5", form.get("serverId"));
        assertEquals("t1", form.get("token"));
        // The identity reaches the activity through onLoginCompleted.
        assertEquals("id42", activity.getIdentityId());
        waitFor(() -> IxbetroHelper.isGameStat);
    }

    @Test
    public void getIdentityFailuresShowTheirToasts() {
        // An empty server argument is refused before any request is made.
        call(ToCallShell.ToShell_GetIdentity, "");
        assertEquals("Please select a server", toast());

        call(ToCallShell.ToShell_GetIdentity, "5");
        // With no login params the session counts as expired, and exactly one new SDK login is
        // requested.
        assertEquals("Session expired, please log in again", toast());
        assertEquals(1, sdk.getLoginRequests());

        // With an address but no token the request is still sent, and a 500 reply maps to the
        // connection toast, which is polled because it comes later.
        sdk.setLoginParams(Map.of("url", server.url("/bridge")));
        server.answer("/bridge", 500, "");
        call(ToCallShell.ToShell_GetIdentity, "5");
        waitFor(() -> "Could not connect to the login server".equals(ShadowToast.getTextOfLatestToast()));

        // A 200 reply carrying a non-zero code maps to the login-failed toast.
        server.answer("/bridge", 200, "{\"code\":\"3\"}");
        call(ToCallShell.ToShell_GetIdentity, "5");
        waitFor(() -> "Login to the server failed".equals(ShadowToast.getTextOfLatestToast()));
        // None of these failures reaches the game or sets an identity.
        assertTrue(GameEngineStandIn.calls.isEmpty());
        assertNull(activity.getIdentityId());
    }

    @Test
    public void startUpStepsAndGameStepsCarryTheSession() {
        // The post is sent in the background, and its form must match StepStat field for field,
        // with both channel codes 1 from the test config.
        IxbetroHelper.statStepOfStartUp(StepStat.StepType.BridgeLogin);
        Map<String, String> step = Map.of("action", "startUpStep", "uuid", Config.instance().uuid,
                "step", "BridgeLogin", "qdCode1", "1", "qdCode2", "1");
        waitFor(() -> server.requests.stream().anyMatch(r -> "stat.game.example".equals(r.host)
                && "/stat".equals(r.path) && step.equals(r.form())));

        // The selected server and a completed login feed the server and identity fields of the
        // game stat through the activity.
        sdk.setSelectServerId(9);
        EventArgs login = new EventArgs();
        login.addEventData("identityId", "id9");
        MofangAPI.getLoginHandler().onLoginCompleted(login);
        // The step passed to obtain appears as the step field.
        String params = GameStatData.obtain(4).toHttpParams().toString();
        assertTrue(params, params.contains("serverId=9") && params.contains("identityId=id9") && params.contains("step=4"));
    }

    @Test
    public void voiceUploadMovesTheFileAndTellsTheGame() throws Exception {
        // voiceUrl comes from server 5's info and server 5 is selected, so the upload goes there
        // with serverid=5 in the query.
        sdk.setServerInfo(5, new JSONObject().put("voiceUrl", server.url("/voice")));
        sdk.setSelectServerId(5);
        sdk.setPlayerInfo("playerId", "p1");
        File recording = new File(activity.getCacheDir(), "rec.spx");
        Files.write(recording.toPath(), "voice".getBytes(StandardCharsets.UTF_8));
        server.answer("/voice", 200, "{\"ret\":\"success\",\"filename\":\"x.spx\"}");

        // The checks below follow without waitFor, so the upload, the file move and the game call
        // are done by the time this returns.
        UploadUtil.uploadRecorderFile2Server(recording.getPath(), 42L);

        LocalServer.Request upload = server.last("/voice");
        assertEquals("serverid=5", upload.query);
        // The request body is the raw bytes of the recording file.
        assertEquals("voice", new String(upload.body, StandardCharsets.UTF_8));
        // On success the recording moves into the voice folder under the server's file name, and
        // the cache copy is gone.
        assertTrue(new File(UploadUtil.voicePath() + "x.spx").exists());
        assertFalse(recording.exists());
        // The game receives RecorderSend2Server with the local and server names and the time given
        // to the upload.
        assertEquals("2:{\"local\":\"x.spx\",\"server\":\"x.spx\",\"time\":42 }", GameEngineStandIn.calls.get(0));
    }

    @Test
    public void voiceUploadFailuresCancelTheRecording() throws Exception {
        sdk.setServerInfo(5, new JSONObject().put("voiceUrl", server.url("/voice")));
        sdk.setSelectServerId(5);
        File recording = new File(activity.getCacheDir(), "rec.spx");
        Files.write(recording.toPath(), "voice".getBytes(StandardCharsets.UTF_8));
        String path = recording.getPath();

        // Three failing answers follow: a ret other than success, an HTTP 500, and a server file
        // name with a parent-directory part.
        server.answer("/voice", 200, "{\"ret\":\"full\"}");
        UploadUtil.uploadRecorderFile2Server(path, 42L);
        server.answer("/voice", 500, "down");
        UploadUtil.uploadRecorderFile2Server(path, 42L);
        server.answer("/voice", 200, "{\"ret\":\"success\",\"filename\":\"../x.spx\"}");
        UploadUtil.uploadRecorderFile2Server(path, 42L);

        // Two recorder events are recorded in all across the three failures, and the second
        // cancels this recording's path.
        assertEquals(2, RecorderListenerRegister.events.size());
        assertEquals("recorderCancel:" + path, RecorderListenerRegister.events.get(1));
        // Each failure still reports to the game: an empty server name with the given time, then
        // time 10 after the HTTP error, then the returned name with the given time.
        assertEquals("2:{\"local\":\"" + path + "\",\"server\":\"\",\"time\":42 }", GameEngineStandIn.calls.get(0));
        assertEquals("2:{\"local\":\"" + path + "\",\"server\":\"\",\"time\":10 }", GameEngineStandIn.calls.get(1));
        assertEquals("2:{\"local\":\"" + path + "\",\"server\":\"../x.spx\",\"time\":42 }", GameEngineStandIn.calls.get(2));
        // None of the failures moves or deletes the recording.
        assertTrue(recording.exists());
    }

    @Test
    public void alarmBroadcastPostsANotificationThatNotifyUtilClears() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // AlarmReceiver turns the broadcast extras into a notification, using index as the
        // notification id and name and description as title, text and ticker.
        activity.sendBroadcast(new Intent(AlarmReceiver.broadcast_action)
                .putExtra("index", 3).putExtra("name", "Boss").putExtra("description", "The boss is up"));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(manager).getNotification(3);
        assertEquals("The boss is up", notification.tickerText.toString());
        assertEquals("Boss", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The boss is up", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.contentIntent);

        // A broadcast with another action posts nothing, so only ids 3 and 5 remain.
        new AlarmReceiver().onReceive(activity, new Intent("other.action").putExtra("index", 4));
        NotifyUtil.createNotification(activity, 5, "A", "B");
        assertEquals(2, shadowOf(manager).size());
        // clearNotification removes one notification by id, and clearAllNotification then removes
        // the rest.
        NotifyUtil.clearNotification(activity, 3);
        assertNull(shadowOf(manager).getNotification(3));
        NotifyUtil.clearAllNotification(activity);
        assertEquals(0, shadowOf(manager).size());
    }
}
