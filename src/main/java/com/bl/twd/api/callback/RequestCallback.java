/*
 * Reports a request's outcome: the response text, or a bare failure.
 */
package com.bl.twd.api.callback;

public interface RequestCallback {
    void onSuccess(String response);

    void onFailed();
}
