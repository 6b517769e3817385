package com.bl.twd.net.callback;

/** A reply already parsed into T. */
public interface NetCallback<T> {
    void onSuccess(T data);

    default void onError(String msg) {
    }
}
