/*
 * Sends BI events to a configured server. setBiServer and setEnable configure the shared instance,
 * and each reportLog call posts one small JSON body on a new thread, so the caller never waits on
 * the network.
 */
package com.alritra.gamesdk.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BI events, posted to the BI server while enabled.
 */
public class LogManager {
    private static final String TAG = "LogManager";
    private static final LogManager ins = new LogManager();
    private String biServer;
    /**
     * Starts false, so nothing is sent until setEnable(true) is called.
     */
    private boolean enable;

    public static LogManager getInstance() {
        return ins;
    }

    public void setBiServer(String url) {
        biServer = url;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Posts {"eventId", "value"} on a thread of its own; does nothing while disabled or without a
     * server. A failure is only logged.
     */
    public void reportLog(final String eventId, final String value) {
        if (!enable || TextUtils.isEmpty(biServer)) {
            return;
        }
        // The server is copied before the thread starts, so a later setBiServer does not change
        // where this event goes.
        final String url = biServer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, eventId "login" with value "ok" posts
                    // {"eventId":"login","value":"ok"}.
                    JSONObject event = new JSONObject().put("eventId", eventId).put("value", value);
                    HttpPost post = new HttpPost(url);
                    StringEntity entity = new StringEntity(event.toString(), "UTF-8");
                    entity.setContentType("application/json");
                    post.setEntity(entity);
                    // A new client is made for each event; the status code is only logged and the
                    // response body is not read.
                    HttpResponse response = new DefaultHttpClient().execute(post);
                    Log.d(TAG, "reportLog " + eventId + ": " + response.getStatusLine().getStatusCode());
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "reportLog " + eventId + ": " + e.getMessage());
                }
            }
        }).start();
    }
}
