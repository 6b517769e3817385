/*
 * Sends debug, info and error messages to logcat under the one tag "Logger"; String.valueOf turns
 * a null message into "null".
 */
package core.util.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
