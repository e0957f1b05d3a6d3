/*
 * Singleton UpushSDK channel that passes the context to HuaWeiRegister.register. The channel
 * parameters are ignored, and a null context is logged and skipped.
 */
package com.alritra.growsdk.third;

import android.app.Application;
import android.content.Context;

import com.alritra.gamecenter.android.third.params.UpushParams;
import com.alritra.pushbase.util.LogUtils;

import org.android.agoo.huawei.HuaWeiRegister;

public class HuaweiUPush implements UpushSDK {
    private HuaweiUPush() {

    }

    private static class Holder {
        private static final HuaweiUPush ins = new HuaweiUPush();
    }

    public static HuaweiUPush getIns() {
        return Holder.ins;
    }

    @Override
    public void channelRegist(Context context, UpushParams channelParams) {
        if (context == null) {
            LogUtils.e("HuaweiUPush channelRegist Error: context is Null!");
            return;
        }
        // The cast requires the caller to pass the Application itself; any other Context type
        // throws ClassCastException.
        HuaWeiRegister.register((Application) context);
    }

}
