/*
 * Stand-in for the game SDK's wrapper (service side not rebuilt): the main activity, and no OAID on
 * this machine.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;

import com.alritra.libs.sdk.GlobalProperty;

public class SDKWrapper {
    private static final SDKWrapper ins = new SDKWrapper();

    public static SDKWrapper getInstance() {
        return ins;
    }

    public Activity getAct() {
        return GlobalProperty.gMainActivity;
    }

    public String getOaid() {
        return null;
    }
}
