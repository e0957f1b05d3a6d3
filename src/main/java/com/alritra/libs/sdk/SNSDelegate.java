/*
 * Connects the game's social calls to the SDK reply channel. InitGA stores the analytics singleton
 * in AppContext. The avatar and picture calls each end in sendPath, which builds a JsonWrapper and
 * hands its text to SDKResponseCallback.
 */
package com.alritra.libs.sdk;

import android.graphics.Bitmap;

import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType;
import com.alritra.main.AppContext;
import com.barton.log.logapi.GASDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;

/**
 * The game's social calls: analytics set-up and the player's pictures, whose paths go to the game.
 */
public class SNSDelegate {
    private static final String TAG = SNSDelegate.class.getSimpleName();
    private static final String AVATAR_FILE = "user_avatar.png";
    private static final SNSDelegate instance_ = new SNSDelegate();

    public static SNSDelegate getInstance() {
        return instance_;
    }

    public void InitGA() {
        AppContext.galogsdk = GASDK.getInstance();
    }

    public void setUserAvatarByDir(String path) {
        sendPath(SDKResponseType.set_user_avatar_ret, path);
    }

    /**
     * Saves the bitmap as a PNG in the writable folder, then sends its path.
     */
    public void setUserAvatarByFile(Bitmap bitmap) {
        // External storage is preferred. With the writable folder /data/x/files, the file is
        // /data/x/files/user_avatar.png, overwritten on every call.
        String path = FileManager.getInstance().getWritablePath(true) + File.separator + AVATAR_FILE;
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "setUserAvatarByFile: " + e.getMessage());
            // On a write failure the method returns without sending anything, so the game gets no
            // reply.
            return;
        }
        setUserAvatarByDir(path);
    }

    public void postLifePicByPath(String path) {
        sendPath(SDKResponseType.post_life_pic_ret, path);
    }

    private void sendPath(SDKResponseType cmd, String path) {
        JsonWrapper jw = new JsonWrapper();
        try {
            jw.setCmd(cmd);
            jw.set("path", path);
        } catch (JSONException e) {
            // A failed field is only logged, and the reply still goes out with whatever was set;
            // when both fields succeed the reply reads
            // {"cmd":"set_user_avatar_ret","path":"a.png"}.
            Log.e(TAG, cmd + ": " + e.getMessage());
        }
        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
    }
}
