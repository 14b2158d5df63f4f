/*
 * Drives the game activity's location, local-notification and HTTP GET entry points through
 * Robolectric shadows and a loopback HTTP server. It checks what each one leaves in the system
 * services and in UnityPlayer.messages. Each test first calls start() from ShellTestBase, then
 * calls idle() after steps whose effects the next assertions read. The location test runs in a
 * fixed order: calls without permission, then with ACCESS_FINE_LOCATION granted, then a simulated
 * fix, then stopping. The notification test fires the scheduled alarm itself and then reads what
 * NotificationManager holds.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

// The shell's location, local notification and HTTP jobs as the Unity game calls them on
// X3DGameActivity.
@RunWith(RobolectricTestRunner.class)
public class X3DGameActivityServicesTest extends ShellTestBase {

    @Test
    public void followsTheLocationAndMeasuresDistances() {
        start();
        // no location permission: nothing is asked of the location service
        game.startUpdatingLocation();
        // With the permission missing, no listener is registered, so the shadow's listener list is
        // empty and latitude stays 0.
        idle();
        LocationManager lm = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertEquals(0, game.getLatitude(), 0);
        // Stopping before anything was started must not throw.
        game.stopUpdatingLocation();
        idle();

        // Granting on the application's shadow lets the second start register a listener.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        game.startUpdatingLocation();
        idle();
        assertTrue(game.isPendingUpdate());
        // The flag is cleared by hand so that the check after the simulated fix shows the fix
        // itself set it again.
        game.setPendingUpdate(false);
        assertFalse(game.isPendingUpdate());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8584);
        here.setLongitude(2.2945);
        // The shadow hands this fix to every registered listener, and the getters below must
        // return its coordinates.
        shadowOf(lm).simulateLocation(here);
        idle();
        assertEquals(48.8584, game.getLatitude(), 1e-9);
        assertEquals(2.2945, game.getLongitude(), 1e-9);
        assertTrue(game.isPendingUpdate());

        // Stopping both removes the listener and resets the stored latitude to 0, as the next two
        // assertions require.
        game.stopUpdatingLocation();
        idle();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertEquals(0, game.getLatitude(), 0);

        // Eiffel Tower to Notre-Dame: about 4.2 km
        double metres = game.calcGPSDistance(48.8584f, 2.2945f, 48.8530f, 2.3499f);
        // Worked: 0.0054° of latitude is about 600 m, and 0.0554° of longitude at cos(48.86°) ≈
        // 0.658 is about 4053 m. That gives roughly 4097 m, inside the 150 m tolerance.
        assertEquals(4100, metres, 150);
        // Identical points must give exactly 0, with no rounding left over.
        assertEquals(0, game.calcGPSDistance(1f, 2f, 1f, 2f), 0);
    }

    @Test
    public void schedulesAndCancelsLocalNotifications() {
        start();
        AlarmManager am = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);

        long before = System.currentTimeMillis();
        game.scheduleNotification(7, 2, "Energy", "Your energy is full", 0);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // RTC_WAKEUP: the trigger is wall-clock time and wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The delay is read as minutes: 2 × 60,000 ms = 120,000 ms. The trigger therefore lies
        // between the time before the call plus 120,000 and now plus 120,000.
        assertTrue(alarm.getTriggerAtMs() >= before + 120_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 120_000);

        // the alarm goes off: the receiver posts the notification, which opens the game
        shadowOf(am).fireAlarm(alarm);
        // idle() runs the posted work before the notification list is read.
        idle();
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Energy", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The target activity is read back from the pending intent's saved intent, by class name.
        assertEquals("com.obvifen.x3dgame.ObvifenMainActivity",
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // cancelling one cancels them all, and so does cancelling all
        game.scheduleNotification(1, 5, "A", "a", 0);
        game.scheduleNotification(2, 10, "B", "b", 0);
        // Two alarms are pending here, yet cancelling id 1 leaves none.
        game.unscheduleNotification(1);
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        game.scheduleNotification(3, 5, "C", "c", 0);
        game.unscheduleAllNotifications();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

        // no delay: posted at once, beside the first (ids come from the uptime clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Delay 0 bypasses AlarmManager and posts during the call, so no idle() is needed before
        // counting two.
        game.scheduleNotification(4, 0, "Now", "now", 0);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void getRequestAnswersTheGameWithTheBody() throws Exception {
        // Port 0 on the loopback address lets the system pick a free port, read back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/notice", exchange -> {
            // The body has a line break inside and at the end, and the expected message has
            // neither, so the lines must arrive joined.
            byte[] body = "{\"title\":\"News\",\n\"text\":\"Server maintenance\"}\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            start();
            InetSocketAddress address = server.getAddress();
            game.DoGetRequest("http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/notice");
            String expected = "GameMain.HttpGetResponse({\"title\":\"News\",\"text\":\"Server maintenance\"})";
            // The answer arrives asynchronously, so the test polls every 20 ms for up to 5 s
            // before asserting.
            long deadline = System.currentTimeMillis() + 5000;
            while (!UnityPlayer.messages.contains(expected) && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            // The whole message list is the failure text, showing what did arrive.
            assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains(expected));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
