package com.bl.twd.network.bean;

/**
 * Customer-service QR code, cached as JSON until expire_time.
 */
public class WxQrCodeBean {
    private String qr_code;
    /** Seconds the code stays valid. */
    private int expire_in;
    /** Epoch milliseconds. */
    private long expire_time;

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public void setExpire_in(int expire_in) {
        this.expire_in = expire_in;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void initExpireTime() {
        expire_time = System.currentTimeMillis() + expire_in * 1000L;
    }
}
