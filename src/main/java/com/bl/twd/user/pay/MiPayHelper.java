package com.bl.twd.user.pay;

import android.content.Context;

/** WeChat payment of the VIP centre outside the Xiaomi channel (that one pays through the Mi SDK). */
public class MiPayHelper extends WechatPayManager {

    MiPayHelper(Context context) {
        super(context);
    }

    public static MiPayHelper getInstance(Context context) {
        return new MiPayHelper(context);
    }
}
