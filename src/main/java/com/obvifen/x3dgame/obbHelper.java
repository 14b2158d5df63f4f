package com.obvifen.x3dgame;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

/**
 * Finds the APK expansion file that Google Play puts next to the app:
 * &lt;obb dir&gt;/main.&lt;versionCode&gt;.&lt;package&gt;.obb. OBB reading is on when that file is there.
 */
public class obbHelper {
    private static final String TAG = "obbHelper";

    /**
     * The main expansion file's path for this version, whether or not the file exists; null when
     * shared storage is not available or the package cannot be read.
     */
    public static String GetObbPath(Context context) {
        try {
            // The name follows this build's versionCode. With versionCode 12 the file is
            // main.12.<package>.obb, so a file from an older version is not found.
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            File obbDir = context.getObbDir();
            // getObbDir gives null when shared storage is not available.
            if (obbDir == null) {
                return null;
            }
            return new File(obbDir, "main." + versionCode + "." + context.getPackageName() + ".obb").getAbsolutePath();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "GetObbPath: " + e);
            return null;
        }
    }

    public static boolean IsOpenObb(Context context) {
        String path = GetObbPath(context);
        // True only when a path was built and it names a regular file; a directory of that name
        // does not count.
        return path != null && new File(path).isFile();
    }
}
