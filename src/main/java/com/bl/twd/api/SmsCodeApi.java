package com.bl.twd.api;

import android.content.Context;

import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Sends an SMS code to the phone; onSuccess gets the code itself, which the screen compares with the input. */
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
                JsonObject data = JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("data");
                callback.onSuccess(data.get("smscode").getAsString());
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }
}
