/*
 * Application subclass that prepares debug detection, ad logging and XLog before handing over to
 * the SDK's global application, and supplies that base class with an environment, an app token and
 * a secret array. The debug flag read from resources decides both the environment string and the
 * log level.
 */
package com.obvifen.x3dgame;

import com.pellatro.sdk.main.GlobalApplication;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import com.obvifen.x3dgame.ad.log.QdJvLog;

public class T16Application extends GlobalApplication {

    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    @Override
    public void onCreate() {
        AppUtils.syncIsDebug(getApplicationContext());
        QdJvLog.Init(getApplicationContext());
        initLog();
        super.onCreate();
    }

    @Override
    public String getEnvironment() {
        // Debug builds report sandbox and all others report production; the flag is read again
        // through AppUtils.isDebugByRes on every call.
        return isDebug() ? ENVIRONMENT_SANDBOX : ENVIRONMENT_PRODUCTION;
    }

    @Override
    public String getappToken() {
        return "YOUR_APP_TOKEN";
    }

    // App secret handed to the SDK
    @Override
    public long[] setupAppSecret() {
        long a = 1;
        long b = 0L;
        long m = 0L;
        long e = 0L;
        long c = 0L;
        return new long[] { a, b, m, e, c };
    }

    public boolean isDebug() {
        return AppUtils.isDebugByRes();
    }

    private void initLog() {
        // In debug every level is printed, otherwise only ERROR and above. Each entry goes both to
        // logcat and to a file under /sdcard/logs/.
        XLog.init(new LogConfiguration.Builder()
                        .logLevel(isDebug() ? LogLevel.ALL : LogLevel.ERROR) // Specify log level, logs below this level won't be printed
                        .tag("PlatformSdk")
                        .build(),
                new AndroidPrinter(),             // Printer that print the log using android.util.Log
                new FilePrinter                   // Printer that print the log to the file system
                        .Builder("/sdcard/logs/")         // Specify the path to save log file
                        .fileNameGenerator(new FileNameGenerator() {
                            @Override
                            public boolean isFileNameChangeable() {
                                return false;
                            }
                            @Override
                            public String generateFileName(int logLevel, long timestamp) {
                                // Together with the false above, this sends every log entry,
                                // whatever its level or time, to the one file named by
                                // SdkParams.logFileName.
                                return SdkParams.logFileName;
                            }
                        })
                        .build()
        );
    }
}
