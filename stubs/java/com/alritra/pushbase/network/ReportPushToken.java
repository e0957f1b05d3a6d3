/*
 * Stand-in for the push server's token report: logs what it would send.
 */
package com.alritra.pushbase.network;

import android.util.Log;

import com.alritra.pushbase.params.PushEnum;

import java.util.Map;

public class ReportPushToken {
    private static final ReportPushToken ins = new ReportPushToken();

    public static ReportPushToken getIns() {
        return ins;
    }

    public void reportToken(String token, PushEnum type, Map<String, String> channelParams) {
        Log.i("ReportPushToken", "reportToken token=" + token + " type=" + type.getType() + " params=" + channelParams);
    }
}
