package com.alritra.main;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLog;

/**
 * Helpers the tests share: waiting for another thread, and what the game was sent.
 */
public class TestSupport {
    public static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 100; i++) {
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    public static boolean gameReceived(String message) {
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().anyMatch(item -> item.msg.equals(message));
    }
}
