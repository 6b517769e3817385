package com.bl.twd.api;

import android.content.Context;

/** The login screen's name for SmsCodeApi. */
public class SmsCodeRequest extends SmsCodeApi {

    public SmsCodeRequest(Context context) {
        super(context);
    }
}
