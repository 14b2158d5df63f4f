/*
 * Runs the crash reporter end to end in Robolectric. Each test points QDCrashReport at a local
 * HTTP report server, makes the app send something, and checks the report's fields and attached
 * files. A report's "type" field is "0" at start-up, "1" for a crash and "2" for a problem sent
 * with CrashReporter.upload. awaitReport skips other types, so a late report from an earlier test
 * does not match. One server is shared by all tests through static fields. The default
 * uncaught-exception handler and the security manager are put back after each test.
 */
package com.pritenix.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.melrenor.qdcrashreport.QDCrashApplication;
import com.melrenor.qdcrashreport.QDCrashReport;
import com.pritenix.reportlib.UploadLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.CrashReportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReporterTest {
    /**
     * Created on the first setUp and reused, so its reports queue gathers what every test sends to
     * reportUrl.
     */
    private static CrashReportServer server;
    private static String reportUrl;
    /**
     * The handler before the test, put back in tearDown so a handler installed by the reporter
     * does not outlive the test.
     */
    private Thread.UncaughtExceptionHandler savedHandler;
    private Context context;

    /** The game's application as QDCrashApplication, started afresh, with the stand-in on the manifest's port. */
    public static class CrashApp extends QDCrashApplication {
        /**
         * Static, so the server on the fixed PORT is started only once however often onCreate
         * runs.
         */
        static CrashReportServer manifestServer;

        @Override
        public void onCreate() {
            try {
                // isInit is a static flag, as set(null, …) shows; clearing it before
                // super.onCreate makes the base class initialise the reporter again.
                Field isInit = QDCrashApplication.class.getDeclaredField("isInit");
                isInit.setAccessible(true);
                isInit.set(null, false); // once per process: each test is a new process
                if (manifestServer == null) {
                    manifestServer = new CrashReportServer();
                    manifestServer.start(CrashReportServer.PORT);
                }
            } catch (Exception e) {
                // A failed reflection or server start aborts app creation rather than leaving the
                // test without a server.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Before
    public void setUp() throws IOException {
        if (server == null) {
            server = new CrashReportServer();
            // start() without a port returns the server's base URL, and PATH is added to make the
            // report endpoint.
            reportUrl = server.start() + CrashReportServer.PATH;
        }
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Earlier tests' apps leave their handlers (Bugly's ends the process) behind the reporter's.
        Thread.setDefaultUncaughtExceptionHandler(null);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Allowed because refuseExit's manager permits every permission check.
        System.setSecurityManager(null);
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    @Test
    @Config(application = CrashApp.class)
    public void startUpReportCarriesAppInfoToManifestUrl() throws Exception {
        assertEquals("http://127.0.0.1:18093/qdcrash/report.php", UploadLog.getServerUrl());
        // The start-up report must arrive at the server on CrashReportServer.PORT, the port in the
        // manifest's URL; it carries no files.
        CrashReportServer.Report report = awaitReport(CrashApp.manifestServer, "0");
        assertEquals("com.pellatro.sehero", report.fields.get("pkgName"));
        assertEquals("1.0(1)", report.fields.get("appVersion"));
        assertTrue(report.fields.containsKey("deviceInfo"));
        assertTrue(report.files.isEmpty());
    }

    @Test
    public void crashUploadsStackTraceThenEndsProcess() throws Exception {
        QDCrashReport.setServerUrl(reportUrl);
        QDCrashReport.init(context); // the missing libqdcrash.so is only logged
        // Drains the start-up report so the next one awaited is the crash.
        awaitReport("0");
        // Installed after init, so the reporter's System.exit is recorded and refused rather than
        // ending the JVM.
        BlockingQueue<Integer> exits = refuseExit();

        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom in game thread");
        });
        game.start();

        CrashReportServer.Report report = awaitReport("1");
        assertEquals("java.lang.IllegalStateException: boom in game thread", report.fields.get("problemMsg"));
        assertTrue(report.file("crash.log").contains("IllegalStateException: boom in game thread"));
        // A frame from this class shows the log holds the stack trace, not only the message.
        assertTrue(report.file("crash.log").contains("at com.pritenix.crashreport.CrashReporterTest"));
        assertEquals(Integer.valueOf(1), exits.poll(10, TimeUnit.SECONDS));
        // Besides calling exit, the reporter kills its own process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        endWait(game);
    }

    @Test
    public void crashEndsProcessEvenWhenUploadFails() throws Exception {
        QDCrashReport.setServerUrl("http://127.0.0.1:1" + CrashReportServer.PATH); // nothing listens
        QDCrashReport.init(context);
        BlockingQueue<Integer> exits = refuseExit();

        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        game.start();

        // With no server the exit must still come; the poll returns null after ten seconds if it
        // does not, failing the assertion.
        assertEquals(Integer.valueOf(1), exits.poll(10, TimeUnit.SECONDS));
        endWait(game);
    }

    /** The crashed thread waits for the exit that was refused here: end that wait within the test. */
    private static void endWait(Thread crashed) throws InterruptedException {
        crashed.interrupt();
        crashed.join();
    }

    @Test
    public void problemReportIncludesClientLogAndLogcat() throws Exception {
        QDCrashReport.setServerUrl(reportUrl);
        QDCrashReport.init(context);
        awaitReport("0");
        // The host has no logcat: once ReadLogcat's collector has tried (and cleared the old file),
        // the test writes logcat.log as logcat -f would.
        long deadline = System.currentTimeMillis() + 5000;
        // Polls every 20 ms until the collector's first "CollectorThread" line under the fwindlog
        // tag, failing after five seconds.
        while (ShadowLog.getLogsForTag("fwindlog").stream().noneMatch(l -> l.msg.startsWith("CollectorThread"))) {
            assertTrue("collector never ran", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        write("logcat.log", "01-01 00:00:00.000 E/fwindlog( 1): QDCrashReport upload\n");
        write("obvifen/obvifen_sdk.log", "[INFO] login ok\n");
        // Not a .log file, so it must not be attached.
        write("obvifen/notes.txt", "not a log\n");

        CrashReporter.upload(CrashReporter.UPLOAD_TYPE_OTHER, "lag on login");

        CrashReportServer.Report report = awaitReport("2");
        assertEquals("lag on login", report.fields.get("problemMsg"));
        assertEquals("[INFO] login ok\n", report.file("obvifen_sdk.log"));
        assertTrue(report.file("logcat.log").contains("QDCrashReport upload"));
        assertEquals(2, report.files.size()); // no crash.log before a crash, no .txt
    }

    @Test
    public void eachLogFlagTurnsOnItsOwnLog() throws Exception {
        // Both logs exist before init, so only the flags decide which one is attached.
        write("logcat.log", "old logcat\n");
        write("obvifen/obvifen_sdk.log", "[INFO] main log\n");
        QDCrashReport.setServerUrl(reportUrl);
        // isLogcat, isMainLog, isCrashLog: only the client (main) log
        QDCrashReport.init(context, false, true, false);
        CrashReporter.upload(CrashReporter.UPLOAD_TYPE_OTHER, "main log only");

        // No start-up report is drained here; awaitReport passes over any of type "0" while
        // looking for "2".
        CrashReportServer.Report report = awaitReport("2");
        assertEquals(Collections.singleton("obvifen_sdk.log"), report.files.keySet());
    }

    private void write(String name, String text) throws IOException {
        // Paths are relative to the app's external files folder; missing parent folders such as
        // obvifen are created first.
        File file = new File(context.getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /** The next report of this type (late reports of earlier tests are passed over). */
    private static CrashReportServer.Report awaitReport(String type) throws InterruptedException {
        return awaitReport(server, type);
    }

    private static CrashReportServer.Report awaitReport(CrashReportServer server, String type) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        CrashReportServer.Report report;
        do {
            // Waits for the time left, at least 1 ms once the deadline has passed; a null result
            // fails the next assertion.
            report = server.reports.poll(Math.max(1, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            assertNotNull("no report of type " + type, report);
        } while (!type.equals(report.fields.get("type")));
        return report;
    }

    /** System.exit is refused and recorded; the refused thread ends quietly. */
    private static BlockingQueue<Integer> refuseExit() {
        BlockingQueue<Integer> exits = new LinkedBlockingQueue<>();
        // Every permission check passes, so only exits are affected and tearDown can remove this
        // manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // The thrown SecurityException ends the refused thread; this handler on that
                // thread swallows it instead of letting it reach the default handler.
                Thread.currentThread().setUncaughtExceptionHandler((t, e) -> { });
                throw new SecurityException("exit refused in test");
            }
        });
        return exits;
    }
}
