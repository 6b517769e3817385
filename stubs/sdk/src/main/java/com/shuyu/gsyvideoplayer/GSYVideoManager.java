// Stand-in for GSYVideoPlayer's GSYVideoManager: static control of the player that played last.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    private static GSYBaseVideoPlayer current;
    private static GSYBaseVideoPlayer fullscreen;

    public static void setCurrentPlayer(GSYBaseVideoPlayer player) {
        current = player;
    }

    public static void setFullscreenPlayer(GSYBaseVideoPlayer player) {
        fullscreen = player;
    }

    /** Leaves window fullscreen; true when a player was fullscreen (the back press is used up). */
    public static boolean backFromWindowFull(Context context) {
        return fullscreen != null && fullscreen.backFromWindowFull();
    }

    public static void releaseAllVideos() {
        if (current != null) current.release();
        current = null;
        fullscreen = null;
    }

    public static void onPause() {
        if (current != null) current.onVideoPause();
    }

    public static void onResume() {
        if (current != null) current.onVideoResume();
    }
}
