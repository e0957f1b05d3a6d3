/*
 * Stand-in for the GA SDK (an analytics service not rebuilt): the one shared IGASDK, which logs,
 * under the tag "GASDK", each event with its params and the user id.
 */
package com.barton.log.logapi;

import android.util.Log;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;

public class GASDK implements IGASDK {
    private static final GASDK ins = new GASDK();
    private String userId = "";

    public static GASDK getInstance() {
        return ins;
    }

    @Override
    public void track(EventType type, String event, ParamsBuilder params) {
        Log.i("GASDK", "track " + type + " " + event + " " + params + " userId=" + userId);
    }

    @Override
    public void track(String event, ParamsBuilder params) {
        track(EventType.GAME, event, params);
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
