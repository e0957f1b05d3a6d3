/*
 * Launch screen that logs an app-click GA event, shows a full-screen splash image, then forwards
 * to GameActivity. It forwards after one second when the enable_splash resource is "true", or at
 * once otherwise. Forwarding reuses the incoming intent so its extras reach GameActivity, and the
 * splash then finishes itself; restarting, a permission result or a new intent lead to the same
 * forward.
 */
package com.alritra.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alritra.gamesdk.api.SDKAPI;

import java.util.Timer;
import java.util.TimerTask;

public class EnterActivity extends Activity {

    public static String  TAG = "EnterActivity";

    private final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1007;
    private ImageView splashView_ = null;
    private String[] mPermissions = new String[]{ Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,};
    private Timer myTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.getInstance().SendGa("BILOG_EVENT_CLICK_APP", "");

        Log.i(TAG, ">>>onCreate");
        splashView_ = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        splashView_.setLayoutParams(params);
        splashView_.setImageResource(IR.drawable.splash_alritra);
        splashView_.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(splashView_);
        setContentView(layout);
        String enable_splash = getApplicationContext().getString(IR.string.enable_splash);
        Log.w("enable_splash", enable_splash);

        // Any value other than exactly true, including a different case, skips the delay.
        if (enable_splash != null && enable_splash.equals("true")){
            myTimer = new Timer();
            // The task fires after 1000 ms on the timer's own thread; cancelling inside run stops
            // the 1000 ms repeat, so it forwards only once.
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    myTimer.cancel();
                    goToGameActivity();
                }
            }, 1000, 1000);
        }
        else{
            goToGameActivity();
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, ">>onPause");

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, ">>>onResume");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, ">>onDestroy");
        // Cancels a pending splash delay so the task does not forward after the activity is gone;
        // myTimer is null when the splash was disabled.
        if (myTimer != null) {
            myTimer.cancel();
        }
        super.onDestroy();
    }


    private void goToGameActivity() {
        Intent i = new Intent();
        // Uses the current intent so its action, data and extras carry over to GameActivity.
        if (getIntent() != null) {
            i = getIntent();
        }
        AppContext.getInstance().SendGa("BILOG_EVENT_PERMISSIONS_RESULT", "");

        Bundle bundle = new Bundle();
        // Copies tuyoofishcmd into the extras again; when the extra is absent, the key is stored
        // with a null value.
        bundle.putString("tuyoofishcmd", getIntent().getStringExtra("tuyoofishcmd"));
        i.putExtras(bundle);
        setIntent(getIntent());

        // Retargets the reused intent at GameActivity; finish then removes the splash from the
        // back stack.
        i.setClass(EnterActivity.this, GameActivity.class);
        startActivity(i);
        finish();
    }

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the newest intent so a later forward, such as from onRestart, passes it on.
        this.setIntent(intent);
        SDKAPI.getIns().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        goToGameActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        goToGameActivity();
    }
}
