/*
 * Holds the push user id, which starts as DEFAULT_USER_ID, and reaches the analytics SDK through
 * GASDK's shared instance.
 */
package com.alritra.pushbase.manager;

import com.barton.log.logapi.GASDK;
import com.barton.log.logapi.IGASDK;

/**
 * The push SDK's user and its analytics.
 */
public class SDKManager {
    public static final String DEFAULT_USER_ID = "GROWSDK-PUSHSDK-DEFAULT-USERID";
    private static final SDKManager ins = new SDKManager();
    /**
     * While this default stands, UPushTest expects no token report until UPush.setUserId is
     * called.
     */
    private String userId = DEFAULT_USER_ID;

    public static SDKManager getInstance() {
        return ins;
    }

    /**
     * DEFAULT_USER_ID while no user is known.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * The shared GA SDK, the one AppContext.galogsdk holds.
     */
    public IGASDK getGasdk() {
        return GASDK.getInstance();
    }
}
