/*
 * Gives framework code its resource ids: each field copies the value of the same-named field of
 * the app's R, so code refers to IR rather than R.
 */
package com.alritra.main;

import com.alritra.fishframework.R;

/**
 * The resource ids the framework code names, copied from the app's R.
 */
public final class IR {
    public static final class string {
        /**
         * If a resource is removed from the app, the build fails here.
         */
        public static final int alritra_packageName = R.string.alritra_packageName;
        public static final int alritra_all_sdk = R.string.alritra_all_sdk;
        public static final int ty_server_url = R.string.ty_server_url;
        public static final int alritra_clientId = R.string.alritra_clientId;
        public static final int enable_splash = R.string.enable_splash;
        public static final int cut_image_error = R.string.cut_image_error;
        public static final int cut_image_cancel = R.string.cut_image_cancel;
    }

    public static final class drawable {
        public static final int splash_alritra = R.drawable.splash_alritra;
    }
}
