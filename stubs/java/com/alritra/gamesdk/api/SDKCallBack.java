/*
 * Stand-in for the game SDK's callback types (service side not rebuilt).
 */
package com.alritra.gamesdk.api;

public class SDKCallBack {
    public interface Pay {
        void callback(int status, String sjson);
    }
}
