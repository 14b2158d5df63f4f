/*
 * Wraps an Android MediaPlayer behind the MediaPlayerBase interface and reports its state changes
 * to one OnEventListener. The surface and data path are only stored by their setters. The first
 * play() builds the player with createPlayer and starts an asynchronous prepare, and onPrepared
 * marks it ready, applies any volume or rate cached before that point and starts playback. Most
 * getters and setters act on the player only once mIsReady is set and otherwise return or keep
 * defaults. stop() tears the player down so that a later play() builds a fresh one, and onUpdate
 * turns position drift into PositionChanged and TimeChanged events.
 */
package qualetec.universalmediaplayer.nativeplayer;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;

import qualetec.universalmediaplayer.core.MediaPlayerBase;

public class MediaPlayerNative
        implements MediaPlayerBase,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener {

    private String[] mOptions;
    private String mDataPath;
    private Surface mSurface;

    private MediaPlayer mMediaPlayer;
    private OnEventListener mOnEventListener;

    /**
     * Playback flags: mIsReady is set in onPrepared and cleared in stop(); mIsError is set by
     * onError and cleared in stop(); mIsReleased, once set by release(), is never cleared.
     */
    private boolean mIsPlaying;
    private boolean mIsReady;
    private boolean mIsReleased;
    private boolean mIsError;

    /**
     * Volume as the 0..1 gain passed to MediaPlayer.setVolume, derived from the 0..100 value given
     * to setVolume.
     */
    private float mVolume;
    /**
     * Both caches use -1 for nothing pending; they hold a volume (0..100) or rate requested before
     * the player was prepared, for onPrepared to apply.
     */
    private int mVolumeCache = -1;
    private float mRateCache = -1;
    /**
     * Playback position in milliseconds at which onUpdate last sent position events.
     */
    private int mPositionCache;
    /**
     * Indices into the getTrackInfo array of the current audio and timed-text tracks, or -1 when
     * not yet chosen or detected.
     */
    private int mAudioTrackId = -1;
    private int mSpuTrackId = -1;

    /**
     * Builds an unprepared player bound to this object's listeners and the given surface, with its
     * source set either from a plain path or from an asset descriptor.
     */
    private MediaPlayer createPlayer(Surface surface, String path) {

        MediaPlayer mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);

        mediaPlayer.setSurface(surface);

        AssetFileDescriptor afd = null;

        if (path.startsWith("file")) {
            path = path.replace("file:///", "");
            // 判断文件是否为assets
            File file = new File(path);
            Log.d("Unity", "create player file: " + file.exists());
            if (!file.exists()) {
                try {
                    afd = UnityPlayer.currentActivity.getAssets().openFd(path);
                    Log.d("Unity", "create player afd: " + afd);
                } catch (IOException e) {
                    // When the asset cannot be opened, afd stays null and the stripped path is
                    // handed to setDataSource instead.
                    Log.d("Unity", "Assets File Descriptor error: " + e.toString());
                }
            }
        }

        // 设置数据路径
        try {
            if (afd == null) {
                mediaPlayer.setDataSource(path);
            } else {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player keeps its own copy of the descriptor.
                afd.close();
            }
        } catch (IOException e) {
            // A bad path is only logged here, and the player is still returned; prepareAsync in
            // play() then fails and reports through onError.
            Log.e("Unity", "Native player path error: " + e.toString());
        }

        return mediaPlayer;
    }

    @Override
    public void setOptions(String[] options) {
        this.mOptions = options;
    }

    @Override
    public void setVideoSurface(Surface surface) {
        this.mSurface = surface;
    }

    @Override
    public void setDataSource(Uri uri) {
        mDataPath = uri.toString();
    }

    @Override
    public boolean play() {

        // The first call builds and prepares the player and only announces Opening; playback
        // begins in onPrepared. A later call resumes the existing player once it is prepared;
        // before that, onPrepared starts it anyway.
        if (mMediaPlayer == null) {
            // Create
            mMediaPlayer = createPlayer(mSurface, mDataPath);
            // Listener
            if (mOnEventListener != null)
                mOnEventListener.onEventListener(PlayerStates.Opening, null);
            // Prepare; a player left without a source (bad path) throws here, reported as an error
            try {
                mMediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        } else if (mIsReady) {
            // Play
            mMediaPlayer.start();
            mIsPlaying = true;
        }

        return true;
    }

    @Override
    public void pause() {

        // Only a playing player is paused, so repeated calls send Paused at most once.
        if (mIsPlaying) {
            // Pause
            mMediaPlayer.pause();
            mIsPlaying = false;
            // Listener
            if (mOnEventListener != null)
                mOnEventListener.onEventListener(PlayerStates.Paused, null);
        }

    }

    @Override
    public void stop() {
        // Stop
        if (mMediaPlayer != null) {
            // stop() is followed right away by release(), so the same MediaPlayer is never reused;
            // the next play() creates a new one from mSurface and mDataPath. A player that is
            // still preparing, or that failed, is only released: stop() is not valid there.
            if (mIsReady && !mIsError) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mIsPlaying = false;
        mIsReady = false;
        mIsError = false;

        // Reset
        mAudioTrackId = -1;
        mSpuTrackId = -1;
        mVolumeCache = -1;
        mRateCache = -1;

        // Listener
        if (mOnEventListener != null)
            mOnEventListener.onEventListener(PlayerStates.Stopped, null);
    }

    @Override
    public void release() {
        stop();
        // stop() runs first, so a Stopped event is sent before the object is marked released.
        mIsReleased = true;
    }

    @Override
    public long duration() {
        // getDuration is in milliseconds; before preparation finishes the result is 0.
        return mIsReady ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(int volume) {
        // mVolume is updated even when the player is not ready, so getVolume reflects the request
        // at once; for example 50 becomes 0.5f.
        mVolume = (float) volume / 100;
        if (mIsReady)
            mMediaPlayer.setVolume(mVolume, mVolume);
        else
            mVolumeCache = volume;
    }

    @Override
    public int getVolume() {
        // Reverses the scaling with truncation, e.g. 0.5f gives 50.
        return (int) (mVolume * 100);
    }

    @Override
    public int getAudioTracksLength() {
        int tracksLength = 0;
        // TrackInfo needs API 16 (JELLY_BEAN); on older systems or before preparation the count is
        // 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsReady) {
            MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
            for (MediaPlayer.TrackInfo track : tracks) {
                if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                    tracksLength++;
            }
        }
        return tracksLength;
    }

    @Override
    public int getAudioTrackId(int index) {
        // Maps the n-th audio track to its index in the full track list, e.g. with tracks [video,
        // audio, text, audio] index 1 gives 3; an index past the last audio track yields the total
        // track count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsReady) {
            int audioIndex = 0;
            int linearIndex = 0;
            MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
            for (MediaPlayer.TrackInfo track : tracks) {
                if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    if (index == audioIndex)
                        return linearIndex;
                    audioIndex++;
                }
                linearIndex++;
            }
            return linearIndex;
        }
        return 0;
    }

    @Override
    public String getAudioTrackName(int index) {
        // Returns the language that MediaPlayer reports for the n-th audio track, or an empty
        // string when there is no such track or the player is not ready.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsReady) {
            int audioIndex = 0;
            MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
            for (MediaPlayer.TrackInfo track : tracks) {
                if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    if (index == audioIndex)
                        return track.getLanguage();
                    audioIndex++;
                }
            }
        }
        return "";
    }

    @Override
    public int getAudioTrack() {
        // Detects the current audio track lazily as the first audio entry in the track list; it
        // stays -1 if there is none.
        if (mAudioTrackId < 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsReady) {
            MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
            int trackId = 0;
            for (MediaPlayer.TrackInfo track : tracks) {
                if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    mAudioTrackId = trackId;
                    break;
                }
                trackId++;
            }
        }
        return mAudioTrackId;
    }

    @Override
    public void setAudioTrack(int trackId) {
        // Only the upper bound of trackId is checked before it is passed to selectTrack, and the
        // stored id is updated only when selection is attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsReady && trackId < mMediaPlayer.getTrackInfo().length) {
            mMediaPlayer.selectTrack(trackId);
            mAudioTrackId = trackId;
        }
    }

    @Override
    public int getSpuTracksLength() {
        int tracksLength = 0;
        // Same counting as for audio tracks, but over timed-text tracks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsReady) {
            MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
            for (MediaPlayer.TrackInfo track : tracks) {
                if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
                    tracksLength++;
            }
        }
        return tracksLength;
    }

    @Override
    public int getSpuTrackId(int index) {
        // Same mapping as getAudioTrackId, but over timed-text tracks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsReady) {
            int spuIndex = 0;
            int linearIndex = 0;
            MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
            for (MediaPlayer.TrackInfo track : tracks) {
                if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    if (index == spuIndex)
                        return linearIndex;
                    spuIndex++;
                }
                linearIndex++;
            }
            return linearIndex;
        }
        return 0;
    }

    @Override
    public String getSpuTrackName(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsReady) {
            int spuIndex = 0;
            MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
            for (MediaPlayer.TrackInfo track : tracks) {
                if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    if (index == spuIndex)
                        return track.getLanguage();
                    spuIndex++;
                }
            }
        }
        return "";
    }

    @Override
    public int getSpuTrack() {
        // Detects the first timed-text track lazily, the same way getAudioTrack does for audio.
        if (mSpuTrackId < 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsReady) {
            MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
            int trackId = 0;
            for (MediaPlayer.TrackInfo track : tracks) {
                if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    mSpuTrackId = trackId;
                    break;
                }
                trackId++;
            }
        }
        return mSpuTrackId;
    }

    @Override
    public void setSpuTrack(int trackId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsReady && trackId < mMediaPlayer.getTrackInfo().length) {
            mMediaPlayer.selectTrack(trackId);
            mSpuTrackId = trackId;
        }
    }

    @Override
    public boolean setSubtitleFile(String path) {
        try {
            // The SubRip file is added to mMediaPlayer, so this needs a player created by play();
            // it returns false below API 16 or when the file cannot be read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mMediaPlayer.addTimedTextSource(path, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
                return true;
            }
        } catch (IOException e) {
            Log.e("Unity", "Native player subtitle file error: " + e.toString());
        }
        return false;
    }

    @Override
    public void setTime(long time) {
        // time is in milliseconds and is narrowed to int for seekTo.
        if (mIsReady)
            mMediaPlayer.seekTo((int) time);
    }

    @Override
    public long getTime() {
        return mIsReady ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void setPosition(float position) {
        if (mIsReady) {
            // position is a 0..1 fraction of the duration, e.g. 0.25 of 200000 ms seeks to 50000
            // ms.
            float time = position * mMediaPlayer.getDuration();
            mMediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public float getPosition() {
        // Inverse of setPosition, e.g. 50000 ms of 200000 ms gives 0.25.
        return mIsReady ? (float) mMediaPlayer.getCurrentPosition() / mMediaPlayer.getDuration() : 0.0f;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public boolean isReady() {
        return mIsReady;
    }

    @Override
    public boolean isReleased() {
        return mIsReleased;
    }

    @Override
    public void setPlaybackRate(float rate) {
        // PlaybackParams needs API 23 (M); below it the rate is neither applied nor cached, and
        // getPlaybackRate reports 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mIsReady)
                mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(rate));
            else
                mRateCache = rate;
        }
    }

    @Override
    public float getPlaybackRate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mIsReady)
            return mMediaPlayer.getPlaybackParams().getSpeed();
        return 1;
    }

    @Override
    public int getVideoWidth() {
        return mIsReady ? mMediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mIsReady ? mMediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public void setOnEventListener(OnEventListener listener) {
        this.mOnEventListener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mOnEventListener != null)
            mOnEventListener.onEventListener(PlayerStates.Buffering, (float) percent);
    }

    // Render First Frame
    @Override
    public void onInitFrame(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // mIsReady must be set before the cached values are replayed, so that setVolume and
        // setPlaybackRate reach the player instead of caching again.
        mIsReady = true;
        mIsPlaying = true;

        // Cache
        if (mVolumeCache >= 0) {
            setVolume(mVolumeCache);
            mVolumeCache = -1;
        }

        if (mRateCache >= 0) {
            setPlaybackRate(mRateCache);
            mRateCache = -1;
        }

        // Start play
        mMediaPlayer.start();

        // Update Position
        mPositionCache = mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onUpdate() {
        // Fires only when the position has moved more than 265 ms from the last report in either
        // direction, e.g. from 1000 to 1300 ms; the baseline then becomes the new position.
        if (mIsReady && Math.abs(mMediaPlayer.getCurrentPosition() - mPositionCache) > 265) {
            if (mOnEventListener != null) {
                mOnEventListener.onEventListener(PlayerStates.PositionChanged, getPosition());
                mOnEventListener.onEventListener(PlayerStates.TimeChanged, getTime());
            }
            mPositionCache = mMediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // EndReached is withheld after an error and before preparation, since returning false from
        // onError also leads MediaPlayer to call onCompletion.
        if (mIsReady && mOnEventListener != null && !mIsError)
            mOnEventListener.onEventListener(PlayerStates.EndReached, null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // An error whose what code is -38 is not forwarded, but still sets mIsError, which
        // silences onCompletion and makes stop() skip MediaPlayer.stop().
        if (mMediaPlayer != null && mOnEventListener != null && what != -38)
            mOnEventListener.onEventListener(PlayerStates.EncounteredError, null);
        mIsError = true;

        return false;
    }

    @Override
    public Object getPlayer() {
        // Hands out this wrapper rather than the underlying MediaPlayer.
        return this;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false marks every info event as not handled here.
        return false;
    }
}
