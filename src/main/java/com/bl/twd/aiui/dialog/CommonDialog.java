package com.bl.twd.aiui.dialog;

import android.content.Context;
import android.view.View;

/** Asks the user to agree to the terms; the listener runs only on agreement. */
public class CommonDialog extends ConfirmDialog {

    public interface OnDialogClickListener {
        void onClick(CommonDialog dialog, View view);
    }

    public CommonDialog(Context context, OnDialogClickListener listener) {
        super(context, "温馨提示", "请阅读并同意《用户服务条款》和《隐私政策》", "同意", "不同意", null);
        okView.setOnClickListener(v -> {
            dismiss();
            listener.onClick(this, v);
        });
    }
}
