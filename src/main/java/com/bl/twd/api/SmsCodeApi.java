package com.bl.twd.api;

import android.content.Context;

import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;
import com.google.gson.JsonObject;

/** Sends an SMS code to the phone; the code reaches the user by SMS alone, and the server checks it on login or bind. */
public class SmsCodeApi {
    private final Context context;

    public SmsCodeApi(Context context) {
        this.context = context;
    }

    public void request(ResponseCallback callback, String phone) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        NetworkRequest.request(context, "smsCode", body.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }
}
