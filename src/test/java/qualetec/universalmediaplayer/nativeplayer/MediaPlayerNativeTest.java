/*
 * Tests MediaPlayerNative against Robolectric's shadow MediaPlayer. Every test registers a
 * one-second clip at CLIP and records each event as the state's name, followed by its argument
 * when there is one. Tests advance the main looper so that preparation, seeking and completion
 * run. The create listener keeps the shadow of the MediaPlayer the class builds, so its real state
 * and volume can be checked beside the events.
 */
package qualetec.universalmediaplayer.nativeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import qualetec.universalmediaplayer.core.MediaPlayerBase.PlayerStates;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPlayerNativeTest {
    private static final String CLIP = "/sdcard/Movies/intro.mp4";

    private final List<String> events = new ArrayList<>();
    private final MediaPlayerNative player = new MediaPlayerNative();
    private ShadowMediaPlayer shadow;

    @Before
    public void setUp() {
        // MediaInfo(1000, 0): a 1000 ms clip with no preparation delay, so it is prepared on the
        // next looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new MediaInfo(1000, 0));
        // a real MediaPlayer throws IllegalStateException for a call in the wrong state
        ShadowMediaPlayer.setCreateListener((mp, s) -> {
            s.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
            shadow = s;
        });
        // Events are compared as a whole ordered list, so any extra or missing event fails a test.
        player.setOnEventListener((state, arg) -> events.add(arg == null ? state.name() : state + " " + arg));
    }

    private void play(String path) {
        player.setDataSource(Uri.parse(path));
        player.play();
        // Runs what is due now; with no preparation delay the clip is prepared and playing on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void fileByPathPlaysToItsEnd() {
        player.setVolume(50); // before it is ready: kept and applied once prepared
        play(CLIP);
        assertTrue(player.isReady() && player.isPlaying());
        // Volume 50 on the 0–100 scale reaches MediaPlayer as 0.5.
        assertEquals(0.5f, shadow.getLeftVolume(), 0f);
        assertEquals(1000, player.duration());

        runFor(400);
        // At 400 of 1000 ms, onUpdate reports position 0.4 and time 400; the next 700 ms run past
        // 1000 ms and end the clip.
        player.onUpdate();
        runFor(700);

        assertEquals(List.of("Opening", "PositionChanged 0.4", "TimeChanged 400", "EndReached"), events);
    }

    @Test
    public void pauseResumeAndStop() {
        play(CLIP);
        player.pause();
        assertFalse(player.isPlaying());
        assertFalse(shadow.isReallyPlaying());
        player.play();
        assertTrue(shadow.isReallyPlaying());

        player.release();
        assertFalse(player.isReady());
        assertTrue(player.isReleased());
        // END is the shadow's state after MediaPlayer.release.
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        // Resuming after the pause adds no event of its own.
        assertEquals(List.of("Opening", "Paused", "Stopped"), events);
    }

    @Test
    public void playAskedAgainWhilePreparingStillPlaysToItsEnd() {
        player.setDataSource(Uri.parse(CLIP));
        player.play();
        // A second play during preparation must not restart it: only one Opening is reported.
        player.play();
        // 1100 ms covers the 1000 ms clip with a margin.
        runFor(1100);
        assertEquals(List.of("Opening", "EndReached"), events);
    }

    @Test
    public void stopWhilePreparingReleasesThePlayer() {
        // any call in a state the player refuses fails the test
        ShadowMediaPlayer.setCreateListener((mp, s) -> {
            // ASSERT replaces EMULATE, so stop during preparation may only make calls that a
            // preparing MediaPlayer accepts.
            s.setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
            shadow = s;
        });
        player.setDataSource(Uri.parse(CLIP));
        player.play();
        player.stop();
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        assertEquals(List.of("Opening", "Stopped"), events);
    }

    @Test
    public void missingFileGivesErrorState() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // not a file, not an asset: the path goes to MediaPlayer as it is, which finds no file
        ShadowMediaPlayer.addException(DataSource.toDataSource("sdcard/Movies/missing.mp4"),
                new FileNotFoundException("sdcard/Movies/missing.mp4"));

        play("file:///sdcard/Movies/missing.mp4");
        // Two seconds of looper time let a failure reported later arrive.
        runFor(2000);

        assertFalse(player.isReady());
        assertEquals(List.of("Opening", "EncounteredError"), events);
    }

    @Test
    public void seekByTimeAndPosition() {
        play(CLIP);
        player.setTime(300);
        runFor(0); // seeking completes asynchronously
        assertEquals(300, player.getTime());
        // A position is a fraction of the duration: 0.75 × 1000 ms = 750 ms.
        player.setPosition(0.75f);
        runFor(0);
        assertEquals(750, player.getTime());
        player.onUpdate();
        // Seeks report nothing themselves; onUpdate reports the position and time as they now
        // stand.
        assertEquals(List.of("Opening", "PositionChanged 0.75", "TimeChanged 750"), events);
    }
}
