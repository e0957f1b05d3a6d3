/*
 * Keeps the activity's screen on by setting the window's keep-screen-on flag in acquireLock and
 * clearing it in releaseLock.
 */
package com.alritra.framework.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen on while the lock is held.
 */
public class ScreenLock {
    private final Activity activity;

    public ScreenLock(Activity activity) {
        this.activity = activity;
    }

    /**
     * No count is kept, so one release undoes two acquires.
     */
    public void acquireLock() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void releaseLock() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
