package com.bl.twd.api;

import com.bl.twd.BaseApplication;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;

/** Ban state of the signed-in user; the reply carries "users" at the top level. */
public class BanApi {

    public void fetchBanStatus(ResponseCallback callback) {
        NetworkRequest.request(BaseApplication.getAppContext(), "banStatus", "", callback);
    }
}
