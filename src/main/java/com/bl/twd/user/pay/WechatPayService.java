/*
 * Adds nothing to WechatPayManager; getInstance builds a new instance on each call.
 */
package com.bl.twd.user.pay;

import android.content.Context;

/** Refuel-pack payment through WeChat. */
public class WechatPayService extends WechatPayManager {

    WechatPayService(Context context) {
        super(context);
    }

    public static WechatPayService getInstance(Context context) {
        return new WechatPayService(context);
    }
}
