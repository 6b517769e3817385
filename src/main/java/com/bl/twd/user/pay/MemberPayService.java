package com.bl.twd.user.pay;

import android.content.Context;

/** VIP and refuel-pack payment of the VIP centre, through Alipay. */
public class MemberPayService extends AlipayManager {

    MemberPayService(Context context) {
        super(context);
    }

    public static MemberPayService getInstance(Context context) {
        return new MemberPayService(context);
    }
}
