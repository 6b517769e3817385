/*
 * Wraps a Context so callers can reach Glide: with() makes a new wrapper on each call, and
 * newRequest() returns Glide.with for the stored context.
 */
package com.bl.baseutils.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Image loading over Glide: ImageLoader.with(context).newRequest().load(url).into(view). */
public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public RequestManager newRequest() {
        return Glide.with(context);
    }
}
