// Stand-in for Umeng share's ShareAction: sharing needs the target app, so share() answers onError.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Always answers onError without sharing, and the media from withMedia is never kept.
     */
    public void share() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(platform, new Throwable(UMShareAPI.NOT_INSTALLED)));
        }
    }
}
