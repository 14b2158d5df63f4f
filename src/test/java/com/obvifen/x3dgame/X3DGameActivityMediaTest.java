/*
 * Drives X3DGameActivity's media calls under Robolectric and checks what reaches the game through
 * its message log, toasts, files written and media player states. Each test calls start(), then
 * answers the activity's permission requests and its started-for-result intents by hand through
 * ShadowActivity. MediaProvider is registered under the media store authority in the picture
 * tests, so the values the activity inserts can be read back. jpeg makes real image files as
 * input, and nextForResult skips permission dialogs queued ahead of the intent under test.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.ViewGroup;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;
import android.provider.MediaStore;

import com.obvifen.base_lib.IflytekSoundRecorderHelper;
import com.obvifen.base_lib.ImagePicker;
import com.obvifen.base_lib.ResUtil;
import com.obvifen.base_lib.SoundRecorderHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// The shell's media jobs as the Unity game calls them on X3DGameActivity: camera and gallery
// pictures, saving a picture, sound recording, voice recognition, video and screen capture.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class X3DGameActivityMediaTest extends ShellTestBase {

    /**
     * Writes a solid red width by height bitmap as a quality-90 JPEG; the bytes are JPEG whatever
     * the extension, so shot.png below also holds JPEG data.
     */
    private static File jpeg(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The result is ignored: if the folders cannot be made, opening the stream below throws
        // instead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The device's media store as a legacy app (targetSdk 28) sees it, where Robolectric's own
     * models scoped storage: it takes a file path for a new picture and scans a file.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so a test can read what the activity inserted without holding the provider
         * instance, such as the DATA path given to the camera.
         */
        static ContentValues inserted;
        public boolean onCreate() { return true; }
        /**
         * Any method name gets the same bundle holding one fixed content Uri, so a caller always
         * receives a non-null answer.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        /**
         * No rows are modelled, so a query here gives null rather than an empty cursor.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            return Uri.withAppendedPath(uri, "1");
        }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The next activity started for a result, past the system's permission requests. */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        // Pops intents until one is not a permission request; it returns null once the queue is
        // empty, which lets a test prove nothing was launched yet.
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction()));
        return next;
    }

    /**
     * Registers a handler for ACTION_IMAGE_CAPTURE and reports a camera feature, so package
     * manager checks for a camera succeed.
     */
    private void installCamera() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "com.example.camera.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    @Test
    public void cameraAndGalleryPicturesReachTheGame() throws Exception {
        // Media store Uris resolve to MediaProvider from here on, for this test only.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        installCamera();
        // Denied first so openCamera has to ask before it launches anything.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        start();
        ShadowActivity shadowGame = shadowOf(game);

        // no camera permission yet: the game's own request (2223); its grant opens the camera
        game.openCamera();
        assertEquals(2223, shadowGame.getLastRequestedPermission().requestCode);
        assertNull(nextForResult(game));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Granting alone calls nothing back, so the answer is delivered by hand with the
        // activity's own request code.
        game.onRequestPermissionsResult(2223, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        ShadowActivity.IntentForResult camera = nextForResult(game);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1001, camera.requestCode);
        // the camera writes the picture where the MediaStore entry says
        File photo = jpeg(new File(MediaProvider.inserted.getAsString(MediaStore.Images.Media.DATA)), 40, 30);
        // The camera result carries no data intent, so the activity can only rely on the file it
        // named.
        shadowGame.receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Only the file name reaches the game here, not the full path.
        assertEquals("GameMain.ImagePicker_OnPickFinish(" + photo.getName() + ")", lastMessage());

        // gallery: the chosen picture is copied into the cache under a new name
        game.openPhotoLibrary();
        ShadowActivity.IntentForResult gallery = nextForResult(game);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals(1002, gallery.requestCode);
        File chosen = jpeg(new File(app.getFilesDir(), "chosen.jpg"), 20, 10);
        shadowGame.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // The greedy first group leaves what sits inside the last parentheses, e.g.
        // "GameMain.ImagePicker_OnPickFinish(imagepicker_5.jpg)" gives "imagepicker_5.jpg".
        String name = lastMessage().replaceAll(".*\\((.*)\\)", "$1");
        assertTrue(name, name.matches("imagepicker_\\d+\\.jpg"));
        // A width of 20 shows the cached copy holds the chosen 20 by 10 picture.
        assertEquals(20, BitmapFactory.decodeFile(new File(game.getExternalCacheDir(), name).getPath()).getWidth());
        // cancelled: an empty name
        game.openPhotoLibrary();
        shadowGame.receiveResult(nextForResult(game).intent, Activity.RESULT_CANCELED, null);
        assertEquals("GameMain.ImagePicker_OnPickFinish()", lastMessage());

        // resize a real JPEG: the longer side to its limit, the ratio kept
        File big = jpeg(new File(app.getFilesDir(), "big.jpg"), 400, 300);
        File small = new File(app.getFilesDir(), "small.jpg");
        // A 400 by 300 source within 100 by 100: the longer side sets the scale, 100/400 = 0.25,
        // so the height is 300 times 0.25 = 75.
        assertTrue(game.resizeJpegImage(big.getPath(), small.getPath(), 100, 100, 80));
        Bitmap resized = BitmapFactory.decodeFile(small.getPath());
        assertEquals(100, resized.getWidth());
        assertEquals(75, resized.getHeight());
        byte[] head = Files.readAllBytes(small.toPath());
        // A JPEG begins with the bytes FF D8; read with the first byte low, they give 0xd8ff.
        assertEquals(0xd8ff, (head[0] & 0xff) | (head[1] & 0xff) << 8);
        // A missing source gives false.
        assertFalse(game.resizeJpegImage(new File(app.getFilesDir(), "none.jpg").getPath(), small.getPath(), 100, 100, 80));
    }

    @Test
    public void takePhotoCropsThePictureInTheImagePicker() throws Exception {
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        start();
        // Unlike openCamera, TakePhoto starts ImagePicker as a plain activity, not for a result.
        game.TakePhoto("takePhoto");
        Intent pickerIntent = shadowOf(game).getNextStartedActivity();
        assertEquals(ImagePicker.class.getName(), pickerIntent.getComponent().getClassName());
        // Robolectric does not run started activities, so the picker is built from the captured
        // intent.
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, pickerIntent).setup().get();
        ShadowActivity shadowPicker = shadowOf(picker);

        ShadowActivity.IntentForResult camera = nextForResult(picker);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's output is expected as temp.jpg in the external cache; it is written before
        // the result is delivered.
        jpeg(new File(game.getExternalCacheDir(), "temp.jpg"), 60, 40);
        shadowPicker.receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = nextForResult(picker);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(new File(game.getExternalCacheDir(), "temp.jpg")), crop.intent.getData());
        // The crop is asked for a 300 pixel wide output, which the returned bitmap matches.
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop app returns the picture itself as a bitmap in the data extra, not as a file.
        shadowPicker.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        File saved = new File(game.getExternalCacheDir(), ImagePicker.FILE_NAME);
        // This path sends the full path, where openCamera sent only the name.
        assertEquals("GameMain.ImagePicker_OnPickFinish(" + saved.getPath() + ")", lastMessage());
        assertEquals(300, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertTrue(picker.isFinishing());

        // from the gallery: pick, then crop
        game.TakePhoto("photoLibrary");
        picker = Robolectric.buildActivity(ImagePicker.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult pick = nextForResult(picker);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        // A gallery pick is cropped straight from the chosen content Uri, with no copy first.
        crop = nextForResult(picker);
        assertEquals(chosen, crop.intent.getData());
        // the player cancels the crop: back to the game
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
    }

    /** The game picks a picture from the gallery; the picker then asks the crop app. */
    private ImagePicker pickFromGallery(ShadowActivity.IntentForResult[] crop) {
        game.TakePhoto("photoLibrary");
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult pick = nextForResult(picker);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop[0] = nextForResult(picker);
        return picker;
    }

    @Test
    public void aCropWithNoPictureOrOneThatCannotBeSavedGoesBackToTheGame() throws Exception {
        start();
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        ImagePicker picker = pickFromGallery(crop);
        // An OK result with no data bitmap still finishes the picker and sends nothing.
        shadowOf(picker).receiveResult(crop[0].intent, Activity.RESULT_OK, new Intent().putExtra("crop", "true"));
        assertTrue(picker.isFinishing());

        // A directory under the output file's name makes writing the crop there fail.
        assertTrue(new File(game.getExternalCacheDir(), ImagePicker.FILE_NAME).mkdirs());
        picker = pickFromGallery(crop);
        shadowOf(picker).receiveResult(crop[0].intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertTrue(picker.isFinishing());
        // Neither crop above may have told the game a pick finished.
        assertFalse(UnityPlayer.messages.toString().contains("ImagePicker_OnPickFinish"));
    }

    @Test
    public void savesAPictureToTheGallery() throws Exception {
        // Mounted storage is set so the save is not refused for missing external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        File shot = jpeg(new File(app.getFilesDir(), "shot.png"), 30, 30);

        // asked first (2224); the grant saves the picture the game asked to save
        game.updatePhoto(shot.getPath());
        assertEquals(2224, shadowOf(game).getLastRequestedPermission().requestCode);
        // Nothing exists in the target folder until the grant runs the save.
        File pictures = new File(Environment.getExternalStorageDirectory(), "obvifen/pictures");
        assertFalse(pictures.exists());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering the grant runs the save the earlier updatePhoto call asked for, with no
        // second call.
        game.onRequestPermissionsResult(2224, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        // The saved name is fourteen digits plus .png.
        assertTrue(saved[0].getName().matches("\\d{14}\\.png"));
        // A byte-for-byte copy, not a re-encoded image.
        assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals("Picture saved: " + saved[0].getCanonicalPath(), ShadowToast.getTextOfLatestToast());
        // A missing source saves nothing and leaves the folder at one file.
        game.updatePhoto(new File(app.getFilesDir(), "none.png").getPath());
        assertEquals(1, pictures.listFiles().length);

        // the old way: into the media store, the source file consumed
        game.updatePhoto_old(shot.getPath());
        assertFalse(shot.exists());
        assertEquals("Picture saved: ", ShadowToast.getTextOfLatestToast());
        try (Cursor c = game.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            // The older path leaves exactly one row in the external images table.
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void recordsAndPlaysSound() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        start();
        File clip = new File(app.getFilesDir(), "voice/clip.amr");
        game.startRecord(clip.getPath());
        // Without the permission a request goes out with code 3 and no recorder is made.
        assertEquals(3, shadowOf(game).getLastRequestedPermission().requestCode);
        assertNull(ReflectionHelpers.getStaticField(SoundRecorderHelper.class, "sRecorder"));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        game.startRecord(clip.getPath());
        // The helper keeps its recorder in a private static field, read here by reflection.
        MediaRecorder recorder = ReflectionHelpers.getStaticField(SoundRecorderHelper.class, "sRecorder");
        assertEquals(clip.getPath(), shadowOf(recorder).getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        // startRecord makes the missing voice folder before recording into it.
        assertTrue(clip.getParentFile().isDirectory());
        game.stopRecord();
        assertNull(ReflectionHelpers.getStaticField(SoundRecorderHelper.class, "sRecorder"));

        // playback to the end
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of each player as it is created; the slot keeps the latest one.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        game.playRecord("clip", clip.getPath());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // Advancing 2100 ms passes the 2000 ms end, and the player reaches END once playback
        // completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());

        // endRecord stops both
        game.startRecord(clip.getPath());
        game.playRecord("clip", clip.getPath());
        // player[0] now holds the second player, which endRecord must also end.
        game.endRecord();
        assertNull(ReflectionHelpers.getStaticField(SoundRecorderHelper.class, "sRecorder"));
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void recognisesVoiceThroughIflytek() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        start();
        // called from the game's own thread before the grant: the player is told, nothing breaks
        Throwable[] failure = {null};
        // VoiceStart is called off the main thread; the handler catches anything thrown there
        // instead of failing the test on another thread.
        Thread gameThread = new Thread(IflytekSoundRecorderHelper::VoiceStart);
        gameThread.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
        gameThread.start();
        gameThread.join();
        // Joining first, then idling, runs the work the call posted to the main thread, such as
        // the toast.
        idle();
        assertNull(failure[0]);
        assertEquals("语音功能需要开启录音权限", ShadowToast.getTextOfLatestToast());
        File dir = new File(app.getFilesDir(), "voice");
        game.VoiceSetPath(dir.getPath());
        // Setting the path makes record/local beneath it.
        assertTrue(new File(dir, "record/local").isDirectory());

        // asked first (2222); the grant starts listening
        game.VoiceStart();
        assertEquals(2222, shadowOf(game).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        game.onRequestPermissionsResult(2222, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // Listening first reports a volume of 0.
        assertEquals("GameMain.IflytekVoiceHelper_OnVolumeChange(0)", lastMessage());
        game.VoiceStop();
        idle();
        // the stand-in hears nothing: no PCM to convert, no text
        assertTrue(lastMessage(), lastMessage().matches("GameMain\\.IflytekVoiceHelper_OnVoiceFinish\\(record_android_\\d+\\.amr@\\d+@\\)"));

        // cancelled: no answer
        UnityPlayer.messages.clear();
        game.VoiceStart();
        game.VoiceCancel();
        // After a cancel, stopping must send no finish message.
        game.VoiceStop();
        idle();
        assertFalse(UnityPlayer.messages.toString().contains("OnVoiceFinish"));

        // the opencore encoder's native library is not in the app: the answer still comes
        game.SetVoiceUseOpencoreCodec(true);
        game.VoiceStart();
        game.VoiceStop();
        idle();
        assertTrue(lastMessage(), lastMessage().startsWith("GameMain.IflytekVoiceHelper_OnVoiceFinish(record_android_"));
        game.SetVoiceUseOpencoreCodec(false);
    }

    /** What the display does once the player's window shows: its surface is created. */
    private void surfaceCreated(Dialog player) {
        SurfaceView surface = player.findViewById(ResUtil.getId(game, "surfaceView"));
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
    }

    @Test
    public void playsVideoAndTellsItsState() throws Exception {
        start();
        File video = new File(app.getFilesDir(), "intro.mp4");
        // A few header bytes so the file exists and is not empty; playback details come from the
        // provider below.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Every source reports 3000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Players are kept in creation order, so index 0 is the first surface's player.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));

        game.openvideo(video.getPath());
        idle();
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        // the display gives the video its surface; playback is prepared
        surfaceCreated(player);
        // After the first surface the game reads state 1.
        assertEquals(1, game.getVideoState());
        // back from the background, a new surface: the player made for the old one is let go
        surfaceCreated(player);
        // The player made for the first surface ends when the second surface arrives, and the
        // state stays 1.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(1, game.getVideoState());
        // skipped by the user
        player.findViewById(ResUtil.getId(game, "jumpbtn")).performClick();
        idle();
        assertEquals(2, game.getVideoState());
        assertFalse(player.isShowing());

        // a missing file
        game.openvideo(new File(app.getFilesDir(), "none.mp4").getPath());
        idle();
        player = ShadowDialog.getLatestDialog();
        // The dialog still opens for a missing file; the failure shows once the surface arrives,
        // as state 3 and a closed dialog.
        surfaceCreated(player);
        assertEquals(3, game.getVideoState());
        assertFalse(player.isShowing());
    }

    @Test
    public void showsTheSplashVideoAndDialogWhenTheManifestSaysSo() throws Exception {
        // The installed package's metadata is changed before start so the activity reads both
        // flags as true.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putBoolean("OpenSplashVideo", true);
        meta.putBoolean("OpenSplashDialog", true);
        start();

        // the splash video plays from the app's raw resource and closes at its end
        Dialog splash = ShadowDialog.getShownDialogs().get(0);
        // The VideoView is the first child of the dialog's content view.
        VideoView video = (VideoView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        int raw = game.getResources().getIdentifier("videosplash", "raw", game.getPackageName());
        // The expected path uses a literal package name, not game.getPackageName(), with the raw
        // resource id looked up from the app.
        assertEquals("android.resource://com.pellatro.sehero/" + raw, shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Completion is fired by hand, with a null player, to close the splash.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertFalse(splash.isShowing());

        // the background dialog goes after 5 s
        DialogFragment background = (DialogFragment) game.getFragmentManager().findFragmentByTag("BackgroundDialog");
        assertTrue(background.getDialog().isShowing());
        // Polls the wall clock in 100 ms sleeps, idling after each, for at most 8 s, three more
        // than the dialog's 5 s; isAdded turns false once the fragment is removed.
        long deadline = System.currentTimeMillis() + 8000;
        while (background.isAdded() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(background.isAdded());
    }

    @Test
    public void screenCaptureAsksTheUserFirst() {
        // Where the host stops: a granted capture needs the system's projection token in the
        // consent answer, which only a device's MediaProjection service gives.
        start();
        // No capture is ready before init.
        assertFalse(game.isScreenCaptureReady());
        game.ScreenCaptureInit();
        idle();
        ShadowActivity.IntentForResult consent = nextForResult(game);
        // Consent goes to the system UI's projection permission activity.
        assertEquals("com.android.systemui/.mediaprojection.permission.MediaProjectionPermissionActivity",
                consent.intent.getComponent().flattenToShortString());
        // A capture asked for before consent leaves it not ready.
        game.ScreenCapture(new File(app.getFilesDir(), "shot.jpg").getPath(), 80);
        idle();
        assertFalse(game.isScreenCaptureReady());
        // Declining consent shows "User cancelled" and leaves capture not ready.
        shadowOf(game).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("User cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isScreenCaptureReady());
        // the game's next init asks the user again
        game.ScreenCaptureInit();
        idle();
        // The next init sends a fresh consent request to the same component.
        assertEquals(consent.intent.getComponent(), nextForResult(game).intent.getComponent());
    }
}
