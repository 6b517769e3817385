package com.bl.twd.net;

import android.content.Context;

import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.user.UserManager;
import com.google.gson.JsonObject;

/** Saves the profile the user edited into UserManager on the server. */
public class UserInfoRequest {
    private final Context context;

    public UserInfoRequest(Context context) {
        this.context = context;
    }

    public void save(ResultCallback callback) {
        UserManager user = UserManager.getInstance();
        JsonObject body = new JsonObject();
        body.addProperty("username", user.userName);
        // The edited user name is what the app shows, and the display prefers the nickname.
        body.addProperty("nickname", user.userName);
        body.addProperty("phone", user.phone);
        body.addProperty("wxname", user.wxName);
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
