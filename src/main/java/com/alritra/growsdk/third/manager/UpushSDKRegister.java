/*
 * Lists the vendor channels that push registers; the shared instance holds just one, the
 * HuaweiUPush instance.
 */
package com.alritra.growsdk.third.manager;

import com.alritra.growsdk.third.HuaweiUPush;
import com.alritra.growsdk.third.UpushSDK;

import java.util.Collections;
import java.util.List;

/**
 * The vendor channels that UPush registers.
 */
public class UpushSDKRegister {
    private static final UpushSDKRegister ins = new UpushSDKRegister();
    /**
     * The list is built once and cannot be changed; calling add on it throws, so adding a channel
     * means editing this line.
     */
    private final List<UpushSDK> sdks = Collections.<UpushSDK>singletonList(HuaweiUPush.getIns());

    public static UpushSDKRegister getInstance() {
        return ins;
    }

    public List<UpushSDK> getAllSDK() {
        return sdks;
    }
}
