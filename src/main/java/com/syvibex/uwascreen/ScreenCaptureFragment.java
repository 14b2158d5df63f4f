/*
 * Asks the user for screen-capture permission through MediaProjection, mirrors the screen into an
 * ImageReader through a VirtualDisplay, and writes the latest frame as a JPEG to a given path.
 * onCreate sizes the reader from the static SetHeight and the real display's aspect ratio, and
 * onActivityCreated shows the permission prompt. onActivityResult stores the grant, builds the
 * projection and display, then gives the Unity player back window focus through reflection.
 * startScreenCapture later saves a frame, rebuilds the projection from a stored grant, or prompts
 * again. The static SetPath, SetQuality and SetHeight are shared with callers, and SetHeight must
 * be set before this fragment is created.
 */
package com.syvibex.uwascreen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

public class ScreenCaptureFragment extends Fragment {
    /**
     * TAG for logging.
     */
    private static final String TAG = "[Base]ScreenCapFragment";
    /**
     * When false, nearly all log calls in this class are skipped.
     */
    private static boolean debug = false;
    /**
     * Key for storing the result code in onSaveInstanceState().
     */
    private static final String STATE_RESULT_CODE = "result_code";

    /**
     * Key for storing the result Data in onSaveInstanceState().
     */
    private static final String STATE_RESULT_DATA = "result_data";

    /**
     * Request code for starting the screen capture Activity.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    private SimpleDateFormat dateFormat = null;

    /**
     * Our ImageReader
     */

    private ImageReader mImageReader = null;

    /**
     * Our VirtualDisplay
     */
    private VirtualDisplay mVirtualDisplay;

    /**
     * Density of our display in DPI
     */
    private int mScreenDensity = 0;

    private WindowManager mWindowManager1 = null;

    private DisplayMetrics metrics = null;

    /**
     * Copied from SetPath before each save and used as the output file path.
     */
    private String nameImage = null;
    private String pathImage = null;

    /** The MediaProjectionManager for our MediaProjection */
    private MediaProjectionManager mMediaProjectionManager;

    /**
     * Our MediaProjection
     */
    public MediaProjection mMediaProjection;

    /**
     * The real result code for the capture Activity (not the resultCode)
     */
    private int mResultCode;

    /**
     * The real result Data for the capture Activity (not the resultData)
     */
    private Intent mResultData;

    private String strDate = null;
    /**
     * Set in createVirtualEnvironment; both the ImageReader and the VirtualDisplay use this size,
     * so frames arrive at exactly the size SavePic reads.
     */
    private int windowHeight = 0;
    private int windowWidth = 0;

    //保存路径
    public static String SetPath;
    //保存质量
    public static int SetQuality = 0;
    //保存高度
    public static int SetHeight = 0;

    long TimeEnterShot = 0;

    //Unity 调用的时候调用
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startScreenCapture(String path, int quality) {
        Activity activity = getActivity();
        if(debug) Log.i(TAG,"startScreenCapture()");
        if (activity == null) {
            if(debug) Log.i(TAG,"activity is null ");
            return;
        }

        //保存参数，截图
        SetPath = path;
        // Kept static so that a later request can repeat the last path and quality.
        SetQuality = quality;

        // With a live projection, an existing virtual display is reused and the frame is saved at
        // once.
        if (mMediaProjection != null) {
            if(debug) Log.i(TAG,"mMediaProjection()");
            setUpVirtualDisplay();
            SavePic();
        }else if(mResultCode != 0 && mResultData != null){
            // A grant is stored, for example restored in onCreate, but no projection exists yet,
            // so one is built from the grant before saving.
            if(debug) Log.i(TAG,"setUpVirtualDisplay()");
            setUpMediaProjection();
            setUpVirtualDisplay();
            SavePic();
        }else{
            // This branch saves nothing: onActivityResult sets up the projection and display but
            // never calls SavePic, so the first file is written on a later call.
            if(debug) Log.i(TAG, "Requesting confirmation");
            // This initiates a prompt dialog for the user to confirm screen
            // projection.
            startActivityForResult(
                    mMediaProjectionManager.createScreenCaptureIntent(),
                    REQUEST_MEDIA_PROJECTION);
        }
    }


    private void SavePic() {
        if(debug){
            Log.i(TAG, "save pic");
        }
        long T1 = System.currentTimeMillis();
        nameImage = SetPath;

        // An out-of-range quality is replaced with 70 and stored back into the static field, so
        // later calls also use 70.
        if(SetQuality < 0 || SetQuality > 100){
            SetQuality = 70;
        }

        Image image = mImageReader.acquireLatestImage();
        // If no new frame has reached the reader, for example right after the display was created,
        // the call returns without writing a file and without telling the caller.
        if(image == null){
            return;
        }

        int width = image.getWidth();
        int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();

        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Each buffer row can be longer than the pixels it holds; for example, width 405,
        // pixelStride 4 and rowStride 1632 give rowPadding 1632 - 1620 = 12, and bitmapWidth 405 +
        // 12 / 4 = 408.
        int rowPadding = rowStride - pixelStride * width;

        // rows may be padded, so the buffer bitmap is wider than the image and cropped afterwards
        int bitmapWidth = width + rowPadding / pixelStride;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);

        // Since the bitmap is four bytes per pixel and bitmapWidth times four equals rowStride,
        // the buffer rows map one-to-one onto bitmap rows, including the padding.
        bitmap.copyPixelsFromBuffer(buffer);
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        // Closing the image frees one of the reader's two slots; without it, later acquires fail
        // once both slots are held.
        image.close();
        long T2 = System.currentTimeMillis();
        if(debug) Log.i(TAG, "getpic : " + (T2 - T1));

        
        if (debug) Log.i(TAG, "image data captured");

        FileOutputStream outputStream = null;
        if (debug) Log.i(TAG, nameImage);
        if (croppedBitmap != null) {

            long T3 = System.currentTimeMillis();
            try {

                // An existing file is kept and then truncated by FileOutputStream, so saving to
                // the same path overwrites the earlier picture.
                File fileImage = new File(nameImage);
                if (!fileImage.exists()) {
                    fileImage.createNewFile();
                    if (debug) Log.i(TAG, "image file created");
                }
                outputStream = new FileOutputStream(fileImage);

                // An IOException here or while opening the file is only printed, and the stream is
                // still closed in the finally block.
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, SetQuality, outputStream);

                outputStream.flush();

                if (debug) Log.i(TAG, "screen image saved");
                long T4 = System.currentTimeMillis();
                if(debug) Log.i(TAG, "savepic : " + (T4 - T3));

            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * Runs from onCreate, so it needs SetHeight already set and the fragment attached to its
     * activity.
     */
    private void createVirtualEnvironment() {

        nameImage = SetPath;

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        windowHeight = SetHeight;
        // The width keeps the real display's aspect ratio, with integer division after the
        // multiplication; for example, SetHeight 720 on a 1080x1920 display gives 720 * 1080 /
        // 1920 = 405.
        windowWidth = windowHeight * metrics.widthPixels / metrics.heightPixels;

        // The density is passed to createVirtualDisplay; the reader created next uses RGBA_8888,
        // four bytes per pixel, matching the ARGB_8888 bitmap in SavePic, and keeps up to two
        // images.
        mScreenDensity = metrics.densityDpi;
        // start capture reader

        mImageReader = ImageReader.newInstance(windowWidth, windowHeight, PixelFormat.RGBA_8888, 2);
        if (debug) Log.i(TAG, "prepared the virtual environment");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityCreated(Bundle savedInstanceState) {
        if(debug) Log.i(TAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // This manager is needed again by startScreenCapture, both for re-prompting and in
        // setUpMediaProjection.
        mMediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // The prompt is shown each time the fragment's activity is created, even when a grant was
        // restored, and its answer arrives in onActivityResult.
        startActivityForResult(
                mMediaProjectionManager.createScreenCaptureIntent(),
                REQUEST_MEDIA_PROJECTION);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setUpMediaProjection() {
        // A null result is only logged, so callers that follow expect a non-null projection.
        mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);

        if(mMediaProjection == null){
            if(debug) Log.i(TAG, "mMediaProjection==null ");
        }

        if(debug) Log.i(TAG, "after_mMediaProjection ");
    }

    private void setUpVirtualDisplay() {

        if(debug) Log.i(TAG, "into setUpVirtualDisplay");

        if(debug) Log.i(TAG, "Setting up a VirtualDisplay: " +
                windowWidth + "x" + windowHeight + " (" + mScreenDensity + ")");

        // The display is created only once and then reused; it mirrors the default screen into the
        // reader's surface at windowWidth by windowHeight.
        if (mVirtualDisplay == null) {

            if(debug) Log.i(TAG, "setUpVirtualDisplay:mVirtualDisplay==null");

            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapture",
                    windowWidth, windowHeight, mScreenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);

            if(mVirtualDisplay == null){
                if(debug) Log.i(TAG, "setUpVirtualDisplay:mVirtualDisplay still null");
            }

            if(debug) Log.i(TAG, "setUpVirtualDisplay:after mVirtualDisplay");
        }
    }

    /**
     * Nulling the field lets a later setUpVirtualDisplay create a new display.
     */
    private void stopScreenCapture() {

        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void tearDownMediaProjection() {
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel leaves mMediaProjection null, so isReady stays false until a later request
        // (ScreenCaptureInit again) succeeds.
        if (requestCode == REQUEST_MEDIA_PROJECTION && resultCode != Activity.RESULT_OK) {
            if(debug) Log.i(TAG, "User cancelled");
            Toast.makeText(getActivity(), "User cancelled", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without an activity, the grant is dropped and not stored.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if(debug) Log.i(TAG, "Starting screen capture");
        // The grant is stored so that onSaveInstanceState can keep it and startScreenCapture can
        // rebuild the projection from it.
        mResultCode = resultCode;
        mResultData = data;
        setUpMediaProjection();
        // Setting up the display here starts frames flowing into the reader before the first save
        // is requested.
        setUpVirtualDisplay();

        //屏幕恢复
        try {
            if(debug) Log.i(TAG, "reflect");
            Object unityPlayer;
            Field fUnityPlayer;
            // getDeclaredField searches only the activity's own class, so mUnityPlayer must be
            // declared there; if it is missing, the method returns without the focus call.
            Class clazz = getActivity().getClass();

            if(debug) Log.i(TAG, "clazz:"+clazz.getName());
            try
            {
                fUnityPlayer = clazz.getDeclaredField("mUnityPlayer");
            } catch (Exception e) {
                Log.i(TAG, "no such field");
                return;
            }
            if(debug) Log.i(TAG, "fUnityPlayer");
            try {
                fUnityPlayer.setAccessible(true);

                unityPlayer = fUnityPlayer.get(getActivity());
                if(debug) Log.i(TAG, "unityPlayer");

                Method windowFocusChanged = UnityPlayer.class.getDeclaredMethod("windowFocusChanged", Boolean.TYPE);
                windowFocusChanged.setAccessible(true);
                if(debug) Log.i(TAG, "windowFocusChanged");
                // Calls the player's private windowFocusChanged with true after the permission
                // dialog; any reflection failure is only printed.
                windowFocusChanged.invoke(unityPlayer, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i(TAG, "after reflect");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(debug) Log.i(TAG,"onCreate");
        // The reader is created before any saved grant is restored, because setUpVirtualDisplay
        // needs its surface.
        createVirtualEnvironment();
        if (savedInstanceState != null) {
            // Restoring the grant lets startScreenCapture rebuild the projection without asking
            // the user again.
            mResultCode = savedInstanceState.getInt(STATE_RESULT_CODE);
            mResultData = savedInstanceState.getParcelable(STATE_RESULT_DATA);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onDestroy() {
        super.onDestroy();
        // The display is released before the reader whose surface it draws into is closed, and the
        // projection is stopped last.
        stopScreenCapture();
        mImageReader.close();
        tearDownMediaProjection();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are written only when a grant exists, and onCreate reads the same pair back.
        if (mResultData != null) {
            outState.putInt(STATE_RESULT_CODE, mResultCode);
            outState.putParcelable(STATE_RESULT_DATA, mResultData);
        }
    }
}
