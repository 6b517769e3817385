// Stand-in for AndroidAutoSize's AutoSize: scales density so the screen is sizeInDp wide (or high).
package me.jessyan.autosize;

import android.app.Activity;

public final class AutoSize {
    /** The library initialises itself at app start; so does this stand-in (it needs no setup). */
    public static boolean checkInit() {
        return true;
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeCompat.autoConvertDensity(activity.getResources(), sizeInDp, isBaseOnWidth);
        AutoSizeCompat.autoConvertDensity(activity.getApplication().getResources(), sizeInDp, isBaseOnWidth);
    }
}
