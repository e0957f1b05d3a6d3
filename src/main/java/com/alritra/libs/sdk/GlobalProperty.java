/*
 * Holds process-wide static references to the main activity, the application and an SDK-ready
 * flag.
 */
package com.alritra.libs.sdk;

import android.app.Activity;
import android.app.Application;

public class GlobalProperty {
    public static Activity gMainActivity;
    public static Application gApplication;
    public static Boolean isSdkInitCompleted = false;
}
