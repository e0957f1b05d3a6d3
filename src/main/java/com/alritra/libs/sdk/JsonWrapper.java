/*
 * Builds one JSON reply for the game field by field. The cmd is stored as the enum constant's
 * name, and getJsonStr gives the text as it stands at that moment.
 */
package com.alritra.libs.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message to the game: its cmd and its fields.
 */
public class JsonWrapper {
    private final JSONObject json = new JSONObject();

    public void setCmd(SDKResponseCallback.SDKResponseType cmd) throws JSONException {
        json.put("cmd", cmd.name());
    }

    /**
     * A null value leaves the field out.
     */
    public void set(String key, Object value) throws JSONException {
        json.put(key, value);
    }

    public String getJsonStr() {
        return json.toString();
    }
}
