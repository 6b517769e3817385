package com.bl.twd.user;

import android.app.Activity;
import android.app.AlertDialog;

import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The marketing popups of the main screen (each offers the VIP centre to a non-VIP) and the order record. */
public class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    /** First start: recorded once, so it never comes back. */
    public void showActivatePopup(Activity activity) {
        SPUtils.put("active", true);
        offerVip(activity, "欢迎使用！开通会员即可解锁全部创作功能");
    }

    /** At most once a day: the day is recorded here. */
    public void showRetainPopup(Activity activity) {
        CommonSetting.instance().setIsRetainFirst(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        offerVip(activity, "会员限时优惠进行中，开通会员享更多创作权益");
    }

    public void showLoginPopup(Activity activity) {
        offerVip(activity, "登录成功！开通会员即可解锁全部创作功能");
    }

    /** Keeps the last order created, paid or not, so it can still be looked up if the user backs out of paying. */
    public void onOrderCreated(Activity activity, String price, String outTradeNo, String productName) {
        Map<String, String> order = new HashMap<>();
        order.put("price", price);
        order.put("out_trade_no", outTradeNo);
        order.put("productName", productName);
        SPUtils.put("last_order", GsonUtils.beanToJson(order));
    }

    private void offerVip(Activity activity, String message) {
        if (activity.isFinishing() || UserManager.getInstance().isVip()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("立即开通", (dialog, which) -> Utils.goVipCenter(activity, 0))
                .setNegativeButton("以后再说", null)
                .show();
    }
}
