/*
 * Application subclass that boots the game process: it gives each non-main process its own WebView
 * data directory, records itself as the shared instance, then hands the application to the game,
 * survey and push SDKs and starts GA logging. It also serves as a process-wide helper that other
 * classes reach through getInstance. Through it they send GA events, set the GA user, configure
 * Bugly crash reports, post a one-line tab-separated click record, or read the low-memory flag
 * that the memory callbacks raise.
 */
package com.alritra.main;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.barton.log.logapi.IGASDK;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.tencent.bugly.crashreport.CrashReport;
import com.alritra.fishframework.R;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.libs.sdk.GlobalProperty;
import com.alritra.libs.sdk.HWOCPDInterface;
import com.alritra.libs.sdk.SNSDelegate;
import com.alritra.pushbase.PushSDKManager;
import com.alritra.survey.SurveyAPI;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class AppContext extends Application {
    private static AppContext appIns;
    /**
     * Assigned in onCreate, so getInstance returns null for code that runs earlier, such as
     * attachBaseContext.
     */
    private static AppContext instance;
    public static boolean isLebian = false;
    /**
     * Shared GA logger used by SendGa and setGaUserId; it must be assigned before either is
     * called, since both dereference it directly.
     */
    public static IGASDK galogsdk;

    public static AppContext getInstance()
    {
        return instance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Hands the base context to the game SDK as soon as it is attached, ahead of onCreate.
        SDKAPI.getIns().onAttachBaseContext(base,this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because WebView.setDataDirectorySuffix must be called before any WebView is
        // used in this process; calling it later throws.
        ClearWebViewPathSuffix();
        // Set before the SDK calls so getInstance already returns this object while they run.
        instance=this;
        GlobalProperty.gApplication = this;
        SDKAPI.getIns().onApplicationCreate(this);
        SurveyAPI.getInstance().onApplicationCreate(this);
        PushSDKManager.getInstance().applicationCreate(this);
        SNSDelegate.getInstance().InitGA();
    }
    private void ClearWebViewPathSuffix(){
        // From Android P, processes of one app may not share a WebView data directory, and
        // Application.getProcessName exists only from API 28. Secondary processes get a suffix
        // named after the process. The process whose name equals alritra_packageName keeps the
        // default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getString(IR.string.alritra_packageName).equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null when no entry matches.
     */
    String getCurProcessName(){
        int pid=android.os.Process.myPid();
        ActivityManager mActivityManager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningAppProcessInfo appProcess:mActivityManager.getRunningAppProcesses()){
            if(appProcess.pid==pid){
                return appProcess.processName;
            }
        }
        return null;
    }
    /**
     * Posts one tab-separated record and returns silently unless all hold: phone-state permission
     * granted, main process, alritra_all_sdk contains "lebian", and a non-empty server URL. Once
     * set, isLebian stays true.
     */
    public void doLebianLog(String who){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return ;
        }
        // Only the process whose name equals alritra_packageName sends the record.
        if(!getCurProcessName().equals(getString(IR.string.alritra_packageName))){
            return ;
        }
        String supports = getString(IR.string.alritra_all_sdk);
        if(null!=supports){
            if(supports.contains("lebian")){
                isLebian = true;
            }
        }
        if(!isLebian){
            return ;
        }
        String url = getString(IR.string.ty_server_url);
        if(null==url||url.length()<=0){
            return ;
        }

        // Guarantees one slash before the path, so a base ending in host or in host/ both yield
        // host/api/bilog5/text.
        if(!url.endsWith("/"))
            url += "/";

        url += "api/bilog5/text";
        // Refreshes deviceId_ and ip_ before the record is built; if reading the id fails,
        // deviceId_ keeps its previous value, null at first, which concatenation writes as the
        // text null.
        getTelephoneInfo();
        // Builds 26 tab-separated fields with no trailing tab: two leading codes, the millisecond
        // timestamp, two zeros, the who label, a zero, game id 9999, client id, device id, the
        // literal #IP, the network code from getNetWorkState, then fourteen zeros.
        String temp = "3\t2\t";
        temp +=  String.valueOf(new Date().getTime())+"\t";
        temp += "0\t"+"0\t";
        temp += who+"\t";
        temp += "0\t";
        int gameId = 9999;
        temp+=String.valueOf(gameId)+"\t";   //gameid
        temp+=getString(IR.string.alritra_clientId)+"\t";
        temp+= deviceId_ + "\t";
        temp+= "#IP\t";
        temp+=getNetWorkState()+"\t";
        temp+= "0\t";
        temp+= "0\t";
        temp+= "0\t";
        temp+= "0\t";
        temp+= "0\t";
        temp+= "0\t";
        temp+= "0\t";
        temp+= "0\t";
        temp+= "0\t";
        temp+= "0\t";
        temp+= "0\t";
        temp+= "0\t";
        temp+= "0\t";
        temp+= "0";
        Retrofit.Builder restAdapter = new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit api = restAdapter.build();
        // The record goes out as a raw text/plain body.
        final Call call = api.create(ClickLogInterface.class).plainPost(url,
                RequestBody.create(MediaType.parse("text/plain"),temp));
        // Call.execute is synchronous, so it runs on a separate thread because a network request
        // on Android's main thread throws; failures are only logged.
        Thread thread = new Thread(){
            public void run() {
                try {
                    call.execute();
                    Log.d("lebian","post click log");
                }catch (Exception e){
                    Log.d("lebian","Exception:"+e.getMessage());
                }
            }
        };
        thread.start();
    }
    private static String TAG = "AppContext";

    private static String deviceId_;
    private static String ip_;

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Nothing in this class clears the flag, so once set it stays true for the life of the
        // process.
        isLowMemory_ = true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        //Memory object can not be achieved using the interface
        //when the level is equal to 10, the memory will be seriously short
        if ( level >= TRIM_MEMORY_RUNNING_LOW) {
            isLowMemory_ = true;
        }
    }

    private static boolean isLowMemory_;
    public static boolean isLowMemory() {
        return isLowMemory_;
    }
    /**
     * Reads the device id and the Wi-Fi IPv4 address into the static fields deviceId_ and ip_.
     */
    private void getTelephoneInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId_ = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // From API 29 only privileged apps may read the device id.
            Log.w(TAG, "getDeviceId: " + e.getMessage());
        }
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        ip_ = intToIp(ipAddress);
    }
    /**
     * Formats an IPv4 int whose lowest byte is the first octet: 0x0100A8C0 gives 192.168.0.1.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }
    /**
     * Maps the active network to a code: mobile gives 4, Wi-Fi gives 1, and no manager, no active
     * network or any other type gives 0.
     */
    public String getNetWorkState(){
        String state = "0";
        Context localContext = getApplicationContext();
        //调用Context的getSystemService获得系统服务
        String servicename = Context.CONNECTIVITY_SERVICE;
        ConnectivityManager manager = (ConnectivityManager)localContext.getSystemService(servicename);
        if(manager==null){
            return state;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            if(info.getType()== ConnectivityManager.TYPE_MOBILE){
                state = "4";
            }else if(info.getType()==ConnectivityManager.TYPE_WIFI){
                state = "1";
            }
        }
        return state;
    }

    public void SendGa(String eventName, String paramStr) {
        com.alritra.framework.util.Log.d(TAG,"SendGa----------------------------------1-" + paramStr);
        // Only a string that starts with { and ends with } is parsed as a JSON object; anything
        // else, including empty or null, is sent whole under the BI_Params key, so the empty
        // strings from EnterActivity arrive as BI_Params with an empty value.
        if (!TextUtils.isEmpty(paramStr) && paramStr.startsWith("{") && paramStr.endsWith("}")) {
            // Gson fills a plain HashMap, so JSON numbers come back as Double; malformed JSON
            // between the braces makes fromJson throw.
            Map paramMap = new Gson().fromJson(paramStr, HashMap.class);

            // Adds the four tracking values from HWOCPDInterface, overwriting any same-named keys
            // in the caller's JSON.
            paramMap.put("channel", HWOCPDInterface.hwTrackChannelId);
            paramMap.put("taskid", HWOCPDInterface.hwTrackTaskId);
            paramMap.put("subTaskId", HWOCPDInterface.hwTrackSubTaskId);
            paramMap.put("RTAID", HWOCPDInterface.hwTrackRtaid);

            AppContext.galogsdk.track(EventType.GAME, eventName, ParamsBuilder.newInstance().append(paramMap));
        } else {
            AppContext.galogsdk.track(EventType.GAME, eventName, ParamsBuilder.newInstance().append("BI_Params", paramStr));
        }
        com.alritra.framework.util.Log.d(TAG,"SendGa----------------------------------2-" + paramStr);
    }

    public void setGaUserId(String userId){
        AppContext.galogsdk.setUserId(userId);
    }

    public void SetBuglyVersion(String s) {
        // Overrides the version attached to crash reports sent after this call.
        CrashReport.setAppVersion(this.getApplicationContext(), s);
    }

    public void InitBugly(String channelID,String VersionStr){
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(channelID);
        strategy.setAppVersion(VersionStr);
        strategy.setAppPackageName(getApplicationContext().getPackageName());
        // The app id comes from the bugly_id resource; the strategy carries channel, version and
        // package name, and false turns off Bugly's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), getApplicationContext().getString(R.string.bugly_id), false, strategy);
    }
}
