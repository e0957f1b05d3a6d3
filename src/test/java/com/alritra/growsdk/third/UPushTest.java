/*
 * Drives the push path end to end on Robolectric. Building GameActivity starts push, and messages
 * are injected through PushAgent's handlers. The test reads what reached the game from
 * UnityPlayer's log and the analytics events from TestSupport, and checks keys, payloads, states
 * and delivery counts.
 */
package com.alritra.growsdk.third;

import static com.alritra.main.TestSupport.gaEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;
import com.alritra.main.TestSupport;
import com.alritra.pushbase.PushLifeCycle;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each message gets the id m1 and the given extras, which may be null.
     */
    private static UMessage message(Map<String, String> extra) {
        UMessage message = new UMessage();
        message.msg_id = "m1";
        message.extra = extra;
        return message;
    }

    /** The push notifications the game was sent, as JSON. */
    private static List<JSONObject> notifications() throws Exception {
        String prefix = FrameworkHelper.GAME_OBJECT + ".onHandleRemoteNotification(";
        // Each game call is logged as FrameworkHelper.onHandleRemoteNotification(<json>); cutting
        // off the prefix and the closing bracket leaves the JSON, so ...({"a":1}) gives {"a":1}.
        List<String> sent = TestSupport.logs(UnityPlayer.TAG).stream().filter(m -> m.startsWith(prefix))
                .map(m -> m.substring(prefix.length(), m.length() - 1)).collect(Collectors.toList());
        List<JSONObject> json = new java.util.ArrayList<>();
        for (String s : sent) {
            json.add(new JSONObject(s));
        }
        return json;
    }

    @Test
    public void messagesReachTheGameAfterRestart() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Setup alone reports the push token once and registers the vendor channel with the app's
        // package.
        assertEquals(1, gaEvents("client_push_token").size());
        assertTrue(TestSupport.logs("HuaWeiRegister").contains("register " + app.getPackageName()));
        // A full restart cycle runs before sending, to check that message delivery survives it.
        controller.pause().stop().restart().start().resume();

        PushAgent agent = PushAgent.getInstance(app);
        // The extras become the payload as JSON text; an arrival should come through with appState
        // 0 and a click with appState 1.
        agent.getMessageHandler().getNotification(app, message(Map.of("room", "7")));
        agent.getNotificationClickHandler().launchApp(app, message(Map.of("room", "8")));
        // A message without extras arrives with an empty payload object.
        agent.getMessageHandler().getNotification(app, message(null));

        List<JSONObject> sent = notifications();
        assertEquals(3, sent.size());
        // The key joins the channel type and a tag with a bar.
        assertEquals("upush|TYPUSH", sent.get(0).getString("key"));
        assertEquals("{\"room\":\"7\"}", sent.get(0).getString("payload"));
        assertEquals(0, sent.get(0).getInt("appState"));
        assertEquals("{\"room\":\"8\"}", sent.get(1).getString("payload"));
        assertEquals(1, sent.get(1).getInt("appState"));
        assertEquals("{}", sent.get(2).getString("payload"));
        // The analytics events carry the extras with push_type added.
        assertTrue(gaEvents("push_receive").get(0).contains("{room=7, push_type=upush}"));
        assertTrue(gaEvents("push_click").get(0).contains("{room=8, push_type=upush}"));
    }

    @Test
    public void launchMessageIsDeliveredOnceAsAClick() {
        Intent launch = new Intent().putExtra(PushLifeCycle.EXTRA_PUSH_MESSAGE, "{\"room\":\"9\"}");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, launch).setup();
        // Setup consumes the launch extra as one click, and a second UPush.onCreate must not
        // deliver it again.
        assertEquals(1, gaEvents("push_click").size());
        assertTrue(gaEvents("push_click").get(0).contains("room=9"));
        UPush.getIns().onCreate(controller.get());
        assertEquals(1, gaEvents("push_click").size());

        // A new intent carrying a message counts as a second click.
        controller.newIntent(new Intent().putExtra(PushLifeCycle.EXTRA_PUSH_MESSAGE, "{\"room\":\"10\"}"));
        assertEquals(2, gaEvents("push_click").size());
        assertTrue(gaEvents("push_click").get(1).contains("room=10"));
    }

    @Test
    public void setUserIdReportsTheToken() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        // Registered under the default user: the token waits for setUserId.
        assertTrue(TestSupport.logs("ReportPushToken").isEmpty());
        UPush.getIns().setUserId("u1");
        // The report can arrive after setUserId returns, so the test polls until a line appears.
        String report = TestSupport.await(() -> TestSupport.logs("ReportPushToken").stream().findFirst().orElse(null));
        // The token is 36 hex digits and dashes, and the params hold the configured app key.
        assertTrue(report, report.matches("reportToken token=[0-9a-f-]{36} type=upush params=\\{uPushAppKey=alritra-umeng-appkey}"));
    }
}
