package com.bl.twd.user.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bl.twd.event.RefreshEvent;
import com.bl.twd.user.ThreadExecutor;
import com.bl.twd.user.UserManager;
import com.hwangjr.rxbus.RxBus;

/**
 * What every pay channel shares: pay(...) hands the order to the channel's payment SDK off the main thread.
 * A payment that did not go through is shown and broadcast as "pay_vip_cancel"; a paid order reaches the app
 * through the server (order query, cloud sync), never from here.
 */
public abstract class PayService {
    private final Context context;

    PayService(Context context) {
        this.context = context.getApplicationContext();
    }

    /** type: "1" WeChat, "2" Alipay, "7" refuel pack, as the server's order types. */
    public void pay(String productName, String type, double price, double originalPrice, int quantity,
                    String couponId, String productId, Context host) {
        String orderInfo = "user_id=" + UserManager.userId + "&product_id=" + productId + "&subject=" + productName
                + "&type=" + type + "&total_amount=" + price + "&original_amount=" + originalPrice
                + "&quantity=" + quantity + "&coupon_id=" + couponId;
        ThreadExecutor.execute(() -> startPay(host, orderInfo));
    }

    /** Runs the SDK on a background thread. */
    protected abstract void startPay(Context host, String orderInfo);

    protected void notPaid(String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            RxBus.get().post("refresh", new RefreshEvent("pay_vip_cancel"));
        });
    }
}
