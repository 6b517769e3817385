package com.bl.twd.user;

import android.content.Context;

import com.bl.twd.BaseApplication;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.utils.GsonUtils;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;

/** Signs in by phone or a third-party account and answers the login and VIP questions of the screens. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static LoginManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return UserManager.getInstance().isLogin();
    }

    public boolean isVip() {
        return UserManager.getInstance().isVip();
    }

    public boolean isCouponDisabled() {
        return ServiceStatusManager.getInstance().isCouponDisabled();
    }

    /** The code is the SMS code the user typed, or the one-tap login's carrier token: the server checks it is the phone's. */
    public void loginWithPhone(String phone, String code, LoginCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("code", code);
        login("loginPhone", body.toString(), callback);
    }

    public void loginWithThirdParty(ParamsInfos info, LoginCallback callback) {
        login("loginThird", GsonUtils.beanToJson(info), callback);
    }

    private void login(String code, String body, LoginCallback callback) {
        NetworkRequest.request(BaseApplication.getAppContext(), code, body, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                UserManager.getInstance().update(result);
                // "userinfo" reloads the mine tab (and closes its login dialog), "login" lets MainActivity greet.
                RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                RxBus.get().post("refresh", new RefreshEvent("login"));
                callback.onSuccess();
            }

            @Override
            public void onFailed(String msg) {
                RxBus.get().post("refresh", new RefreshEvent("hide_logining"));
                callback.onFailed(msg);
            }
        });
    }

    public interface LoginCallback {
        void onSuccess();

        void onFailed(String msg);
    }
}
