package com.bl.twd.net.callback;

/**
 * Reply of a request, on the main thread. onSuccess gets the raw body; a refused request arrives at
 * onFailed(code, msg), which by default passes the message on, and a transport failure at onFailed(msg).
 */
public interface ResponseCallback {
    void onSuccess(String result);

    default void onFailed(String msg) {
    }

    default void onFailed(String code, String msg) {
        onFailed(msg);
    }
}
