/*
 * Logcat wrappers: d and w use the fixed tag "LogUtil", while e takes the caller's tag; null
 * messages log as "null".
 */
package lib.log.core;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
