/*
 * Passes purchase requests to the SDK payment API and turns the SDK's asynchronous results into
 * JSON messages for SDKResponseCallback.onCallJSFunction. Each public pay method picks a set of
 * SDKResponseType commands and wraps them in an SDKCallBack.Pay built by one of three factories.
 * That callback maps the SDK's integer status to one of those commands. The consumemo variant
 * reads an optional nested order object, reports string fields and also uploads a pay event
 * through HWOCPDInterface. The variant without it reads several fields as ints. The danji variant
 * forwards the raw callback string as prodId. Cancels send only the command.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDelegate
{
    private static final String TAG = SNSDelegate.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static PayDelegate instance_ = new PayDelegate();

    private PayDelegate()
    {
    }

    public static PayDelegate getInstance()
    {
        return instance_;
    }

    /**
     * A cancel result carries no parsed payload: the message holds only the command. If setCmd
     * throws, the exception is printed and the wrapper's JSON is still sent.
     */
    private void processPayCancel(SDKResponseCallback.SDKResponseType cancel_cmd)
    {
        JsonWrapper jw = new JsonWrapper();

        try
        {
            jw.setCmd(cancel_cmd);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());

        return;
    }

    /**
     * The six commands are captured by the returned callback and chosen per status. A single SDK
     * result therefore produces at most one JS message, and the success, failed, paying and
     * timeout cases also produce a tracking upload inside parseMessageWithConsumemo.
     */
    private SDKCallBack.Pay generatePayCallbackWithConsumemo(final SDKResponseType success_cmd, final SDKResponseType failed_cmd, final SDKResponseType cancel_cmd, final SDKResponseType paying_cmd,
            final SDKResponseType checktimeout_cmd, final SDKResponseType checktimeout_error_cmd)
    {

        return new SDKCallBack.Pay()
        {
            @Override
            public void callback(int status, String sjson)
            {
                // Only statuses 0, 1, -1, 2, -2 and 3 are handled. Any other value falls through
                // the switch, and no message is sent to JS.
                switch (status)
                {

                    case 0: //SUCCESS

                        parseMessageWithConsumemo(sjson, success_cmd);

                        break;
                    case 1: // FAILED

                        parseMessageWithConsumemo(sjson, failed_cmd);

                        break;
                    // Cancel skips JSON parsing because the SDK's string is not used for this
                    // case.
                    case -1: // CANCEL
                        processPayCancel(cancel_cmd);
                        break;
                    case 2: // PAYING

                        parseMessageWithConsumemo(sjson, paying_cmd);
                        break;

                    case -2: //CHECK_TIMEOUT

                        parseMessageWithConsumemo(sjson, checktimeout_cmd);
                        break;
                    case 3: //CHECK_ERROR

                        parseMessageWithConsumemo(sjson, checktimeout_error_cmd);
                        break;
                }
            }
        };
    }

    /**
     * Same status-to-command mapping as the consumemo factory, but results go through the flat
     * parser, which reads numeric fields as ints and does no tracking upload.
     */
    private SDKCallBack.Pay generatePayCallbackWithoutConsumemo(final SDKResponseType success_cmd, final SDKResponseType failed_cmd, final SDKResponseType cancel_cmd,
            final SDKResponseType paying_cmd, final SDKResponseType checktimeout_cmd, final SDKResponseType checktimeout_error_cmd)
    {

        return new SDKCallBack.Pay()
        {
            @Override
            public void callback(int status, String sjson)
            {
                switch (status)
                {

                    case 0: //SUCCESS

                        parseMessageWithoutComsumemo(sjson, success_cmd);

                        break;
                    case 1: // FAILED

                        parseMessageWithoutComsumemo(sjson, failed_cmd);

                        break;
                    case -1: // CANCEL
                        processPayCancel(cancel_cmd);
                        break;
                    case 2: // PAYING

                        parseMessageWithoutComsumemo(sjson, paying_cmd);
                        break;

                    case -2: //CHECK_TIMEOUT

                        parseMessageWithoutComsumemo(sjson, checktimeout_cmd);
                        break;
                    case 3: //CHECK_ERROR

                        parseMessageWithoutComsumemo(sjson, checktimeout_error_cmd);
                        break;
                }
            }
        };
    }

    // 单机计费点回调
    private SDKCallBack.Pay generateDanjiPayCallback(final SDKResponseType success_cmd, final SDKResponseType failed_cmd, final SDKResponseType cancel_cmd)
    {
        // For single-player items the SDK string is not parsed as JSON. It is placed as-is under
        // "prodId"; for example, status 1 with sjson "p9" sends the failed command with prodId
        // "p9".
        return new SDKCallBack.Pay()
        {
            @Override
            public void callback(int status, String sjson)
            {
                // Only success, failure and cancel are handled; statuses 2, -2 and 3 send nothing
                // for this callback type.
                switch (status)
                {
                    case 0: // SUCCESS
                        JsonWrapper successJsonWrapper = new JsonWrapper();
                        try
                        {
                            successJsonWrapper.setCmd(success_cmd);
                            successJsonWrapper.set("prodId", sjson);
                            SDKResponseCallback.onCallJSFunction(successJsonWrapper.getJsonStr());
                        }
                        catch (Exception e)
                        {
                            // Any failure while building or sending the message is printed, and no
                            // message reaches JS for this result.
                            e.printStackTrace();
                        }

                        break;
                    case 1: // FAILED
                        JsonWrapper failedJsonWrapper = new JsonWrapper();
                        try
                        {
                            failedJsonWrapper.setCmd(failed_cmd);
                            failedJsonWrapper.set("prodId", sjson);
                            SDKResponseCallback.onCallJSFunction(failedJsonWrapper.getJsonStr());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        break;
                    case -1: // CANCEL
                        // The raw SDK string is logged for cancels only, then sent under "prodId"
                        // just like the other two cases.
                        Log.d(TAG, "buy danji prod java onCancel and message is " + sjson);
                        JsonWrapper cancelJsonWrapper = new JsonWrapper();
                        try
                        {
                            cancelJsonWrapper.setCmd(cancel_cmd);
                            cancelJsonWrapper.set("prodId", sjson);
                            SDKResponseCallback.onCallJSFunction(cancelJsonWrapper.getJsonStr());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        };
    }

    /**
     * A regular purchase: success is reported as buy_success_ret. The shared cancel, paying,
     * timeout and check-error commands are the same ones the other consumemo purchases use.
     */
    public void pay(String prodName, String prodPrice, String prodId, String extra)
    {
        SDKAPI
                .getIns()
                .pay(prodName, prodPrice, prodId,
                        generatePayCallbackWithConsumemo(SDKResponseType.buy_success_ret, SDKResponseType.buy_failed_ret, SDKResponseType.buy_cancel_ret, SDKResponseType.pay_processing_ret,
                                SDKResponseType.pay_process_timeout, SDKResponseType.consume_userid_error_ret), extra);
    }

    /**
     * Diamond top-up without a product type. It reports pay_diamond_success_ret on success and
     * buy_failed_ret on failure.
     */
    public void payDiamond(String prodName, String prodPrice, String prodId, String extra)
    {
        SDKAPI.getIns().pay(prodName, prodPrice, prodId,
                generatePayCallbackWithConsumemo(SDKResponseType.pay_diamond_success_ret, SDKResponseType.buy_failed_ret, SDKResponseType.buy_cancel_ret, SDKResponseType.pay_processing_ret,
                        SDKResponseType.pay_process_timeout, SDKResponseType.consume_userid_error_ret), extra);

    }

    /**
     * Diamond top-up with a product type. This SDKAPI.pay overload takes extra before the
     * callback, and failure is reported as pay_diamond_failed_ret.
     */
    public void payDiamond(String prodType, String prodName, String prodPrice, String prodId, String extra)
    {
        SDKAPI.getIns().pay(prodType, prodName, prodPrice, prodId, extra,
                generatePayCallbackWithConsumemo(SDKResponseType.pay_diamond_success_ret, SDKResponseType.pay_diamond_failed_ret, SDKResponseType.buy_cancel_ret,
                        SDKResponseType.pay_processing_ret, SDKResponseType.pay_process_timeout, SDKResponseType.consume_userid_error_ret));

    }

    /**
     * Spending diamonds uses the flat parser, so the message carries numeric fields as ints and no
     * tracking event is uploaded.
     */
    public void consumeDiamond(String prodName, String prodPrice, String prodId, String extra)
    {

        SDKAPI.getIns().consumeDiamond(prodName, prodPrice, prodId,
                generatePayCallbackWithoutConsumemo(SDKResponseType.consume_diamond_success_ret, SDKResponseType.consume_diamond_failed_ret, SDKResponseType.buy_cancel_ret,
                        SDKResponseType.pay_processing_ret, SDKResponseType.pay_process_timeout, SDKResponseType.consume_userid_error_ret), extra);
    }

    /**
     * Same as the four-argument consumeDiamond, with the product type passed through to the SDK
     * overload that takes extra before the callback.
     */
    public void consumeDiamond(String prodType, String prodName, String prodPrice, String prodId, String extra)
    {

        SDKAPI.getIns().consumeDiamond(prodType, prodName, prodPrice, prodId, extra,
                generatePayCallbackWithoutConsumemo(SDKResponseType.consume_diamond_success_ret, SDKResponseType.consume_diamond_failed_ret, SDKResponseType.buy_cancel_ret,
                        SDKResponseType.pay_processing_ret, SDKResponseType.pay_process_timeout, SDKResponseType.consume_userid_error_ret));
    }

    /**
     * Direct coin purchase. Success and failure map to the buy_coin_direct commands; the other
     * statuses share the common commands.
     */
    public void buyCoinDirect(String prodName, String prodPrice, String prodId, String extra)
    {
        SDKAPI.getIns().pay(prodName, prodPrice, prodId,
                generatePayCallbackWithConsumemo(SDKResponseType.buy_coin_direct_success_ret, SDKResponseType.buy_coin_direct_failed_ret, SDKResponseType.buy_cancel_ret,
                        SDKResponseType.pay_processing_ret, SDKResponseType.pay_process_timeout, SDKResponseType.consume_userid_error_ret), extra);

    }

    /**
     * Product-type overload of buyCoinDirect. Only the SDK overload differs; the command set is
     * identical.
     */
    public void buyCoinDirect(String prodType, String prodName, String prodPrice, String prodId, String extra)
    {
        SDKAPI.getIns().pay(prodType, prodName, prodPrice, prodId, extra,
                generatePayCallbackWithConsumemo(SDKResponseType.buy_coin_direct_success_ret, SDKResponseType.buy_coin_direct_failed_ret, SDKResponseType.buy_cancel_ret,
                        SDKResponseType.pay_processing_ret, SDKResponseType.pay_process_timeout, SDKResponseType.consume_userid_error_ret));

    }

    /**
     * 单机版付费
     */
    public void buyDanJiProds(String prodName, String prodPrice, String prodId, String extra)
    {
        // Uses the danji callback, so only the three danji commands can be produced, each carrying
        // the SDK string as prodId.
        SDKAPI.getIns().pay(prodName, prodPrice, prodId,
                generateDanjiPayCallback(SDKResponseType.buy_danji_product_success_ret, SDKResponseType.buy_danji_product_failed_ret, SDKResponseType.buy_danji_product_cancel_ret), extra);
    }

    /**
     * Routes the purchase to the payment SDK chosen by targetPaySdkId, with payParams passed
     * straight through. Success and failure map to the native_pay commands.
     */
    public void FISHPay(String prodType, String prodName, String prodPrice, String prodId, int targetPaySdkId, String payParams)
    {
        SDKAPI.getIns().pay(prodType, prodName, prodPrice, prodId, targetPaySdkId, payParams,
                generatePayCallbackWithConsumemo(SDKResponseType.native_pay_success, SDKResponseType.native_pay_failed, SDKResponseType.buy_cancel_ret, SDKResponseType.pay_processing_ret,
                        SDKResponseType.pay_process_timeout, SDKResponseType.consume_userid_error_ret));
    }

    public void MJPay(String prodSrcType, String prodName, String prodPrice, String prodId, int targetPaySdkId, String appInfo)
    {
        // A non-null appInfo is wrapped in a map under "appInfo" and sent through the SDK overload
        // that takes no prodId. In that overload the argument after the callback is null and the
        // map is last.
        if (appInfo != null)
        {
            HashMap<String, String> hPayParams = new HashMap<String, String>();
            hPayParams.put("appInfo", appInfo);
            SDKAPI.getIns().pay(prodSrcType, prodName, prodPrice, targetPaySdkId,
                    generatePayCallbackWithConsumemo(SDKResponseType.native_pay_success, SDKResponseType.native_pay_failed, SDKResponseType.buy_cancel_ret, SDKResponseType.pay_processing_ret,
                            SDKResponseType.pay_process_timeout, SDKResponseType.consume_userid_error_ret), null, hPayParams);
        }
        else
        {
            // With appInfo null, the overload that includes prodId is used, and that null appInfo
            // is passed as its payParams argument.
            SDKAPI.getIns().pay(prodSrcType, prodName, prodPrice, prodId, targetPaySdkId, appInfo,
                    generatePayCallbackWithConsumemo(SDKResponseType.native_pay_success, SDKResponseType.native_pay_failed, SDKResponseType.buy_cancel_ret, SDKResponseType.pay_processing_ret,
                            SDKResponseType.pay_process_timeout, SDKResponseType.consume_userid_error_ret));
        }
    }

    /**
     * Produces one JS message with status, info, content and tips taken from "result", and order
     * fields from "result" or its "consumemo" child. It then uploads a pay event, whatever the
     * status. Missing or malformed input throws JSONException, which is printed, and then nothing
     * is sent or uploaded.
     */
    private final void parseMessageWithConsumemo(final String message, final SDKResponseType paramCmd)
    {
        Log.d(TAG, "parseNewMessage message = " + message + "  paramCmd = " + paramCmd);

        try
        {
            JsonWrapper jw = new JsonWrapper();
            jw.setCmd(paramCmd);

            JSONObject jobj_pay = Http.parseJson(message);
            // getJSONObject throws if "result" is absent or not an object, so such a message never
            // reaches JS.
            jobj_pay = jobj_pay.getJSONObject("result");

            // Each missing field takes a default: -1 for status, and an empty string for the text
            // fields.
            int status = (jobj_pay.has("status")) ? jobj_pay.getInt("status") : -1;
            String info = (jobj_pay.has("info")) ? jobj_pay.getString("info") : "";
            String content = (jobj_pay.has("content")) ? jobj_pay.getString("content") : "";
            String tips = (jobj_pay.has("tips")) ? jobj_pay.getString("tips") : "";

            jw.set("status", status);
            jw.set("info", info);
            jw.set("content", content);
            jw.set("tips", tips);

            // Order fields may be nested under "consumemo"
            if (jobj_pay.has("consumemo"))
            {
                // From here, jobj_pay points at the nested object. The order fields below are read
                // only from it, while status, info, content and tips were already taken from the
                // outer "result".
                jobj_pay = jobj_pay.getJSONObject("consumemo");
            }

            // The order fields are read with getString, so they reach JS as strings even where the
            // parallel fields in parseMessageWithoutComsumemo are ints.
            String orderId = (jobj_pay.has("orderId")) ? jobj_pay.getString("orderId") : "";
            String leftCoin = (jobj_pay.has("leftCoin")) ? jobj_pay.getString("leftCoin") : "";
            // Unlike the other fields, a missing appInfo stays null rather than empty, and that
            // null is what is passed to jw.set.
            String appInfo = (jobj_pay.has("appInfo")) ? jobj_pay.getString("appInfo") : null;
            String time = (jobj_pay.has("time")) ? jobj_pay.getString("time") : "";
            String userId = (jobj_pay.has("userId")) ? jobj_pay.getString("userId") : "";
            String prodCount = (jobj_pay.has("prodCount")) ? jobj_pay.getString("prodCount") : "";
            String clientId = (jobj_pay.has("clientId")) ? jobj_pay.getString("clientId") : "";
            String prodPrice = (jobj_pay.has("prodPrice")) ? jobj_pay.getString("prodPrice") : "";
            String prodId = (jobj_pay.has("prodId")) ? jobj_pay.getString("prodId") : "";
            String appId = (jobj_pay.has("appId")) ? jobj_pay.getString("appId") : "";
            String consumeCoin = (jobj_pay.has("consumeCoin")) ? jobj_pay.getString("consumeCoin") : "";
            // A missing payType defaults to "alipay" rather than empty, in both parsers.
            String payType = (jobj_pay.has("payType")) ? jobj_pay.getString("payType") : "alipay";
            String prodName = (jobj_pay.has("prodName")) ? jobj_pay.getString("prodName") : "";

            jw.set("orderId", orderId);
            jw.set("leftCoin", leftCoin);
            jw.set("appInfo", appInfo);
            jw.set("time", time);
            jw.set("userId", userId);
            jw.set("prodCount", prodCount);
            jw.set("clientId", clientId);
            jw.set("prodPrice", prodPrice);
            jw.set("prodId", prodId);
            jw.set("appId", appId);
            jw.set("consumeCoin", consumeCoin);
            jw.set("payType", payType);
            jw.set("prodName", prodName);

            // The JS message is sent before the tracking upload, so a JSONException in the
            // tracking step cannot stop the game from seeing the result. Example:
            // {"result":{"status":1,"info":"ok","consumemo":{"orderId":"A1","prodId":"p9"}}} sends
            // status 1, info "ok", orderId "A1", prodId "p9", payType "alipay", and empty strings
            // for the other text fields.
            SDKResponseCallback.onCallJSFunction(jw.getJsonStr());

            // The event carries only the action name and the product id. HWOCPDInterface adds
            // device, app, time and callback fields, or drops the event while its callback field
            // is "0".
            JSONObject huaweiTrackObj = new JSONObject();
            huaweiTrackObj.put("customAction","pay");
            huaweiTrackObj.put("productId",prodId);
            HWOCPDInterface.uploadBehavior(huaweiTrackObj.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Flat format: all fields are read directly from "result", with no "consumemo" nesting and no
     * status, info, content, tips or prodName. No tracking event is uploaded.
     */
    private final void parseMessageWithoutComsumemo(final String message, final SDKResponseType paramCmd)
    {
        Log.d(TAG, "parseOldMessage message = " + message + "  paramCmd = " + paramCmd);

        try
        {
            // A missing or non-object "result" throws here, the exception is printed, and no
            // message is sent.
            JSONObject jobj_pay = Http.parseJson(message);
            jobj_pay = jobj_pay.getJSONObject("result");

            String orderId = (jobj_pay.has("orderId")) ? jobj_pay.getString("orderId") : "";
            // leftCoin, userId, prodCount, prodPrice, appId and consumeCoin are read with getInt
            // and default to 0. A value that cannot be read as an int throws, and then the whole
            // message is dropped.
            int leftCoin = (jobj_pay.has("leftCoin")) ? jobj_pay.getInt("leftCoin") : 0;
            String appInfo = (jobj_pay.has("appInfo")) ? jobj_pay.getString("appInfo") : "";
            String time = (jobj_pay.has("time")) ? jobj_pay.getString("time") : "";
            int userId = (jobj_pay.has("userId")) ? jobj_pay.getInt("userId") : 0;
            int prodCount = (jobj_pay.has("prodCount")) ? jobj_pay.getInt("prodCount") : 0;
            String clientId = (jobj_pay.has("clientId")) ? jobj_pay.getString("clientId") : "";
            int prodPrice = (jobj_pay.has("prodPrice")) ? jobj_pay.getInt("prodPrice") : 0;
            String prodId = (jobj_pay.has("prodId")) ? jobj_pay.getString("prodId") : "";
            int appId = (jobj_pay.has("appId")) ? jobj_pay.getInt("appId") : 0;
            int consumeCoin = (jobj_pay.has("consumeCoin")) ? jobj_pay.getInt("consumeCoin") : 0;
            String payType = (jobj_pay.has("payType")) ? jobj_pay.getString("payType") : "alipay";

            // The wrapper is built only after every field has been read, so a parse failure leaves
            // nothing half-sent.
            JsonWrapper jw = new JsonWrapper();
            jw.setCmd(paramCmd);

            jw.set("orderId", orderId);
            jw.set("leftCoin", leftCoin);
            jw.set("appInfo", appInfo);
            jw.set("time", time);
            jw.set("userId", userId);
            jw.set("prodCount", prodCount);
            jw.set("clientId", clientId);
            jw.set("prodPrice", prodPrice);
            jw.set("prodId", prodId);
            jw.set("appId", appId);
            jw.set("consumeCoin", consumeCoin);
            jw.set("payType", payType);

            // Exactly one JS message is sent per successful parse, carrying the command chosen by
            // the caller's status mapping.
            SDKResponseCallback.onCallJSFunction(jw.getJsonStr());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
