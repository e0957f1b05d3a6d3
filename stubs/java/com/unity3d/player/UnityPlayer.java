/*
 * Stand-in for the Unity engine's bridge into the game: UnitySendMessage logs, under the tag
 * "Unity", what the game object would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, object + "." + method + "(" + message + ")");
    }
}
