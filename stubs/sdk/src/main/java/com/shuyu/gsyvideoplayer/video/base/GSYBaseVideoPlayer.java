// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer: plays one URL through android.widget.VideoView
// (MediaPlayer); a tap pauses or resumes, the corner button goes window fullscreen.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * Playback goes through a VideoView, not the library's own player cores, and window fullscreen
 * moves this view rather than making a second player.
 */
public class GSYBaseVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final ImageView fullscreenButton;
    private VideoAllCallBack callBack;
    private String url;
    // Where the view sat before window fullscreen; null while not fullscreen.
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        videoView.setOnPreparedListener(mp -> {
            if (callBack != null) callBack.onPrepared(url);
        });
        videoView.setOnCompletionListener(mp -> {
            if (callBack != null) callBack.onAutoComplete(url);
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (callBack != null) callBack.onPlayError(url, what, extra);
            return true;
        });
        setOnClickListener(v -> {
            if (videoView.isPlaying()) onVideoPause();
            else onVideoResume();
        });
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * cacheWithPlay is ignored and the answer is always true, unlike the library, which can cache
     * while playing.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        return true;
    }

    public void startPlayLogic() {
        GSYVideoManager.setCurrentPlayer(this);
        if (callBack != null) callBack.onStartPrepared(url);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * Always this view, even in fullscreen, where the library returns its separate fullscreen
     * player.
     */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    public void onVideoPause() {
        videoView.pause();
    }

    public void onVideoResume() {
        if (url != null) videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }

    /** Landscape goes window fullscreen, portrait comes back. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean actionBar, boolean statusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startWindowFullscreen(activity, actionBar, statusBar);
        } else {
            backFromWindowFull();
        }
    }

    /** Moves this view over the activity's content; the same view is returned. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The library adds a new player copy to the window; here this view itself is reparented,
        // so a second call does nothing.
        if (normalParent != null) return this;
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        move(content, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GSYVideoManager.setFullscreenPlayer(this);
        if (callBack != null) callBack.onEnterFullscreen(url);
        return this;
    }

    /** Puts the view back where it was; false when it was not fullscreen. */
    public boolean backFromWindowFull() {
        if (normalParent == null) return false;
        move(normalParent, normalIndex, normalParams);
        normalParent = null;
        GSYVideoManager.setFullscreenPlayer(null);
        if (callBack != null) callBack.onQuitFullscreen(url);
        return true;
    }

    // Re-attaching recreates the video surface, which reopens the video: keep the position.
    private void move(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
        int position = videoView.getCurrentPosition();
        ((ViewGroup) getParent()).removeView(this);
        parent.addView(this, index, params);
        videoView.seekTo(position);
    }
}
