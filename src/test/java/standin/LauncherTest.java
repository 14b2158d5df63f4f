/*
 * Runs Launcher in-process on scripted lines and checks its transcript. Each line is echoed after
 * "> ", an answer follows as "=> ", a call to a listener as "<~ " and a failure as "!! ". Each
 * test gets its own account service, whose address becomes HttpConfig.PELLATRO_DOMAIN, and a reset
 * FreshStart. Afterwards PlatformHelper is cleared and the service stopped.
 */
package standin;

import static org.junit.Assert.assertTrue;


import com.obvifen.x3dgame.PlatformHelper;
import com.pellatro.sdk.FreshStart;
import com.pellatro.sdk.config.HttpConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

// The launcher as scripts/start.sh runs it, fed a few lines: game calls, an object with a listener,
// the user's hand on the SDK's login screen, an unknown call, and !quit.
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private final AccountService service = new AccountService();

    @Before
    public void newApp() throws Exception {
        HttpConfig.PELLATRO_DOMAIN = service.start();
        FreshStart.reset();
    }

    @After
    public void stop() {
        PlatformHelper.init(null, null);
        service.stop();
    }

    @Test
    public void linesOfGameCallsAndTheUsersHandComeBackAsAnswers() throws Exception {
        String calls = "getScreenWidth\n"
                + "CallPlatformFunc|GetVersion||cb\n"
                + "new qualetec.universalmediaplayer.nativeplayer.MediaPlayerNative\n"
                + "#1.setOnEventListener|listener\n"
                + "#1.setDataSource|file:///sdcard/intro.mp4\n"
                + "#1.play\n"
                + "OpenLogin\n"
                + "!click main_experience\n"
                + "!click experience_experience\n"
                + "noSuchCall|1\n"
                + "!quit\n"
                + "getScreenWidth\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // run stops at !quit, so the getScreenWidth line after it is never run.
        new Launcher(new BufferedReader(new StringReader(calls)), new PrintStream(bytes, true, "UTF-8")).run();
        String out = bytes.toString("UTF-8");
        // The launcher activity is printed before any line is read.
        assertTrue(out, out.startsWith("[activity] ObvifenMainActivity\n"));
        assertTrue(out, out.contains("> getScreenWidth\n=> 320.0\n"));
        assertTrue(out, out.contains("> CallPlatformFunc|GetVersion||cb\n=> 1.0\n"));
        // The object made with new is the first handle, #1, which the following lines use.
        assertTrue(out, out.contains("=> #1\n"));
        // The listener prints Opening while play runs; play's own return value, true, follows.
        assertTrue(out, out.contains("<~ OnEventListener.onEventListener(Opening, null)\n=> true\n"));
        // The two clicks log in as a visitor; the result reaches the game as a
        // GameMain.LoginResult message whose JSON has login_type visitor.
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.stream()
                .anyMatch(m -> m.matches("GameMain\\.LoginResult\\(\\{.*\"login_type\":\"visitor\".*\\}\\)")));
        // An unknown call is reported with its argument count, and the session goes on to the next
        // line.
        assertTrue(out, out.contains("> noSuchCall|1\n!! java.lang.NoSuchMethodException: noSuchCall with 1 argument(s)\n"));
        assertTrue(out, out.endsWith("> !quit\n"));
    }
}
