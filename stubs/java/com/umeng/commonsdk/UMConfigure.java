/*
 * Stand-in for Umeng's common SDK (the push service is not rebuilt): keeps the app key that
 * PushAgent registers with.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "UMConfigure";
    private static boolean logEnabled;
    private static String appkey = "";

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channel) {
        appkey = key == null ? "" : key;
        if (logEnabled) {
            Log.i(TAG, "preInit appkey=" + appkey + " channel=" + channel);
        }
    }

    /**
     * Here deviceType and secret are ignored, unlike Umeng, whose init passes the push secret on
     * to its push service.
     */
    public static void init(Context context, String key, String channel, int deviceType, String secret) {
        preInit(context, key, channel);
    }

    public static String getAppkey() {
        return appkey;
    }
}
