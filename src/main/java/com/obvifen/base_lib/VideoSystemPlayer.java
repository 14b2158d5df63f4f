/*
 * Plays one local video file full screen in a dialog, drawing a MediaPlayer onto a SurfaceView.
 * The dialog closes when the video ends or fails, or when the user taps the video, presses back or
 * presses the skip button. onCreate sets up the views and registers the surface callback.
 * surfaceCreated then builds a player with this object as every listener and calls Play, which
 * opens the file and prepares it asynchronously; onVideoSizeChanged sizes the view and onPrepared
 * starts playback. Every exit goes through StopVideo, and the static state field keeps the outcome
 * for code outside the dialog to read.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.util.Objects;

public class VideoSystemPlayer extends Dialog implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback{
    private static final String TAG = "[Base]VideoSystemPlayer";
    private       MediaPlayer       mMediaPlayer;
    private final Activity          mContext;
    private       SurfaceHolder     mSystemSurfaceHolder = null;
    private       SurfaceView       mSystemSurfaceView = null;
    private       String            mVideoPath;
    /**
     * Set only by setFitToFillAspectRatio, from the size the player reports; onPrepared reads them
     * to decide whether to start.
     */
    private       int               mVideoWidth;
    private       int               mVideoHeight;
    /**
     * Makes StopVideo act once: it is set before dismiss(), and dismissing runs onStop, which
     * calls StopVideo again and must then return without touching the already released player.
     */
    private       boolean   mIsStop = false;
    /**
     * Outcome shared by all instances: 1 once the player is prepared, 2 when the video completes
     * or the user skips or leaves, 3 when a view, the file, the video size or the player fails.
     * Nothing here resets it, so it keeps the last value between dialogs.
     */
    public  static int               state;
    /**
     * The View.SYSTEM_UI_FLAG_* masks passed to setSystemUiVisibility; the first is used on
     * API 19 and up, the second on API 14 to 18.
     */
    private static final int HIGHER_UI_OPTION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
    private static final int MIDDLE_UI_OPTION = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    /**
     * theme is a style resource passed to Dialog; path is a file-system path that Play opens once
     * the surface exists.
     */
    public VideoSystemPlayer(Activity context, int theme, String path) {

        super(context, theme);
        mContext = context;
        mVideoPath = path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QLog.Log(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayout(mContext, "video_sys_view"));
        // Keeps the display awake for the whole playback; the window is then stretched to fill the
        // screen.
        Objects.requireNonNull(getWindow()).setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Button jump = findViewById(ResUtil.getId(mContext, "jumpbtn"));
        // dismiss() does not leave onCreate, so a missing view also returns.
        if (jump == null) {
            state = 3;
            this.dismiss();
            return;
        }
        jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The skip button counts as a normal end, so the outcome is 2 rather than 3.
                VideoSystemPlayer.state = 2;
                StopVideo();
            }
        });

        mSystemSurfaceView = findViewById(ResUtil.getId(mContext, "surfaceView"));
        if (mSystemSurfaceView == null) {
            state = 3;
            this.dismiss();
            return;
        }
        mSystemSurfaceView.setFocusable(true);
        mSystemSurfaceView.requestFocus();
        mSystemSurfaceView.setClickable(true);
        mSystemSurfaceHolder = mSystemSurfaceView.getHolder();
        mSystemSurfaceHolder.addCallback(this);
        // Push-buffer surfaces were needed for video on early API levels; newer levels ignore this
        // call.
        mSystemSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


        mSystemSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch-down on the video skips it; returning true consumes the whole gesture,
                // including the other event types.
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN){
                    VideoSystemPlayer.state = 2;
                    StopVideo();
                }

                return true;
            }
        });

        // Below API 14 these flags do not exist, so the system bars stay as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        // API 19 adds immersive mode, which keeps the navigation bar hidden until the user swipes;
        // API 14 to 18 get a set that uses low profile instead of hiding navigation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSystemSurfaceView.setSystemUiVisibility(HIGHER_UI_OPTION);
        } else {
            mSystemSurfaceView.setSystemUiVisibility(MIDDLE_UI_OPTION);
        }

    }

    private boolean Play(String videoPath){
        mMediaPlayer.reset();
        try {
            File videoFile = new File(videoPath);
            if(!videoFile.exists()) {
                QLog.Log(TAG, "videoFile not exists");
                state = 3;
                this.dismiss();
            }
            // Closing the stream after prepareAsync, or when a step fails, is fine here, because
            // setDataSource(FileDescriptor) takes its own reference to the descriptor.
            try (FileInputStream fileInputStream = new FileInputStream(videoFile)) {
                mMediaPlayer.setDataSource(fileInputStream.getFD());
                mMediaPlayer.setDisplay(mSystemSurfaceHolder);

                // Returns at once; onPrepared runs later on success and onError on failure.
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
           QLog.Log(TAG, "Play error");
        }
        return true;
    }

    /**
     * Scales the video to the full screen width and derives the height from the aspect ratio,
     * reading the size from the player rather than from its two size arguments. Example: a
     * 1080x2340 screen and a 1920x1080 video give scale 0.5625 and a 1080x607 layout, the height
     * truncated from 607.5. A zero width or height closes the dialog with state 3.
     */
    private void setFitToFillAspectRatio(MediaPlayer mp, int videoWidth, int videoHeight){
        if (mp == null) {
            return;
        }

        mVideoWidth  = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();

        if (mVideoWidth == 0 || mVideoHeight == 0) {
            state = 3;
            StopVideo();
            return;
        }
        Point size = new Point();
        Display display = mContext.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getRealSize measures the whole panel, including areas under the system bars,
            // matching the full-screen layout; older levels use getMetrics instead.
            display.getRealSize(size);
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            size.x = displayMetrics.widthPixels;
            size.y = displayMetrics.heightPixels;
        }
        int pixwidth = size.x;
        int pixheight = size.y;

        ViewGroup.LayoutParams params = mSystemSurfaceView.getLayoutParams();
        float scale = pixwidth / (float) mVideoWidth;
        int height = (int)(scale * mVideoHeight);
        params.width = pixwidth;
        params.height = height;
        QLog.Log(TAG, "pixwidth : " + size.x + " pixheight : " + size.y);
        QLog.Log(TAG, "play width : " + params.width + " height : " + params.height);
        mSystemSurfaceView.setLayoutParams(params);

    }

    @Override
    public void onStop() {
       super.onStop();
        // Dismissing also lands here, so a failure already recorded as 3 is kept; any other stop
        // counts as 2.
        if(state != 3 ){
            state = 2;
        }
        StopVideo();
    }

    @Override
    public void onBackPressed(){
        state = 2;
        StopVideo();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        state = 2;
        StopVideo();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = 1;
        // The size comes from onVideoSizeChanged; if it has not reported a non-zero size by the
        // time preparation finishes, playback is not started here.
        if(mVideoWidth != 0 && mVideoHeight != 0) {
            QLog.Log(TAG, "videowidth : " + mVideoWidth + " videoheight : " + mVideoHeight);
        }else{
            QLog.Log(TAG, "video-invaild , width : " + mVideoWidth + " height : " + mVideoHeight);
            return;
        }
        mp.start();
        mMediaPlayer.setDisplay(mSystemSurfaceHolder);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        setFitToFillAspectRatio(mp, width, height);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        state = 3;
        StopVideo();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied whenever focus returns, since the system clears these flags when the user
        // reveals the bars or another window takes focus.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mSystemSurfaceView.setSystemUiVisibility(HIGHER_UI_OPTION);
            } else {
                mSystemSurfaceView.setSystemUiVisibility(MIDDLE_UI_OPTION);
            }
        }
    }

    /**
     * Public so other code can end playback; the player is stopped, released and set to null
     * before the dialog is dismissed.
     */
    public void StopVideo() {
        if(!mIsStop) {
            mIsStop = true;
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            QLog.Log(TAG, "StopVideo");
            this.dismiss();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        QLog.Log(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        QLog.Log(TAG, "surface created start!");
        try {
            // A new player is made each time the surface is created, and the one the old surface
            // had is released first.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDisplay(mSystemSurfaceHolder);
            // Routes the sound to the media stream, so the media volume controls it.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } catch (Exception e){
            e.printStackTrace();
           QLog.Log(TAG, "surfaceCreated error");
        }
        QLog.Log(TAG, "surfaceCreated");
        // Playback starts only after the surface exists, because the player needs the holder as
        // its display.
        Play(mVideoPath);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        QLog.Log(TAG, "surfaceDestroyed");
    }
}
