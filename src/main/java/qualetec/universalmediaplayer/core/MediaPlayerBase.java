package qualetec.universalmediaplayer.core;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;

/**
 * A media player back end that the game drives: source and surface, transport, volume (0..100),
 * tracks, subtitles, time (ms) and position (0..1), rate, video size, and the states it reports to
 * the listener.
 */
public interface MediaPlayerBase {

    /**
     * Buffering carries a Float percent, PositionChanged a Float 0..1 and TimeChanged a Long in
     * ms. The other states carry null.
     */
    enum PlayerStates {
        Opening,
        Buffering,
        Paused,
        Stopped,
        EndReached,
        EncounteredError,
        TimeChanged,
        PositionChanged
    }

    interface OnEventListener {
        /** arg: the buffering percent or the position (Float), the time in ms (Long), else null. */
        void onEventListener(PlayerStates state, Object arg);
    }

    void setOptions(String[] options);

    void setVideoSurface(Surface surface);

    void setDataSource(Uri uri);

    boolean play();

    void pause();

    void stop();

    void release();

    long duration();

    /**
     * Volume runs 0..100.
     */
    void setVolume(int volume);

    int getVolume();

    int getAudioTracksLength();

    /**
     * index runs 0 to getAudioTracksLength() - 1. setAudioTrack takes the returned id, not the
     * index.
     */
    int getAudioTrackId(int index);

    String getAudioTrackName(int index);

    int getAudioTrack();

    void setAudioTrack(int trackId);

    int getSpuTracksLength();

    int getSpuTrackId(int index);

    String getSpuTrackName(int index);

    int getSpuTrack();

    void setSpuTrack(int trackId);

    boolean setSubtitleFile(String path);

    /**
     * setTime takes ms and setPosition a fraction of duration(). For a 120000 ms video, position
     * 0.25 is time 30000.
     */
    void setTime(long time);

    long getTime();

    void setPosition(float position);

    float getPosition();

    boolean isSeekable();

    boolean isPlaying();

    boolean isReady();

    boolean isReleased();

    void setPlaybackRate(float rate);

    float getPlaybackRate();

    int getVideoWidth();

    int getVideoHeight();

    void setOnEventListener(OnEventListener listener);

    /** Called once the first frame has been rendered to the surface texture. */
    void onInitFrame(SurfaceTexture surfaceTexture);

    /** Called by the game each frame. */
    void onUpdate();

    /**
     * The back end's own player object. Callers cast it to the type they expect.
     */
    Object getPlayer();
}
