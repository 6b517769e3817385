/*
 * A process-wide singleton that sends network requests with the application context and adapts
 * their callbacks. requestOssConfig passes the raw result string on success. On failure it drops
 * the message and calls onFailed with no arguments.
 */
package com.bl.twd.api;

import com.bl.twd.BaseApplication;
import com.bl.twd.api.callback.RequestCallback;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;

import java.util.HashMap;

public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** Upload credentials and the storage address, read into OssResultBean by the caller. */
    public void requestOssConfig(HashMap<String, Object> params, RequestCallback callback) {
        // Uses the application context, so callers do not pass a screen context.
        NetworkRequest.request(BaseApplication.getAppContext(), "ossConfig", params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String msg) {
                // RequestCallback.onFailed takes no text, so the failure message goes no further
                // than this point.
                callback.onFailed();
            }
        });
    }
}
