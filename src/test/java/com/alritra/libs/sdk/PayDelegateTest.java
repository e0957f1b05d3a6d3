/*
 * Drives each PayDelegate entry point with a pay status set through SDKAPI and checks the reply
 * the game last received. It checks the reply's cmd and fields, how each status maps to a reply,
 * and that a purchase posts the pay action to the app-market track servers.
 */
package com.alritra.libs.sdk;

import static com.alritra.main.TestSupport.lastSdkReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;
import com.alritra.main.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayDelegateTest {
    private final PayDelegate pay = PayDelegate.getInstance();

    @After
    public void unpaid() {
        // Restores status 1 after each test; the first test runs under it and expects only failure
        // replies.
        SDKAPI.getIns().setPayStatus(1);
    }

    private static String cmd() throws Exception {
        return lastSdkReply().getString("cmd");
    }

    @Test
    public void everyEntryPointReachesTheGameUnpaid() throws Exception {
        // With status 1, the plain pay reply is buy_failed_ret with the product id, the price,
        // payType alipay and status -1.
        pay.pay("Gold", "6", "p1", "x");
        JSONObject reply = lastSdkReply();
        assertEquals("buy_failed_ret", reply.getString("cmd"));
        assertEquals("p1", reply.getString("prodId"));
        assertEquals("6", reply.getString("prodPrice"));
        assertEquals("alipay", reply.getString("payType"));
        assertEquals(-1, reply.getInt("status"));
        // Entry points with a leading extra argument send their own failure cmd, while the
        // four-argument payDiamond falls back to buy_failed_ret.
        pay.payDiamond("Gold", "6", "p1", "x");
        assertEquals("buy_failed_ret", cmd());
        pay.payDiamond("t", "Gold", "6", "p1", "x");
        assertEquals("pay_diamond_failed_ret", cmd());
        pay.consumeDiamond("Gold", "6", "p1", "x");
        assertEquals("consume_diamond_failed_ret", cmd());
        pay.consumeDiamond("t", "Gold", "6", "p1", "x");
        // The flat parser sends numbers.
        assertEquals(6, lastSdkReply().get("prodPrice"));
        pay.buyCoinDirect("Gold", "6", "p1", "x");
        assertEquals("buy_coin_direct_failed_ret", cmd());
        pay.buyCoinDirect("t", "Gold", "6", "p1", "x");
        assertEquals("buy_coin_direct_failed_ret", cmd());
        pay.FISHPay("t", "Gold", "6", "p1", 3, "{}");
        assertEquals("native_pay_failed", cmd());
        pay.buyDanJiProds("Gold", "6", "p1", "x");
        reply = lastSdkReply();
        assertEquals("buy_danji_product_failed_ret", reply.getString("cmd"));
        // Here prodId holds a JSON string whose result.prodId is the product.
        assertEquals("p1", new JSONObject(reply.getString("prodId")).getJSONObject("result").getString("prodId"));
    }

    @Test
    public void mjPayCarriesAppInfoOrProdId() throws Exception {
        // Given appInfo, the reply carries it and an empty prodId; given null, it carries the
        // prodId and no appInfo.
        pay.MJPay("t", "Gold", "6", "p1", 3, "info-1");
        JSONObject reply = lastSdkReply();
        assertEquals("native_pay_failed", reply.getString("cmd"));
        assertEquals("info-1", reply.getString("appInfo"));
        assertEquals("", reply.getString("prodId"));
        pay.MJPay("t", "Gold", "6", "p1", 3, null);
        reply = lastSdkReply();
        assertEquals("p1", reply.getString("prodId"));
        assertFalse(reply.has("appInfo"));
    }

    @Test
    public void statusesMapToTheirReplies() throws Exception {
        int[] statuses = {0, 2, -2, 3};
        String[] cmds = {"buy_success_ret", "pay_processing_ret", "pay_process_timeout", "consume_userid_error_ret"};
        // Each status is set before the same pay call, so only the status changes the cmd.
        for (int i = 0; i < statuses.length; i++) {
            SDKAPI.getIns().setPayStatus(statuses[i]);
            pay.pay("Gold", "6", "p1", "x");
            assertEquals(cmds[i], cmd());
        }
        SDKAPI.getIns().setPayStatus(0);
        pay.consumeDiamond("Gold", "6", "p1", "x");
        assertEquals("consume_diamond_success_ret", cmd());
        SDKAPI.getIns().setPayStatus(-1);
        pay.pay("Gold", "6", "p1", "x");
        // A cancel reply holds the cmd alone.
        assertEquals("{\"cmd\":\"buy_cancel_ret\"}", lastSdkReply().toString());
        pay.buyDanJiProds("Gold", "6", "p1", "x");
        assertEquals("buy_danji_product_cancel_ret", cmd());
        // An unknown status sends nothing.
        SDKAPI.getIns().setPayStatus(7);
        // The check passes only because the last reply is still the earlier cancel; p2 never
        // appears in a reply.
        pay.pay("Gold", "6", "p2", "x");
        assertEquals("buy_danji_product_cancel_ret", cmd());
    }

    @Test
    public void consumemoReplyPostsThePayActionToHuawei() throws Exception {
        // Rows served for the market's referrer provider; the track column's callback cb1 is what
        // the activation post must carry.
        TestSupport.provide("com.huawei.appmarket.commondata", new String[]{"referrer", "enter", "download", "x", "track"},
                "r", "1", "2", "", "{\"channel\":\"c1\",\"callback\":\"cb1\",\"taskid\":1,\"subTaskId\":2,\"RTAID\":3}");
        Robolectric.buildActivity(GameActivity.class).setup();
        // GameActivity setup reads the row and keeps the callback.
        assertEquals("cb1", HWOCPDInterface.hwTrackCallBack);
        // With Bugly's crash handler in place, an error in the upload thread would end the process.
        ((AppContext) RuntimeEnvironment.getApplication()).InitBugly("chan1", "1.0.1");
        HttpServer[] servers = TestSupport.startStubServer();
        try {
            pay.pay("Gold", "6", "p9", "x");
            List<String> huawei = new ArrayList<>();
            // Polls until two /api/ requests arrive, draining the shared request list each round
            // so that no request is counted twice.
            TestSupport.await(() -> {
                StubServer.REQUESTS.stream().filter(r -> r.contains("/api/")).forEach(huawei::add);
                StubServer.REQUESTS.clear();
                return huawei.size() == 2;
            });
            // A token request must come before the activate post, which names the product p9 and
            // the callback cb1.
            assertTrue(huawei.get(0).startsWith("POST /api/oauth2/v1/token -> 200"));
            assertTrue(huawei.get(1).startsWith("POST /api/datasource/v1/track/activate -> 200"));
            assertTrue(huawei.get(1).contains("\"productId\":\"p9\""));
            assertTrue(huawei.get(1).contains("\"callBack\":\"cb1\""));
        } finally {
            // The servers are stopped even when an assertion fails, so they do not outlive the
            // test.
            TestSupport.stop(servers);
        }
    }
}
