package com.bl.twd.api;

import android.content.Context;

import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.user.UserManager;
import com.google.gson.JsonObject;

/** Binds UserManager.phone (set by the caller) to the signed-in account. */
public class BindPhoneApi {
    private final Context context;

    public BindPhoneApi(Context context) {
        this.context = context;
    }

    public void request(Callback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", UserManager.getInstance().phone);
        NetworkRequest.request(context, "bindPhone", body.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                UserManager.getInstance().update(result);
                callback.onSuccess("绑定成功");
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }

    public interface Callback {
        void onSuccess(String message);

        void onFailed(String message);
    }
}
