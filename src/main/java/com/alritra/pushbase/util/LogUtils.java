/*
 * Push logging: e always uses the tag PushSDK, while i takes the caller's tag.
 */
package com.alritra.pushbase.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "PushSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
