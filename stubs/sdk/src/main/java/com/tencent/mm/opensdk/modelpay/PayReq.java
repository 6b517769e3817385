// Stand-in for the WeChat open SDK's PayReq (only the fields the app sets).
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String extData;
}
