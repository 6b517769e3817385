package com.bl.twd.user;

import android.content.Context;

import com.bl.twd.BaseApplication;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;
import com.hwangjr.rxbus.RxBus;

/** Pulls the signed-in account (profile, coins, VIP state) from the server after start, login, binding and payment. */
public class CloudSyncManager {
    private static final CloudSyncManager INSTANCE = new CloudSyncManager();

    public static CloudSyncManager getInstance(Context context) {
        return INSTANCE;
    }

    /** reason is "" or "payVip" (after a payment); the server answers the same. callback may be null. */
    public void sync(String reason, LoginManager.LoginCallback callback) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        NetworkRequest.request(BaseApplication.getAppContext(), "userInfo", "", new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                UserManager.getInstance().update(result);
                RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(String msg) {
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }
        });
    }
}
