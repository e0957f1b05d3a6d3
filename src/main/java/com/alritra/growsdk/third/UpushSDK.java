/*
 * Contract for a vendor channel registered with push: it receives the context and the push channel
 * params.
 */
package com.alritra.growsdk.third;

import android.content.Context;

import com.alritra.gamecenter.android.third.params.UpushParams;

/**
 * A vendor channel that Umeng push registers beside itself.
 */
public interface UpushSDK {
    void channelRegist(Context context, UpushParams channelParams);
}
