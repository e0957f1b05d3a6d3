/*
 * Stand-in for Umeng push's arrival handler: builds a plain notification for the message.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public Notification getNotification(Context context, UMessage uMessage) {
        return new Notification.Builder(context).setContentText(String.valueOf(uMessage.extra)).build();
    }
}
