/*
 * Forwards debug, info and error lines with their tag to android.util.Log unchanged, so the
 * framework logs through one class.
 */
package com.alritra.framework.util;

/**
 * The framework's log, over android.util.Log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
