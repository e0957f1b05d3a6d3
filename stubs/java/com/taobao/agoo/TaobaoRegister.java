/*
 * Stand-in for Taobao Agoo's register (the push channel is not rebuilt).
 */
package com.taobao.agoo;

import android.content.Context;
import android.util.Log;

public class TaobaoRegister {
    public static void setAccsConfigTag(Context context, String tag) {
        Log.i("TaobaoRegister", "setAccsConfigTag " + tag);
    }
}
