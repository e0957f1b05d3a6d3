/*
 * Holds a push app key and secret, stored together by addUpush; only the key is read back, through
 * getUpushAppkey.
 */
package com.alritra.gamecenter.android.third.params;

/**
 * Umeng push's channel params.
 */
public class UpushParams {
    private String upushAppkey;
    private String upushAppSecret;

    public void addUpush(String appkey, String appSecret) {
        this.upushAppkey = appkey;
        this.upushAppSecret = appSecret;
    }

    public String getUpushAppkey() {
        return upushAppkey;
    }
}
