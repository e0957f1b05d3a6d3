/*
 * Starts push when the activity is created and passes on any push message an intent carries. The
 * message goes to UPush as its start message, and UPush.onCreate then delivers it.
 */
package com.alritra.pushbase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alritra.growsdk.third.UPush;

/**
 * Starts push for the activity, and hands UPush the push message an intent carries.
 */
public class PushLifeCycle {
    /** The string extra holding the push message that opened the activity. */
    public static final String EXTRA_PUSH_MESSAGE = "push_message";
    private static final PushLifeCycle ins = new PushLifeCycle();
    /**
     * Kept from onCreate for onNewIntent, so onCreate must run first.
     */
    private Activity activity;

    public static PushLifeCycle getIns() {
        return ins;
    }

    /**
     * UPush delivers the launch intent's message once, as a click.
     */
    public void onCreate(Activity activity) {
        this.activity = activity;
        // With no extra, the start message is null.
        UPush.getIns().setActivtyStartMsg(activity.getIntent().getStringExtra(EXTRA_PUSH_MESSAGE));
        UPush.getIns().onCreate(activity);
    }

    /**
     * A new intent that carries a message is handled as onCreate handles the launch intent.
     */
    public void onNewIntent(Intent intent) {
        String msg = intent.getStringExtra(EXTRA_PUSH_MESSAGE);
        // An intent without a message is ignored, so ordinary intents do not restart push.
        if (!TextUtils.isEmpty(msg)) {
            UPush.getIns().setActivtyStartMsg(msg);
            UPush.getIns().onCreate(activity);
        }
    }
}
