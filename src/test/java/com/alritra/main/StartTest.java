/*
 * Runs the launch path end to end: EnterActivity, started with a scheme uri and a tuyoofishcmd
 * extra, must start GameActivity with an intent that carries both values. Feeding that intent to a
 * new GameActivity must then pass the uri and the extra to the game.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher splash, under the manifest's Application, forwards its launch intent to
 * GameActivity, whose launch data reaches the game. README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashForwardsLaunchToGame() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN, Uri.parse("alritrafish://room/7"))
                .putExtra("tuyoofishcmd", "join:7");
        EnterActivity splash = Robolectric.buildActivity(EnterActivity.class, launch).setup().get();
        // getNextStartedActivity returns null until the splash has started something, so await
        // polls it until an intent appears.
        Intent forwarded = TestSupport.await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(GameActivity.class.getName(), forwarded.getComponent().getClassName());

        Robolectric.buildActivity(GameActivity.class, forwarded).setup();
        assertTrue(TestSupport.gameReceived("FrameworkHelper.setSchemeData(alritrafish://room/7)"));
        assertTrue(TestSupport.gameReceived("FrameworkHelper.setBootParams(join:7)"));
    }
}
