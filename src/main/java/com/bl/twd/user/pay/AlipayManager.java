/*
 * Alipay channel: startPay runs PayTask.payV2 on PayService's background thread and reports only
 * failures through notPaid; success is left to the server.
 */
package com.bl.twd.user.pay;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/** Alipay channel. */
public class AlipayManager extends PayService {

    AlipayManager(Context context) {
        super(context);
    }

    public static AlipayManager getInstance(Context context) {
        return new AlipayManager(context);
    }

    @Override
    protected void startPay(Context host, String orderInfo) {
        // host must be an Activity or this cast throws; payV2 blocks until the Alipay flow ends.
        Map<String, String> result = new PayTask((Activity) host).payV2(orderInfo, true);
        String status = result.get("resultStatus");
        // 9000 is paid; 6001 the user cancelled.
        if (!"9000".equals(status)) {
            // A missing resultStatus is also treated as a failure.
            notPaid("6001".equals(status) ? "支付取消!" : "支付失败!");
        }
    }
}
