/*
 * Sends user-behaviour events as JSON POST requests to a remote tracking endpoint, after first
 * getting an access token from a client-credentials token endpoint. uploadBehavior either sends an
 * event at once with the cached token, or queues it and calls getToken. httpPost runs each request
 * on a new thread. When a 200 response carries an access_token, httpPost stores it in the shared
 * static token and drains the queue back through uploadBehavior. Callers set the public track
 * fields beforehand; while hwTrackCallBack keeps its "0" default, no upload happens.
 */
package com.alritra.libs.sdk;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HWOCPDInterface {
    /**
     * Empty until a token response arrives. uploadBehavior checks whether it is empty to choose
     * between sending and queueing.
     */
    private static String token = "";
    private static String clientId = "YOUR_CLIENT_ID";
    private static String clientSecret = "YOUR_CLIENT_SECRET";
    private static String appId = "YOUR_APP_ID";
    /**
     * Raw event JSON strings that are waiting for a token. The queue is concurrent because callers
     * fill it and HTTP worker threads drain it.
     */
    private static Queue<String> uploadQueue= new ConcurrentLinkedQueue<String>();

    /**
     * These public tracking values all default to "0". Of them, only hwTrackCallBack is read here;
     * it is copied into each event's callBack field.
     */
    public static String huaweiTrackId="0";
    public static String hwTrackRtaid="0";
    public static String hwTrackTaskId="0";
    public static String hwTrackSubTaskId="0";
    public static String hwTrackChannelId="0";
    public static String hwTrackCallBack="0";
    /**
     * Builds the client-credentials body and posts it with no extra headers. Nothing is returned;
     * the token arrives later inside httpPost, which stores it and flushes the queue.
     */
    public static void getToken() throws JSONException {
        JSONObject msg = new JSONObject();
        msg.put("client_id",clientId);
        msg.put("client_secret",clientSecret);
        msg.put("grant_type","client_credentials");
        String url = "https://connect-api.cloud.huawei.com/api/oauth2/v1/token";
        httpPost(url, msg, new HashMap<>());

    }

    /**
     * Falls back to an empty string when the SDK reports no OAID, so each sent event still carries
     * a deviceId string.
     */
    private static String getOaid(){
        String oaid = SDKWrapper.getInstance().getOaid();
        if(TextUtils.isEmpty(oaid)) {
            return "";
        }
        return oaid;
    }

    public static void uploadBehavior(String analyticsinfo) throws JSONException {
        // While hwTrackCallBack still holds "0", events are discarded without being queued, so
        // nothing is sent later either.
        if("0".equals(hwTrackCallBack))
            return;
        // With no token, the event is parked and a token request is fired. Each such call issues
        // another token request, and the first token response that arrives drains everything
        // queued so far.
        if(TextUtils.isEmpty(token)){
            uploadQueue.offer(analyticsinfo);
            getToken();
        } else {
            // Merges device, app, time and callback fields into the caller's JSON. For example,
            // {"customAction":"pay","productId":"p9"} gains deviceIdType "OAID", deviceId, appId,
            // actionTime in epoch milliseconds, and callBack. Input that is not JSON throws
            // JSONException to the caller.
            Long ts = System.currentTimeMillis();
            JSONObject msg = new JSONObject(analyticsinfo);
            msg.put("deviceIdType","OAID");
            msg.put("deviceId",""+getOaid());
            msg.put("appId",appId);
            msg.put("actionTime",ts);
            msg.put("callBack",hwTrackCallBack);
            String url = "https://connect-api.cloud.huawei.com/api/datasource/v1/track/activate";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer "+ token);
            headers.put("client_id", clientId);
            httpPost(url, msg, headers);
        }
    }

    /**
     * Runs on the HTTP worker thread right after a token is stored. Because the token is now
     * non-empty, each polled event takes the sending branch and starts its own request thread. An
     * event whose JSON fails to parse is printed and lost.
     */
    private static void handleUncompleteUpload(){
        while(!uploadQueue.isEmpty()){
            String info = uploadQueue.poll();
            try {
                uploadBehavior(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once and reports nothing to the caller. Every outcome is handled inside the
     * worker thread, and failures are only printed.
     */
    private static void httpPost(final String urlStr, final JSONObject msg, final HashMap<String, String> headers) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpPost httpPost = new HttpPost(urlStr);
                    StringEntity stringEntity = new StringEntity(msg.toString(), "UTF-8");
                    stringEntity.setContentEncoding("UTF-8");
                    stringEntity.setContentType("application/json");
                    httpPost.setEntity(stringEntity);
                    for(String key:headers.keySet()){
                        String value = headers.get(key);
                        httpPost.setHeader(key, value);
                    }

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpResponse response = httpclient.execute(httpPost);
                    // Responses other than 200 are ignored, so after a failed token request the
                    // queued events wait for a later token request.
                    if(response.getStatusLine().getStatusCode() == 200){
                        BufferedReader in = new BufferedReader (new InputStreamReader(response.getEntity().getContent(), Charset.forName("UTF-8")));
                        // Only the first line of the body is parsed, so the response is expected
                        // as single-line JSON; a line that is not JSON ends in a printed
                        // JSONException.
                        String inputLine= in.readLine();
                        JSONObject object = new JSONObject(inputLine);
                        // Any successful response carrying an access token refreshes it and flushes the queue
                        String accessToken = object.optString("access_token", "");
                        if(!TextUtils.isEmpty(accessToken)){
                            token = accessToken;
                            handleUncompleteUpload();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
