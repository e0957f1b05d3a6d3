/*
 * Loads the game config from the assets once, through the context given to setContext, and caches
 * the parsed object on the shared instance. isBIOpen reads its switch from that cache. setContext
 * must come before the first read.
 */
package com.alritra.framework.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's config, assets/game_config.json, read once.
 */
public class SystemInfo {
    private static final String TAG = "SystemInfo";
    private static final String GAME_CONFIG = "game_config.json";
    private static final SystemInfo ins = new SystemInfo();
    private Context context;
    private JSONObject gameConfig;

    public static SystemInfo getInstance() {
        return ins;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * An empty object when the file is missing or not JSON.
     */
    public synchronized JSONObject getGameConfigJson() {
        // The method is synchronized so that two first calls parse the file only once; a failed
        // read also caches an empty object, so the read is not retried.
        if (gameConfig == null) {
            try (InputStream in = context.getAssets().open(GAME_CONFIG)) {
                gameConfig = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Log.e(TAG, GAME_CONFIG + ": " + e.getMessage());
                gameConfig = new JSONObject();
            }
        }
        return gameConfig;
    }

    /**
     * The BI log switch, off unless the config turns it on.
     */
    public boolean isBIOpen() {
        return getGameConfigJson().optBoolean("isBIOpen", false);
    }
}
