/*
 * Posts a map as JSON to a caller-given base address, reusing NetworkRequest.call for the common
 * fields, background sending and main-thread replies.
 */
package com.bl.twd.net;

import android.content.Context;

import com.bl.twd.net.callback.ResponseCallback;

import java.util.Map;

/** Requests to an explicit base address: POST {baseUrl}/{code}. */
public class ApiClient2 {

    public static void request(Context context, String baseUrl, String code, Map<String, ?> params, ResponseCallback callback) {
        // The envelope check is on, so refused codes reach onFailed(code, msg).
        NetworkRequest.call(baseUrl + "/" + code, NetworkRequest.toJson(params), callback, true);
    }

    public static void post(Context context, String baseUrl, String code, Map<String, ?> params, ResponseCallback callback) {
        request(context, baseUrl, code, params, callback);
    }
}
