/*
 * Stand-in for Umeng's push agent (the push service is not rebuilt). register answers with a device
 * token computed from the app key and the package, or fails when UMConfigure has no app key. The
 * handlers it is given are kept, so a message can be delivered through them as the push server
 * would.
 */
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.UUID;

public class PushAgent {
    private static PushAgent ins;
    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (ins == null) {
            ins = new PushAgent(context);
        }
        return ins;
    }

    /**
     * The callback runs at once, on the caller's thread, and the token never changes for a given
     * app key and package; Umeng instead answers later, with a token its server issues.
     */
    public void register(IUmengRegisterCallback callback) {
        String appkey = UMConfigure.getAppkey();
        if (TextUtils.isEmpty(appkey)) {
            callback.onFailure("-1", "appkey is empty");
            return;
        }
        callback.onSuccess(UUID.nameUUIDFromBytes((appkey + "|" + context.getPackageName()).getBytes()).toString());
    }

    public void onAppStart() {
        Log.i("PushAgent", "onAppStart");
    }

    public void setPushCheck(boolean check) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }
}
