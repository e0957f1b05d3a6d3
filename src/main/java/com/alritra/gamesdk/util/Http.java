/*
 * Wraps org.json parsing; malformed text throws JSONException to the caller.
 */
package com.alritra.gamesdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Http {
    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }
}
