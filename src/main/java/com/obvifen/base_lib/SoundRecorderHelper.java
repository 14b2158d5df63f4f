package com.obvifen.base_lib;

import android.Manifest;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Plain sound recording (no speech recognition): startRecord records the microphone to an AMR file
 * at the given path until stopRecord; playRecord plays a file; endRecord releases both. init must
 * run first, with the game activity.
 */
public class SoundRecorderHelper {
    private static final String TAG = "[Base]SoundRecorder";
    private static final int RECORDCODE = 3;
    private static Context sContext;
    private static MediaRecorder sRecorder;
    private static MediaPlayer sPlayer;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * Without RECORD_AUDIO it is requested instead (code 3) and nothing is recorded on this call.
     */
    public static void startRecord(String path) {
        // Nonzero means no permission. The game must call again once the user has granted it.
        if (DeviceHelper.checkPermission(sContext, Manifest.permission.RECORD_AUDIO, RECORDCODE) != 0) {
            QLog.Log(TAG, "startRecord: no RECORD_AUDIO permission");
            return;
        }
        // Stops and releases any recording still running, so at most one recorder exists.
        stopRecord();
        try {
            File parent = new File(path).getParentFile();
            // If mkdirs fails, prepare throws below and the catch releases the recorder.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            sRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare.
            // Any other order throws IllegalStateException.
            sRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            sRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            sRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            sRecorder.setOutputFile(path);
            sRecorder.prepare();
            sRecorder.start();
            QLog.Log(TAG, "startRecord: " + path);
        } catch (Exception e) {
            QLog.Log(TAG, "startRecord failed: " + e);
            // Releases a half-set-up recorder so the next startRecord starts clean.
            releaseRecorder();
        }
    }

    public static void stopRecord() {
        if (sRecorder == null) {
            return;
        }
        try {
            // stop throws when no valid audio was captured, e.g. right after start. The recorder
            // is released either way.
            sRecorder.stop();
        } catch (Exception e) {
            QLog.Log(TAG, "stopRecord failed: " + e);
        }
        releaseRecorder();
    }

    /**
     * Plays the file at path from the start, replacing any playback still running; recordName
     * only names it in the log.
     */
    public static void playRecord(String recordName, String path) {
        stopPlay();
        try {
            sPlayer = new MediaPlayer();
            sPlayer.setDataSource(path);
            // Playback that ends on its own releases the player, so sPlayer is null afterwards.
            sPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            sPlayer.prepare();
            sPlayer.start();
            QLog.Log(TAG, "playRecord " + recordName + ": " + path);
        } catch (Exception e) {
            QLog.Log(TAG, "playRecord failed: " + e);
            // Releases a player that failed in setDataSource or prepare.
            stopPlay();
        }
    }

    public static void endRecord() {
        stopRecord();
        stopPlay();
    }

    private static void releaseRecorder() {
        if (sRecorder != null) {
            sRecorder.release();
            sRecorder = null;
        }
    }

    private static void stopPlay() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
    }
}
