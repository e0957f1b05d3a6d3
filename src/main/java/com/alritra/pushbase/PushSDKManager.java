/*
 * Starts push when the application starts: it registers the channel params with UPush, then calls
 * UPush's application hook, in that order.
 */
package com.alritra.pushbase;

import android.app.Application;

import com.alritra.gamecenter.android.third.params.UpushParams;
import com.alritra.growsdk.third.UPush;
import com.alritra.pushbase.params.PushParams;

/**
 * Starts push for the application: Umeng push with its channel params.
 */
public class PushSDKManager {
    private static final PushSDKManager ins = new PushSDKManager();

    public static PushSDKManager getInstance() {
        return ins;
    }

    public void applicationCreate(Application app) {
        // The UpushParams go in wrapped as the PushParams channel params.
        UPush.getIns().regist(app, new PushParams(new UpushParams()));
        UPush.getIns().onApplicationCreate(app);
    }
}
