/*
 * Looks up layout and view ids by resource name at runtime, in the package the context reports.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when there is none.
 */
public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // The lookup is by string, so a renamed resource only shows up as missing at runtime.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
