/*
 * Base screen for a GSYVideoPlayer detail page: the subclass supplies the player view, option
 * builder and rotation rule, and calls initVideoBuilderMode to create OrientationUtils and
 * register this activity as the player's callback. Rotation stays off until onPrepared enables it
 * and marks the video ready. The fullscreen button and back press move between window fullscreen
 * and portrait. Lifecycle methods pause and resume the current player, pass configuration changes
 * only while ready and playing, and release the player and orientation listener on destroy.
 */
package com.bl.twd.aiui.activity;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationOption;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Objects;

public abstract class GSYBaseActivityDetail<T extends GSYBaseVideoPlayer> extends BaseActivity implements VideoAllCallBack {
    /**
     * 横竖屏切换工具类
     */
    protected OrientationUtils orientationUtils;
    /**
     * 是否已经暂停播放
     */
    protected boolean isPaused;
    /**
     * 是否已经加载了视频
     */
    protected boolean isVideoReady;
    protected RequestOptions requestOptions;

    /**
     * Built on first use and reused: Glide takes the frame at 1,000,000 microseconds, one second
     * into the video, and center-crops it.
     */
    @NonNull
    public RequestOptions getRequestOptions() {
        if (requestOptions == null) {
            requestOptions = new RequestOptions().frame(1000000L).centerCrop();
        }
        return requestOptions;
    }

    /**
     * 获取全局video配置信息
     */
    public abstract com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder getVideoOptionBuilder();

    /**
     * 获取视频窗口
     */
    public abstract T getVideoPlayer();

    /**
     * 是否支持旋转
     */
    public abstract boolean isRotateAllowed();

    /**
     * 恢复竖屏
     */
    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        // Does nothing if initOrientationUtils has not run yet.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
    }

    /**
     * 横竖屏布局参数
     */
    public OrientationOption getOrientationOption() {
        // Null gives OrientationUtils no custom layout option; subclasses override to supply one.
        return null;
    }

    /**
     * 初始化横竖屏工具类
     */
    public void initOrientationUtils() {
        // 使用OrientationUtils 类来控制视频横竖屏和全屏;
        orientationUtils = new OrientationUtils(this, getVideoPlayer(), getOrientationOption());
        // Starts disabled so the sensor cannot rotate the screen before the video is prepared;
        // onPrepared decides later.
        orientationUtils.setEnable(false);
        // 全屏按钮添加方法
        if (getVideoPlayer().getFullscreenButton() != null) {
            // Enters fullscreen first, then calls the subclass hook, then reports the click for
            // tracking.
            getVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFullscreen();
                    onFullscreenClick();
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                }
            });
        }
    }

    public abstract void onFullscreenClick();

    @Override
    public void onBackPressed() {
        // The screen returns to portrait first; if the player was in window fullscreen,
        // backFromWindowFull closes it and the back press ends there, otherwise the activity
        // handles back as usual.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before onPrepared or while paused, rotation is not passed to the player.
        if (isVideoReady && !isPaused) {
            getVideoPlayer().onConfigurationChanged(this, newConfig, orientationUtils, isActionBarShown(), isStatusBarShown());
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy also hides the base loading dialog and unbinds the views before the
        // player is released.
        super.onDestroy();
        if (isVideoReady) {
            if (getVideoPlayer() != null && getVideoPlayer().getCurrentPlayer() != null) {
                getVideoPlayer().getCurrentPlayer().release();
            }
        }
        // Runs even when no video became ready, so players held by the manager are released with
        // the page.
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getCurrentPlayer targets whichever player instance is active.
        getVideoPlayer().getCurrentPlayer().onVideoPause();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(true);
        }
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getVideoPlayer().getCurrentPlayer().onVideoResume();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(false);
        }
        isPaused = false;
    }

    /**
     * 是否显示toolBar
     */
    public boolean isActionBarShown() {
        return true;
    }

    /**
     * 是否显示状态栏
     */
    public boolean isStatusBarShown() {
        return true;
    }

    /**
     * 点击全屏按钮
     */
    public void startFullscreen() {
        // resolveByClick runs only when getIsLand does not report 1; in both cases the player then
        // enters window fullscreen.
        if (orientationUtils.getIsLand() != 1) {
            orientationUtils.resolveByClick();
        }
        getVideoPlayer().startWindowFullscreen(this, isActionBarShown(), isStatusBarShown());
    }

    protected void resumeVideoOnMainThread() {
        // Posting to the main looper lets callers on any thread use it; the player call runs
        // later, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getVideoPlayer().getCurrentPlayer().onVideoResume();
            }
        });
    }

    protected void pauseVideoOnMainThread() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getVideoPlayer().getCurrentPlayer().onVideoPause();
            }
        });
    }

    /**
     * 初始化视频配置
     */
    public void initVideoBuilderMode() {
        // OrientationUtils must exist before the builder registers this callback, because
        // onPrepared reads it.
        initOrientationUtils();
        getVideoOptionBuilder().setVideoAllCallBack(this).build(getVideoPlayer());
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        // Throws NullPointerException if the video becomes ready before initVideoBuilderMode
        // created orientationUtils.
        Objects.requireNonNull(orientationUtils, "initVideo() or initVideoBuilderMode() first");
        // 根据配置确定是否支持旋转
        orientationUtils.setEnable(isRotateAllowed() && !isRotateLocked());
        // With isRotateAllowed true and isRotateLocked false the sensor is enabled; any other mix
        // keeps it off. The ready flag then lets configuration changes and onDestroy treat the
        // player as loaded.
        isVideoReady = true;
    }

    /**
     * A subclass returning true keeps rotation off even when isRotateAllowed is true.
     */
    public boolean isRotateLocked() {
        return false;
    }

    /**
     * This and the following callbacks are empty defaults a subclass can override.
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {

    }

    @Override
    public void onClickStop(String url, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickResume(String url, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {

    }

    @Override
    public void onAutoComplete(String url, Object... objects) {

    }

    @Override
    public void onComplete(String url, Object... objects) {

    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {

    }

    @Override
    public void onPlayError(String url, Object... objects) {

    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {

    }

    @Override
    public void onClickBlank(String url, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {

    }

}
