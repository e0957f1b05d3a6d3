/*
 * Stand-in for Umeng push's click handler: launchApp starts the app's launcher activity; the
 * message carries no url or activity to open here.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void launchApp(Context context, UMessage uMessage) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * This is empty in the stub, whereas Umeng's handler opens the message's url.
     */
    public void openUrl(Context context, UMessage uMessage) {
    }

    public void openActivity(Context context, UMessage uMessage) {
    }

    public void dealWithCustomAction(Context context, UMessage uMessage) {
    }
}
