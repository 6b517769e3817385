/*
 * Sends the phone and the code as a JSON body to bindPhone and turns the outcome into calls on its
 * own Callback. On success, the raw reply goes to UserManager.update, and the caller then gets a
 * fixed success message. On failure, the server's message reaches the caller unchanged.
 */
package com.bl.twd.api;

import android.content.Context;

import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.user.UserManager;
import com.google.gson.JsonObject;

/** Binds the phone to the signed-in account; the server checks the SMS code that was sent to it. */
public class BindPhoneApi {
    private final Context context;

    public BindPhoneApi(Context context) {
        this.context = context;
    }

    public void request(String phone, String code, Callback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("code", code);
        NetworkRequest.request(context, "bindPhone", body.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // This update runs before the caller's onSuccess.
                UserManager.getInstance().update(result);
                // The caller gets this fixed text, not the server's reply.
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
