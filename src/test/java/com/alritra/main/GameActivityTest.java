/*
 * Robolectric tests of GameActivity, driven through setup, pause, new intents, configuration
 * changes and activity results. What reaches the game is read back from ShadowLog under
 * UnityPlayer.TAG, where each message reads "Object.method(argument)". Picture flows are replayed
 * by hand: the test registers an app for an intent, writes real PNG files, registers a one-row
 * content provider for the picked uri, and answers each started-for-result intent in the order
 * GameActivity starts them. idle() runs work the activity posted to the main looper before the
 * test reads the results.
 */
package com.alritra.main;

import static com.alritra.main.TestSupport.gameReceived;
import static com.alritra.main.TestSupport.lastSdkReply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.alritra.libs.sdk.HWOCPDInterface;
import com.alritra.libs.sdk.SDKManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms of fake time. Work the activity posts
        // with a longer delay would still be pending afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean keepsScreenOn(Activity activity) {
        // The flag is a bit in the window's layout flags, so it is masked out rather than compared
        // with ==.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** The game's messages for one FrameworkHelper method, as JSON. */
    private static List<String> sent(String method) {
        // Each match is cut down to its argument, dropping the prefix and the closing ")". For
        // example, GAME_OBJECT + ".onChangeViewMode(1)" gives "1".
        String prefix = FrameworkHelper.GAME_OBJECT + "." + method + "(";
        return TestSupport.logs(UnityPlayer.TAG).stream().filter(m -> m.startsWith(prefix))
                .map(m -> m.substring(prefix.length(), m.length() - 1)).collect(Collectors.toList());
    }

    private static JSONObject lastSent(String method) throws Exception {
        List<String> messages = sent(method);
        // If nothing was sent for the method, get(-1) throws IndexOutOfBoundsException, which
        // fails the test.
        return new JSONObject(messages.get(messages.size() - 1));
    }

    /** Registers a picture app for the intent, as a device has one. */
    private void handles(Intent intent) {
        // After this, package-manager lookups for an equal intent find one app, as they would on a
        // device with a picture app.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.pictures";
        info.activityInfo.name = "Pictures";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static void savePng(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // An 8x8 PNG gives the file real bytes, so the length checks in the tests pass.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A picture in the gallery, picked under a content: uri. */
    private String pick(GameActivity game) throws Exception {
        // Any query to the test.pictures authority answers one row whose DATA column holds this
        // file's path. That is how a content: uri is turned back into a file path.
        File picked = new File(app.getFilesDir(), "picked.png");
        savePng(picked.getPath());
        TestSupport.provide("test.pictures", new String[]{MediaStore.Images.Media.DATA}, picked.getPath());
        // Must be called only after the activity has started its picker. Otherwise
        // getNextStartedActivityForResult returns null and .intent throws.
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.pictures/1")));
        return picked.getPath();
    }

    /** Picks a picture, then crops it as the crop tool would: into the file it is given. */
    private String pickAndCrop(GameActivity game) throws Exception {
        String picked = pick(game);
        // After the pick, the activity is expected to start a crop with the picked file as a file:
        // uri. The crop must write its output to the file named in EXTRA_OUTPUT.
        Intent crop = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(new File(picked)), crop.getData());
        String cropped = ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The test writes the cropped PNG itself where the crop tool would, then reports success.
        savePng(cropped);
        shadowOf(game).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The re-save and the reply to the game run from the main looper, so the looper is
        // advanced before the caller reads them.
        idle();
        return cropped;
    }

    @Test
    public void lifecycleTellsTheGameAndHoldsTheScreen() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("alritrafish://room/1"))).setup();
        GameActivity game = controller.get();
        assertEquals("alritrafish://room/1", SDKManager.schemeStr);
        assertEquals(null, game.getIntent().getData());
        assertTrue(gameReceived("FrameworkHelper.setIsForeGround(true)"));
        assertTrue(keepsScreenOn(game));

        // Pausing must tell the game twice (setIsForeGround and setIsGameForeGround), log the
        // analytics pause and drop the keep-screen-on flag; resume sets the flag again.
        controller.pause();
        assertTrue(gameReceived("FrameworkHelper.setIsForeGround(false)"));
        assertTrue(gameReceived("FrameworkHelper.setIsGameForeGround(false)"));
        assertTrue(TestSupport.logs("MobclickAgent").contains("onPause GameActivity"));
        assertFalse(keepsScreenOn(game));

        // A new intent's uri goes to setSchemeData and its tuyoofishcmd extra to setBootParams;
        // schemeStr is checked after the following resume.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alritrafish://room/2")).putExtra("tuyoofishcmd", "c2"));
        assertTrue(gameReceived("FrameworkHelper.setSchemeData(alritrafish://room/2)"));
        assertTrue(gameReceived("FrameworkHelper.setBootParams(c2)"));
        controller.resume();
        assertEquals("alritrafish://room/2", SDKManager.schemeStr);
        assertTrue(keepsScreenOn(game));
    }

    @Test
    public void requestedViewModesReachTheGame() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // Mode 1 asks for portrait and mode 2 for landscape. The game hears onChangeViewMode only
        // after the configuration change and an idle, with "1" for portrait and "0" for landscape.
        game.changeViewMode(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        idle();
        assertEquals(List.of("1"), sent("onChangeViewMode"));

        game.changeViewMode(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        idle();
        assertEquals(List.of("1", "0"), sent("onChangeViewMode"));

        // A rotation the game did not ask for is not reported.
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        idle();
        assertEquals(2, sent("onChangeViewMode").size());
    }

    @Test
    public void cameraThumbnailIsResavedAsPng() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Without this registration there is no app for the capture intent on the Robolectric
        // device.
        handles(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        String dir = app.getFilesDir() + "/shots";
        game.openCamera(dir);
        Intent camera = shadowOf(game).getNextStartedActivityForResult().intent;
        // The camera's thumbnail arrives as the "data" extra. The reply must name a non-empty .png
        // file directly under the given directory.
        shadowOf(game).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        idle();
        JSONObject done = lastSent("onFinishOpenCamera");
        assertTrue(done.getBoolean("success"));
        File saved = new File(done.getString("path"));
        assertEquals(dir, saved.getParent());
        assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);

        game.openCamera(dir);
        camera = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // On cancel the reply is success false with the directory itself as path. org.json escapes
        // "/" as "\/", so the escapes are undone before comparing.
        assertEquals("{\"success\":false,\"path\":\"" + dir + "\"}", lastSent("onFinishOpenCamera").toString().replace("\\/", "/"));
    }

    @Test
    public void pickedPictureIsCroppedAndResaved() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The picker for this flow is resolved through GET_CONTENT with an image type, so an app
        // is registered for exactly that intent.
        handles(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        String dir = app.getFilesDir() + "/resaved";
        game.pickAndResavePhoto(dir);
        pickAndCrop(game);
        JSONObject done = lastSent("onFinishPickResave");
        assertTrue(done.getBoolean("success"));
        File saved = new File(done.getString("path"));
        assertEquals(dir, saved.getParent());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void croppedAvatarGoesToTheGame() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The avatar flow picks and crops. Its reply comes through the SDK callback with cmd
        // set_user_avatar_ret, and the paths are compared as Files so that differences in
        // separators don't matter.
        game.setUserCustomAvatar();
        String cropped = pickAndCrop(game);
        JSONObject reply = lastSdkReply();
        assertEquals("set_user_avatar_ret", reply.getString("cmd"));
        assertEquals(new File(cropped), new File(reply.getString("path")));
    }

    @Test
    public void lifePictureGoesToTheGame() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The life-picture flow has no crop step: the reply path must be the DATA path of the
        // picked row.
        game.postLifePic();
        String picked = pick(game);
        JSONObject reply = lastSdkReply();
        assertEquals("post_life_pic_ret", reply.getString("cmd"));
        assertEquals(picked, reply.getString("path"));

        // A provider without the data column, or none at all: the game hears nothing more.
        TestSupport.provide("test.pictures", new String[]{"title"}, "picked");
        for (String uri : new String[]{"content://test.pictures/1", "content://no.pictures/1"}) {
            game.postLifePic();
            Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
            shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        }
        assertEquals(1, TestSupport.logs(UnityPlayer.TAG).stream().filter(m -> m.contains("post_life_pic_ret")).count());
    }

    @Test
    public void permissionsMetaDataAndHuaweiTrackId() {
        // A market that knows nothing of this package answers with no row, and the game starts.
        TestSupport.provide("com.huawei.appmarket.commondata", new String[]{"trackId", "a", "b"});
        // A provider with columns but no row gives an empty cursor. Start-up must still succeed,
        // without a HUAWEI_TRACK_ID event.
        Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals(0, TestSupport.gaEvents("HUAWEI_TRACK_ID").size());

        String track = "{\"channel\":\"c7\",\"callback\":\"cb7\",\"taskid\":7,\"subTaskId\":8,\"RTAID\":9}";
        // Three columns: the market answers with the track id alone, in column 0.
        TestSupport.provide("com.huawei.appmarket.commondata", new String[]{"trackId", "a", "b"}, track, "", "");
        // The track JSON must be stored whole, and its channel and RTAID read out. The numeric
        // RTAID 9 is expected as the string "9", and exactly one HUAWEI_TRACK_ID GA event is
        // logged.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(track, HWOCPDInterface.huaweiTrackId);
        assertEquals("c7", HWOCPDInterface.hwTrackChannelId);
        assertEquals("9", HWOCPDInterface.hwTrackRtaid);
        assertEquals(1, TestSupport.gaEvents("HUAWEI_TRACK_ID").size());

        // The value is the manifest meta-data for UMENG_CHANNEL in the test build.
        assertEquals("alritra", game.getMetaData("UMENG_CHANNEL"));

        // Permissions come as one colon-separated string; they must be requested together, in
        // order, with request code 100.
        game.requestPermission("android.permission.CAMERA:android.permission.RECORD_AUDIO");
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, request.requestedPermissions);
    }
}
