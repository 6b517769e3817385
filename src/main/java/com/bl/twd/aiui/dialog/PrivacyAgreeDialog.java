package com.bl.twd.aiui.dialog;

import android.content.Context;
import android.view.View;

/** Privacy consent before a third-party login; the listener runs only on agreement. */
public class PrivacyAgreeDialog extends ConfirmDialog {

    public interface OnConfirmListener {
        void onConfirm(PrivacyAgreeDialog dialog, View v);
    }

    public PrivacyAgreeDialog(Context context, OnConfirmListener listener) {
        super(context, "用户协议及隐私政策", "登录前请阅读并同意《用户服务条款》和《隐私政策》，我们将按照协议保护您的个人信息。", "同意并继续", "不同意", null);
        okView.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm(this, v);
        });
    }
}
