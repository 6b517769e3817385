package com.bl.twd.net;

import android.content.Context;

import com.bl.twd.net.callback.ResponseCallback;

/** The default coupon; the reply carries the list at the top level as "coupo". */
public class CouponRequest {
    private final Context context;

    public CouponRequest(Context context) {
        this.context = context;
    }

    public void request(ResponseCallback callback) {
        NetworkRequest.request(context, "coupon", "", callback);
    }
}
