// Stand-in for GSYVideoPlayer's OrientationUtils: follows the sensor while enabled and not paused.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private boolean enable = true;
    private boolean pause;

    /**
     * The player and option are ignored here, though the library uses both.
     */
    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player, OrientationOption option) {
        this.activity = activity;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        apply();
    }

    public void setIsPause(boolean pause) {
        this.pause = pause;
        apply();
    }

    /**
     * Rotation follows the system sensor setting, not the library's own orientation-event
     * listener.
     */
    private void apply() {
        activity.setRequestedOrientation(enable && !pause
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public void backToProtVideo() {
        if (getIsLand() > 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** The full-screen button: turns to landscape, or back to portrait. */
    public void resolveByClick() {
        activity.setRequestedOrientation(getIsLand() == 1
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public int getIsLand() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public void releaseListener() {
        setEnable(false);
    }
}
