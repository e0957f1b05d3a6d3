/*
 * Singleton wrapper around the Umeng PushAgent that initializes the push library, registers the
 * device, reports its token, and turns notification arrivals and clicks into analytics events and
 * callbacks. onApplicationCreate reads the app key and secret from string resources and
 * pre-initializes the library; outside the main process it initializes right away. In the main
 * process, regist must supply PushParams before onCreate, which calls init to register the device
 * and install the arrival and click handlers. A successful registration stores the token, tracks
 * client_push_token and reports the token in the background once a non-placeholder user id exists;
 * setUserId repeats that report.
 */
package com.alritra.growsdk.third;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.barton.log.builder.ParamsBuilder;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.alritra.gamecenter.android.third.params.UpushParams;
import com.alritra.growsdk.third.manager.UpushSDKRegister;
import com.alritra.pushbase.callback.IPushMessageCallback;
import com.alritra.pushbase.manager.SDKManager;
import com.alritra.pushbase.network.ReportPushToken;
import com.alritra.pushbase.params.PushEnum;
import com.alritra.pushbase.params.PushParams;
import com.alritra.pushbase.util.LogUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UPush {

    private static final String TAG = "UPush";

    private IPushMessageCallback callback;
    /**
     * Payload of the push that launched the activity. It is held until onCreate can replay it as a
     * click after initialization, then cleared.
     */
    private String activtyStartMsg;
    private PushParams pushParams;
    /**
     * Filled lazily by getUpushParams from pushParams and cached from then on.
     */
    private UpushParams channelParams;
    /**
     * Token from the last successful registration. It stays unset until then, and setUserId does
     * nothing while it is empty.
     */
    private String upushToken;
    private final String PUSH_CLICK = "push_click";
    private final String PUSH_RECEIVE = "push_receive";
    private final String channel = "umeng";
    private Context mContext;
    private String appkey;
    private String appSecret;
    /**
     * Key under which the channel app key is sent with the token report.
     */
    private final String PUSH_TOKEN_UPUSH_APPKEY = "uPushAppKey";

    private UPush() {
    }

    private static class Holder {
        private static final UPush ins = new UPush();
    }

    public static UPush getIns() {
        return Holder.ins;
    }


    public void onApplicationCreate(Context context) {
        this.mContext = context;
        UMConfigure.setLogEnabled(true);
        // A missing resource yields an empty string from getString rather than an exception, so
        // initialization goes on with empty credentials.
        appkey = getString(context, "UMENG_APPKEY");
        appSecret = getString(context, "UMENG_APPSECRET");
        preInit(context);
    }

    public void preInit(Context context) {
        try {
            // The ACCS client is given the same key with a umeng: prefix and the tag default, and
            // TaobaoRegister is pointed at that tag. A failure here is only printed, so
            // pre-initialization still continues.
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey("umeng:" + appkey);
            builder.setAppSecret(appSecret);
            builder.setTag("default");
            ACCSClient.init(context, builder.build());
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }

        UMConfigure.preInit(context, appkey, channel);
        // 如果不是在主进程初始化 sdk，调用该条初始化方法。
        if (!isMainProcess(context)) {
            init(context);
        }
    }

    public void init(Context context) {
        // This runs on every call. In the main process onCreate calls init each time it runs, so
        // registration and handler installation are repeated then.
        UMConfigure.init(context, appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, appSecret);

        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                upushToken = s;
                sendGAMasssage("client_push_token", ParamsBuilder.newInstance());
                // While the user id is still the placeholder, the report is skipped and left to
                // setUserId.
                if (!"GROWSDK-PUSHSDK-DEFAULT-USERID".equals(SDKManager.getInstance().getUserId())) {
                    // A new single-thread executor runs the network report off the callback
                    // thread. shutdown lets the queued task finish and then releases the thread.
                    ExecutorService single = Executors.newSingleThreadExecutor();
                    single.execute(new Runnable() {
                        @Override
                        public void run() {
                            ReportPushToken.getIns().reportToken(upushToken, PushEnum.UPUSH, getChannelParams());
                        }
                    });
                    single.shutdown();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Log.e(TAG, "register failure：--> code:" + errorCode + ",desc:" + errorMessage);
            }
        });

        arriveMessage();

        clickMessage();
    }

    public void onCreate(Activity activity) {
        // onAppStart runs before the parameter check, so it is recorded even when no channel
        // parameters are configured.
        PushAgent.getInstance(mContext).onAppStart();

        // Without UpushParams in the registered PushParams, push checking, registration, vendor
        // channels and replay of a stored start message are all skipped.
        if (getUpushParams() == null) {
            return;
        }
        setPushCheck();
        init(mContext);
        channelRegist(mContext);
        // The stored start message is replayed only after the handlers are installed, then cleared
        // so that a later onCreate does not replay it.
        if (!TextUtils.isEmpty(activtyStartMsg)){
            parsePushMsg(PUSH_CLICK, activtyStartMsg);
            activtyStartMsg = "";
        }
    }

    /**
     * Lets each UpushSDK held by UpushSDKRegister attach its own vendor channel, with the same
     * parameters.
     */
    private void channelRegist(Context mContext) {
        Iterator<UpushSDK> iterator = UpushSDKRegister.getInstance().getAllSDK().iterator();
        while (iterator.hasNext()) {
            UpushSDK sdk = iterator.next();
            sdk.channelRegist(mContext, getUpushParams());
        }
    }


    /**
     * The userId argument is not passed on. The stored token is reported again, and nothing
     * happens before registration has produced a token.
     */
    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(upushToken)) {
            ExecutorService single = Executors.newSingleThreadExecutor();
            single.execute(new Runnable() {
                @Override
                public void run() {
                    ReportPushToken.getIns().reportToken(upushToken, PushEnum.UPUSH, getChannelParams());
                }
            });
            single.shutdown();
        }
    }


    public void unRegist(Context context) {

    }

    public void setActivtyStartMsg(String msg) {
        this.activtyStartMsg = msg;
    }


    /**
     * Stores the PushParams that getUpushParams relies on and, on API 26+, creates a
     * high-importance notification channel. Creating a channel again with the same id does not add
     * a duplicate.
     */
    public void regist(Context context, PushParams pushParams) {
        this.pushParams = pushParams;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "growsdk-android-pushsdk-id";
            String channelName = "growsdk-android-pushsdk-name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            createNotificationChannel(notificationManager, channelId, channelName, importance);
        }
    }


    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(NotificationManager notificationManager, String channelId,
                                           String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                importance);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }


    public void setMessageHandler(IPushMessageCallback callback) {
        this.callback = callback;
    }

    public IPushMessageCallback getCallback() {
        return callback;
    }

    /**
     * For a message with a non-empty msg_id, the extra map is copied into event parameters and the
     * re-serialized JSON becomes the payload. For example, extra {"a":"1"} tracks a=1 and passes
     * {"a":"1"}. An empty msg_id sends no event and leaves the payload empty. An exception
     * replaces the payload with its text. The finally block then calls onMessageClick for
     * push_click and onMessageReceive otherwise.
     */
    private void parsePushMsg(String pushActino, UMessage umsg) {
        String payLoadStr = "";
        try {
            // 自定义消息的内容
            if (!umsg.msg_id.isEmpty()) {
                HashMap<String, String> parmMap = new HashMap<>();
                JSONObject poutJson = (umsg.extra == null) ? new JSONObject() : new JSONObject(umsg.extra);
                // 取出自定义消息中的key
                Iterator<String> iterator = poutJson.keys();
                String key = null;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    parmMap.put(key, poutJson.getString(key));

                }
                payLoadStr = poutJson.toString();
                sendGAMasssage(pushActino, ParamsBuilder.newInstance().append(parmMap));
                if (PUSH_CLICK.equals(pushActino)) {
                    LogUtils.i(TAG, "onMessageClicked: " + payLoadStr);
                } else {
                    LogUtils.i(TAG, "onMessageReceived: " + payLoadStr);
                }
            }

        } catch (JSONException e) {
            payLoadStr = e.toString();
            e.printStackTrace();
        } catch (Exception e) {
            payLoadStr = e.toString();
            e.printStackTrace();
        } finally {
            IPushMessageCallback callback = getCallback();
            if (callback != null) {
                if (PUSH_CLICK.equals(pushActino)) {
                    getCallback().onMessageClick(PushEnum.UPUSH, payLoadStr);
                } else {
                    getCallback().onMessageReceive(PushEnum.UPUSH, payLoadStr);
                }

            } else {
                LogUtils.e("The callback is null. Please check callback ");
            }
        }
    }

    /**
     * String overload used to replay a start message. It parses the same way, but the callback is
     * always onMessageClick, whatever action is passed. Invalid JSON sends no event and delivers
     * the parse error text as the payload.
     */
    private void parsePushMsg(String pushActino, String message) {
        String payLoadStr = "";
        try {
            HashMap<String, String> parmMap = new HashMap<String, String>();
            JSONObject poutJson = new JSONObject(message);
            // 取出自定义消息中的key
            Iterator<String> iterator = poutJson.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                parmMap.put(key, poutJson.getString(key));

            }
            payLoadStr = poutJson.toString();
            sendGAMasssage(pushActino, ParamsBuilder.newInstance().append(parmMap));
            LogUtils.i(TAG, "onMessageClicked: " + poutJson);
        } catch (JSONException e) {
            payLoadStr = e.toString();
            e.printStackTrace();
        } catch (Exception e) {
            payLoadStr = e.toString();
            e.printStackTrace();
        } finally {
            if (getIns().getCallback() != null) {
                getIns().getCallback().onMessageClick(PushEnum.UPUSH, payLoadStr);
            } else {
                LogUtils.e("The callback is null. Please check callback ");
            }
        }
    }


    private void setPushCheck() {
        PushAgent.getInstance(mContext).setPushCheck(true);
    }

    /**
     * 处理通知点击的消息
     */
    private void clickMessage() {
        // The first three overrides keep the default behavior (launching the app, opening the URL
        // or opening the activity) before reporting the click. The custom action only reports it.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
                parsePushMsg(PUSH_CLICK, uMessage);
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
                super.openUrl(context, uMessage);
                parsePushMsg(PUSH_CLICK, uMessage);
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
                parsePushMsg(PUSH_CLICK, uMessage);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                parsePushMsg(PUSH_CLICK, uMessage);
            }


        };

        PushAgent.getInstance(mContext).setNotificationClickHandler(notificationClickHandler);
    }


    /**
     * 处理收到的推送消息
     */
    private void arriveMessage() {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                parsePushMsg(PUSH_RECEIVE, uMessage);
                Notification notification = super.getNotification(context, uMessage);
                return notification;
            }

        };
        PushAgent.getInstance(mContext).setMessageHandler(messageHandler);

    }


    public boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }


    /**
     * Resolves a string resource by name at runtime. An unknown name makes getIdentifier return 0,
     * so getString throws; that is caught and turned into an empty string.
     */
    private String getString(Context context, String key) {
        String tempString;
        try {
            tempString = context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
        } catch (Exception e) {
            Log.e(TAG, "Can not get Param : " + key);
            tempString = "";
        }
        return tempString;
    }

    /**
     * Returns an empty map when no UpushParams are configured, so the token report then carries no
     * app key.
     */
    private Map<String, String> getChannelParams() {
        Map<String, String> channelParams = new HashMap<>();
        UpushParams params = getUpushParams();
        if (params != null) {
            channelParams.put(PUSH_TOKEN_UPUSH_APPKEY, params.getUpushAppkey());
        }
        return channelParams;
    }

    /**
     * regist must have stored pushParams first. The parameters are cached on the first success,
     * and addUpush runs with the stored key and secret only that once. If PushParams holds another
     * type, null is returned and the lookup repeats on the next call.
     */
    private UpushParams getUpushParams() {
        if (this.channelParams != null) {
            return this.channelParams;
        } else {
            if (pushParams.getChannelParams() instanceof UpushParams) {
                channelParams = (UpushParams) pushParams.getChannelParams();
                channelParams.addUpush(appkey, appSecret);
            }
            return channelParams;
        }

    }

    /**
     * Every push event gets push_type set to the UPUSH type before it is passed to the tracker
     * held by SDKManager.
     */
    private void sendGAMasssage(String event, ParamsBuilder params) {
        if (params == null) {
            params = ParamsBuilder.newInstance();
        }
        params.append("push_type", PushEnum.UPUSH.getType());
        SDKManager.getInstance().getGasdk().track(event, params);
    }

}
