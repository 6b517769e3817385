package com.bl.twd.user.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat channel: the order goes to the WeChat app, whose answer arrives through the server. */
public class WechatPayManager extends PayService {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    WechatPayManager(Context context) {
        super(context);
    }

    public static WechatPayManager getInstance(Context context) {
        return new WechatPayManager(context);
    }

    @Override
    protected void startPay(Context host, String orderInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(host, WX_APP_ID);
        PayReq request = new PayReq();
        request.appId = WX_APP_ID;
        request.extData = orderInfo;
        // sendReq fails when WeChat is not installed.
        if (!api.sendReq(request)) {
            notPaid("请先安装微信！");
        }
    }
}
