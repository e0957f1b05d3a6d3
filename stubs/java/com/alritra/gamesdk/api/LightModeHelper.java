/*
 * Stand-in for the game SDK's light-mode sign-in (not rebuilt): the saved login records, a JSON
 * array string in the app's SharedPreferences, "[]" when none. Only sign-in would write them.
 */
package com.alritra.gamesdk.api;

import android.content.Context;

import com.alritra.libs.sdk.GlobalProperty;

public class LightModeHelper {
    public static final String PREFS = "alritra_light_mode";
    public static final String KEY_LOGIN_DATA = "login_data";
    private static final LightModeHelper ins = new LightModeHelper();

    public static LightModeHelper getInstance() {
        return ins;
    }

    public String getLoginData() {
        return GlobalProperty.gApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_LOGIN_DATA, "[]");
    }
}
