/*
 * Wires push to the game's main activity.
 */
package com.alritra.libs.sdk;

import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.growsdk.third.UPush;
import com.alritra.pushbase.PushLifeCycle;

/**
 * Starts the SDK for the main activity.
 */
public class SDKManager {
    /** The scheme link the game was last opened with. */
    public static String schemeStr;

    /**
     * Push messages go to TYPushManager, push starts for GlobalProperty.gMainActivity, and then
     * the SDK counts as initialised.
     */
    public static void init() {
        // The handler is set before onCreate so that the launch message handed over in
        // PushLifeCycle.onCreate can reach TYPushManager.
        UPush.getIns().setMessageHandler(TYPushManager.getInstance());
        // GlobalProperty.gMainActivity must already be set.
        PushLifeCycle.getIns().onCreate(GlobalProperty.gMainActivity);
        GlobalProperty.isSdkInitCompleted = true;
    }
}
