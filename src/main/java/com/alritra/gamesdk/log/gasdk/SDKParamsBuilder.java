/*
 * Holds process-wide tracking context and returns a ParamsBuilder already filled with it for each
 * analytics event. The session id is a random UUID fixed when the class loads. The login and order
 * track ids and the map of common parameters are static state that the setters change and every
 * newInstance call reads. Values set later therefore appear only in builders created afterward.
 */
package com.alritra.gamesdk.log.gasdk;

import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class SDKParamsBuilder {

    private static String current_login_trackId;
    private static String current_order_trackId;
    /**
     * Generated once per process, so every event in that process shares the same session id.
     * getTrackId returns this same value.
     */
    private static final String current_sessionId = UUID.randomUUID().toString();

    private static final String sdk_c_framework = "hall37";
    private static final String sdk_c_version = "v2.0.60.20220119_release";

    private static final Map<String, String> gaCommonParams = new HashMap<>();


    private SDKParamsBuilder() {
    }


    public static ParamsBuilder newInstance() {
        ParamsBuilder builder = ParamsBuilder.newInstance();
        // Track ids that are unset are sent as empty strings rather than null, so all three keys
        // are appended on every call.
        builder.append("sdk_session_id", current_sessionId)
                .append("sdk_order_track_id", current_order_trackId == null ? "" : current_order_trackId)
                .append("sdk_login_track_id", current_login_trackId == null ? "" : current_login_trackId);
        // Common parameters are appended after the three fixed keys, in HashMap iteration order,
        // which is unspecified.
        if (!gaCommonParams.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = gaCommonParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                builder.append(next.getKey(), next.getValue());
            }
        }
        return builder;
    }

    /**
     * Pairs with an empty key or empty value are dropped. A repeated key replaces the earlier
     * value.
     */
    public static void addGACommonParams(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;
        gaCommonParams.put(key, value);
    }

    /**
     * Unlike the single-pair overload, this one copies entries without the empty check.
     */
    public static void addGACommonParams(HashMap<String, String> param) {
        gaCommonParams.putAll(param);
    }

    /**
     * Empty ids are ignored, so once a track id is set it can be replaced but never cleared
     * through this setter.
     */
    public static void setLoginTrackId(String loginTrackId) {
        if (TextUtils.isEmpty(loginTrackId)) {
            return;
        }
        current_login_trackId = loginTrackId;
    }

    public static void setOrderTrackId(String orderTrackId) {
        if (TextUtils.isEmpty(orderTrackId)) {
            return;
        }
        current_order_trackId = orderTrackId;
    }

    public static String getLoginTrackId() {
        return current_login_trackId;
    }

    public static String getOrderTrackId() {
        return current_order_trackId;
    }

    public static String getTrackId() {
        return current_sessionId;
    }

    public static String getSdkClientVersion() {
        return sdk_c_version;
    }

    public static String getSdkFramework() {
        return sdk_c_framework;
    }
}
