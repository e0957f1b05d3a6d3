/*
 * Stand-in for the Huawei push channel (a device service not rebuilt): logs the registration.
 */
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "register " + application.getPackageName());
    }
}
