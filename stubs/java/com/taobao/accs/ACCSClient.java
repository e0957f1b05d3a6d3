/*
 * Stand-in for Taobao ACCS's client (the push channel is not rebuilt): logs the config it starts
 * with.
 */
package com.taobao.accs;

import android.content.Context;
import android.util.Log;

public class ACCSClient {
    public static void init(Context context, AccsClientConfig config) {
        Log.i("ACCSClient", "init appKey=" + config.getAppKey() + " tag=" + config.getTag());
    }
}
