// Stand-in for the camera utility module's LogUtils: android.util.Log.
package com.cgfay.camera.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
