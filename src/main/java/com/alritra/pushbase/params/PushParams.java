/*
 * Holds one channel's params as a plain Object, so readers cast it to the type they expect, such
 * as UpushParams.
 */
package com.alritra.pushbase.params;

/**
 * What push starts with: the params of its channel.
 */
public class PushParams {
    private final Object channelParams;

    public PushParams(Object channelParams) {
        this.channelParams = channelParams;
    }

    public Object getChannelParams() {
        return channelParams;
    }
}
