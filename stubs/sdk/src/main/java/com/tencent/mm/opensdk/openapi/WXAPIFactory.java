// Stand-in for the WeChat open SDK's WXAPIFactory: WeChat is never installed here, so every request is refused.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return req -> false;
    }
}
