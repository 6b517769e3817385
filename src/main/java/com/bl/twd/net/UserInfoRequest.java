package com.bl.twd.net;

import android.content.Context;

import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.user.UserManager;
import com.google.gson.JsonObject;

/** Saves the profile the user edited on the server; the reply updates UserManager. */
public class UserInfoRequest {
    private final Context context;

    public UserInfoRequest(Context context) {
        this.context = context;
    }

    public void save(String userName, String phone, String wxName, ResultCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("username", userName);
        // The edited user name is what the app shows, and the display prefers the nickname.
        body.addProperty("nickname", userName);
        body.addProperty("phone", phone);
        body.addProperty("wxname", wxName);
        NetworkRequest.request(context, "userInfoSave", body.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                UserManager.getInstance().update(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }

    public interface ResultCallback {
        void onSuccess(String userInfo);

        void onFailed(String error);
    }
}
