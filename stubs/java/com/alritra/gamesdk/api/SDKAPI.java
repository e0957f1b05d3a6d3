/*
 * Stand-in for the game SDK's service side: billing, sign-in and the channel SDKs are not rebuilt.
 * The lifecycle hooks have nothing to forward to here. Billing answers unpaid: every pay or consume
 * call answers status 1 with {"result":{...}} carrying the call's own product fields. Only a test's
 * own call to setPayStatus makes it answer another status.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAPI {
    private static final String TAG = "SDKAPI";
    private static final int UNPAID = 1;
    private static final SDKAPI ins = new SDKAPI();
    private int payStatus = UNPAID;

    public static SDKAPI getIns() {
        return ins;
    }

    public void setPayStatus(int status) {
        payStatus = status;
    }

    public void onAttachBaseContext(Context base, Application app) {
    }

    public void onApplicationCreate(Application app) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityRestart(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void pay(String prodName, String prodPrice, String prodId, SDKCallBack.Pay callback, String extra) {
        answer(callback, prodName, prodPrice, prodId, null);
    }

    public void pay(String prodType, String prodName, String prodPrice, String prodId, String extra, SDKCallBack.Pay callback) {
        answer(callback, prodName, prodPrice, prodId, null);
    }

    public void pay(String prodType, String prodName, String prodPrice, String prodId, int targetPaySdkId, String payParams,
                    SDKCallBack.Pay callback) {
        answer(callback, prodName, prodPrice, prodId, null);
    }

    public void pay(String prodSrcType, String prodName, String prodPrice, int targetPaySdkId, SDKCallBack.Pay callback,
                    String extra, HashMap<String, String> payParams) {
        answer(callback, prodName, prodPrice, null, payParams.get("appInfo"));
    }

    public void consumeDiamond(String prodName, String prodPrice, String prodId, SDKCallBack.Pay callback, String extra) {
        answer(callback, prodName, prodPrice, prodId, null);
    }

    public void consumeDiamond(String prodType, String prodName, String prodPrice, String prodId, String extra,
                               SDKCallBack.Pay callback) {
        answer(callback, prodName, prodPrice, prodId, null);
    }

    private void answer(SDKCallBack.Pay callback, String prodName, String prodPrice, String prodId, String appInfo) {
        JSONObject result = new JSONObject();
        try {
            result.put("prodId", prodId);
            result.put("prodName", prodName);
            result.put("prodPrice", prodPrice);
            result.put("appInfo", appInfo);
            result = new JSONObject().put("result", result);
        } catch (JSONException e) {
            Log.e(TAG, "reply", e);
        }
        Log.i(TAG, "pay answers " + payStatus + " " + result);
        callback.callback(payStatus, result.toString());
    }
}
