/*
 * Writes each response to logcat at debug level; a null response logs as "null".
 */
package jsonlog.util.print;

import android.util.Log;

/** Logs raw server responses. */
public class ResponseLogger {

    public static void log(String response) {
        Log.d("ResponseLogger", String.valueOf(response));
    }
}
