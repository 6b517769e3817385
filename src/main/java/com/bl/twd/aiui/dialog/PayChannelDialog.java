/*
 * Offers two payment buttons and a cancel button. Each payment button goes through select, which
 * dismisses and then reports 1 or 2. Cancel only dismisses and reports nothing. The listener has
 * to be set before a payment button is tapped.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bl.twd.R;

/**
 * Lets the user pick WeChat (1) or Alipay (2).
 */
public class PayChannelDialog extends Dialog {
    private OnPayTypeSelectedListener listener;

    public interface OnPayTypeSelectedListener {
        void onPayTypeSelected(int payType);
    }

    public PayChannelDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_pay_channel);
        findViewById(R.id.m_wx_pay_tv).setOnClickListener(v -> select(1));
        findViewById(R.id.m_ali_pay_tv).setOnClickListener(v -> select(2));
        findViewById(R.id.m_pay_cancel_tv).setOnClickListener(v -> dismiss());
    }

    public void setOnPayTypeSelectedListener(OnPayTypeSelectedListener listener) {
        this.listener = listener;
    }

    private void select(int payType) {
        // The dialog is dismissed before the listener runs.
        dismiss();
        listener.onPayTypeSelected(payType);
    }
}
