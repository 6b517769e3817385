/*
 * Shows the membership-terms prompt on the shared tip layout, with a fixed title and fixed confirm
 * text. The constructor sets the plain wording through setSubscribeType(0). The confirm button
 * dismisses and then calls the listener, so setOnConfirmListener has to run before the user can
 * confirm. Cancel only dismisses.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.net.callback.DialogActionListener;

/**
 * Asks the user to accept the membership terms before paying; confirming counts as ticking the box.
 */
public class PayTipDialog extends Dialog {
    private final TextView contentTv;
    private DialogActionListener listener;

    public PayTipDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_uia_tip);
        ((TextView) findViewById(R.id.m_tip_title_tv)).setText("温馨提示");
        contentTv = findViewById(R.id.m_tip_content_tv);
        setSubscribeType(0);
        TextView confirmTv = findViewById(R.id.m_tip_confirm_tv);
        confirmTv.setText("同意并支付");
        confirmTv.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
        findViewById(R.id.m_tip_cancel_tv).setOnClickListener(v -> dismiss());
    }

    public void setOnConfirmListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /**
     * 1 = auto-renewing product, which also needs the renewal terms.
     */
    public void setSubscribeType(int subscribeType) {
        // Any value other than 1, including 0, gives the wording that names only the membership
        // terms.
        contentTv.setText(subscribeType == 1 ? "开通前请阅读并同意《会员协议》和《续费协议》" : "开通前请阅读并同意《会员协议》");
    }
}
