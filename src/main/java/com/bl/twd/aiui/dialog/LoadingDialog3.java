package com.bl.twd.aiui.dialog;

import android.content.Context;
import android.view.KeyEvent;

/**
 * The base screens' loading dialog, also used to show short results ("支付成功!"). When it may be
 * cancelled, a tap on the message reports onDialogConfirm. Back always reports onBackClick and
 * closes the dialog only when it may be cancelled.
 */
public class LoadingDialog3 extends LoadingDialog {

    public interface Callback {
        default void onDialogConfirm() {
        }

        default void onBackClick() {
        }
    }

    private boolean canCancel;

    public LoadingDialog3(Context context, String msg, Callback callback) {
        super(context, msg);
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                callback.onBackClick();
            }
            return false;
        });
        messageView.setOnClickListener(v -> {
            if (canCancel) {
                dismiss();
                callback.onDialogConfirm();
            }
        });
    }

    public void updateMessage(String msg) {
        messageView.setText(msg);
    }

    public void setCanCancel(boolean cancel) {
        canCancel = cancel;
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }
}
