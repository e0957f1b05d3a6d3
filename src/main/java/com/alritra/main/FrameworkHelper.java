/*
 * Forwards framework events to the game object FrameworkHelper through UnityPlayer, each as one
 * method name and one string. Simple values go as text and structured ones as JSON built by
 * json(). setContext hands the context to FileManager and SystemInfo, which need it before their
 * first use.
 */
package com.alritra.main;

import android.content.Context;
import android.net.Uri;

import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.SystemInfo;
import com.unity3d.player.UnityPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The framework's side of the game: each call becomes one message to the game object.
 */
public class FrameworkHelper {
    public static final String GAME_OBJECT = "FrameworkHelper";

    public static void setContext(Context context) {
        FileManager.getInstance().setContext(context);
        SystemInfo.getInstance().setContext(context);
    }

    public static void setSchemeData(Uri schemeData) {
        // A null uri is sent as "" rather than null.
        send("setSchemeData", schemeData == null ? "" : schemeData.toString());
    }

    public static void setBootParams(String bootParams) {
        send("setBootParams", bootParams == null ? "" : bootParams);
    }

    public static void setIsForeGround(boolean isForeGround) {
        // Booleans go as "true" or "false".
        send("setIsForeGround", String.valueOf(isForeGround));
    }

    public static void setIsGameForeGround(boolean isGameForeGround) {
        send("setIsGameForeGround", String.valueOf(isGameForeGround));
    }

    public static void onHandleRemoteNotification(String msg, String key, String payload, int appState) {
        send("onHandleRemoteNotification", json("msg", msg, "key", key, "payload", payload, "appState", appState));
    }

    public static void onChangeViewMode(int viewMode) {
        send("onChangeViewMode", String.valueOf(viewMode));
    }

    public static void onFinishPickResave(boolean isSuccess, String path) {
        send("onFinishPickResave", json("success", isSuccess, "path", path));
    }

    public static void onFinishOpenCamera(boolean isSuccess, String path) {
        send("onFinishOpenCamera", json("success", isSuccess, "path", path));
    }

    /**
     * Keys and values alternate, so the count must be even and each key must be a String. The
     * LinkedHashMap keeps them in call order, so json("success", true, "path", "a.png") gives
     * {"success":true,"path":"a.png"}.
     */
    private static String json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map).toString();
    }

    private static void send(String method, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
    }
}
