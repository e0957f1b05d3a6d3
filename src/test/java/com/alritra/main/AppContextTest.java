/*
 * Robolectric tests of the application class: how GA events are formatted, which tracking ids the
 * SDK parameters carry, the BI record posted over HTTP, the enter-game event, Bugly start-up, the
 * network-type codes and the low-memory flag. Before each test a StubServer is started on fixed
 * ports through TestSupport, and its static REQUESTS list is cleared, so requests from an earlier
 * test can't satisfy a later assertion. Posts are sent from another thread, so the HTTP checks
 * poll with TestSupport.await rather than asserting at once. GA checks instead read the GASDK log
 * lines that ShadowLog kept.
 */
package com.alritra.main;

import static com.alritra.main.TestSupport.gaEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * Analytics, BI logs, Bugly, network state and the low-memory flag.
 */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {
    /**
     * The manifest's Application has to be AppContext; with any other class this cast throws
     * before any test runs.
     */
    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
    private HttpServer[] servers;

    @Before
    public void startStubServer() throws Exception {
        servers = TestSupport.startStubServer();
        // REQUESTS is static and outlives each server, so it is cleared only after the new servers
        // are up.
        StubServer.REQUESTS.clear();
    }

    @After
    public void stopStubServer() {
        // stop(0) frees the fixed ports at once, so the next test's startStubServer can bind them
        // again.
        TestSupport.stop(servers);
    }

    private static String awaitRequest(String start) throws Exception {
        // Server log lines read like "POST /api/bilog5/text -> 200 <body>", and this returns the
        // first one with the given start. If none turns up within about five seconds (100 polls 50
        // ms apart), await throws AssertionError.
        return TestSupport.await(() -> StubServer.REQUESTS.stream().filter(r -> r.startsWith(start)).findFirst().orElse(null));
    }

    @Test
    public void sendGaTracksEventsWithTrackFieldsAndUser() {
        // The JSON string is expected to be spread into its own fields (level=3), followed by the
        // track fields channel, taskid, subTaskId and RTAID, which are present even when empty.
        app.SendGa("level_up", "{\"level\":\"3\"}");
        String event = gaEvents("level_up").get(0);
        for (String field : new String[]{"level=3", "channel=", "taskid=", "subTaskId=", "RTAID="}) {
            assertTrue(event, event.contains(field));
        }
        // A non-JSON argument is expected under a single BI_Params key, with a userId field after
        // the map.
        app.SendGa("note", "plain");
        assertTrue(gaEvents("note").get(0).contains("{BI_Params=plain} userId="));
        // After setGaUserId, later events must end with that id; gaEvents("note").get(1) is the
        // second "note" event, logged after the id was set.
        app.setGaUserId("u42");
        app.SendGa("note", "again");
        assertTrue(gaEvents("note").get(1).endsWith("userId=u42"));
    }

    @Test
    public void sdkParamsCarrySessionTrackIdsAndCommonParams() {
        // The empty login id set next must not replace L1, and the common param with an empty
        // value must be dropped. The assertion fixes both these rules and the key order of
        // toString.
        SDKParamsBuilder.setLoginTrackId("L1");
        SDKParamsBuilder.setLoginTrackId("");
        SDKParamsBuilder.setOrderTrackId("O1");
        SDKParamsBuilder.addGACommonParams("game", "fish");
        SDKParamsBuilder.addGACommonParams("empty", "");
        String params = SDKParamsBuilder.newInstance().toString();
        // The session id comes from getTrackId, so the expected string is built with it rather
        // than fixed.
        assertEquals("{sdk_session_id=" + SDKParamsBuilder.getTrackId() + ", sdk_order_track_id=O1, sdk_login_track_id=L1, game=fish}", params);
    }

    @Test
    public void lebianLogPostsOneRecord() throws Exception {
        // Without phone-state permission nothing is posted.
        app.doLebianLog("nobody");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.doLebianLog("who1");
        String line = awaitRequest("POST /api/bilog5/text -> 200 ");
        // The limit -1 keeps trailing empty fields; without it split would drop them and the count
        // of 26 would fail. Field 5 must be the given name and field 8 the client id resource.
        String[] fields = line.substring("POST /api/bilog5/text -> 200 ".length()).split("\t", -1);
        assertEquals(26, fields.length);
        assertEquals("who1", fields[5]);
        assertEquals(app.getString(R.string.alritra_clientId), fields[8]);
        assertTrue(StubServer.REQUESTS.stream().noneMatch(r -> r.contains("nobody")));

        // From Android 10 the device id is refused even with phone-state permission; the record
        // still goes.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        app.doLebianLog("who2");
        awaitRequest("POST /api/bilog5/text -> 200 ");
        assertTrue(TestSupport.await(() -> StubServer.REQUESTS.stream().anyMatch(r -> r.contains("\twho2\t"))));
    }

    @Test
    public void enterGameEventIsPosted() throws Exception {
        // With no saved login data, setting up GameActivity must post eventId 10001 with value
        // "1".
        Robolectric.buildActivity(GameActivity.class).setup();
        awaitRequest("POST / -> 200 {\"eventId\":\"10001\",\"value\":\"1\"}");
        // commit writes synchronously, so the second GameActivity already sees one login record
        // and must post value "0".
        app.getSharedPreferences(LightModeHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putString(LightModeHelper.KEY_LOGIN_DATA, "[{\"userId\":1}]").commit();
        Robolectric.buildActivity(GameActivity.class).setup();
        awaitRequest("POST / -> 200 {\"eventId\":\"10001\",\"value\":\"0\"}");
    }

    @Test
    public void buglyStartsWithItsIdChannelAndVersion() {
        // InitBugly must hand CrashReport the bugly_id resource as app id and the given channel.
        // SetBuglyVersion must then replace the version that CrashReport reports.
        app.InitBugly("chan1", "1.0.1");
        assertEquals(app.getString(R.string.bugly_id), CrashReport.getAppID());
        assertEquals("chan1", CrashReport.getAppChannel());
        app.SetBuglyVersion("1.0.2");
        assertEquals("1.0.2", CrashReport.getAppVer());
    }

    @Test
    public void networkStateAndLowMemory() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // The arguments are the detailed state, the network type, subtype 0, available and the
        // connection state.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The expected codes are "1" for Wi-Fi, "4" for mobile and "0" when there is no active
        // network.
        assertEquals("1", app.getNetWorkState());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("4", app.getNetWorkState());
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("0", app.getNetWorkState());

        // Trim level 5 (TRIM_MEMORY_RUNNING_MODERATE) must leave the static flag false; level 10
        // (TRIM_MEMORY_RUNNING_LOW) must set it.
        app.onTrimMemory(5);
        assertFalse(AppContext.isLowMemory());
        app.onTrimMemory(10);
        assertTrue(AppContext.isLowMemory());
    }
}
