// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (applies options to a player).
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Only the callback reaches the player in build().
 */
public class GSYVideoOptionBuilder {
    private VideoAllCallBack callBack;

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void build(GSYBaseVideoPlayer player) {
        player.setVideoAllCallBack(callBack);
    }
}
