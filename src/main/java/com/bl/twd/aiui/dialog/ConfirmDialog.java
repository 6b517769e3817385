/*
 * Inflates a two-button dialog with no title bar and wires each button to dismiss first and then
 * call back. okView is protected and final, so subclasses can replace the confirm listener after
 * this constructor has set it. With no cancel text, the dialog is also closed to the back key and
 * to outside taps.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bl.twd.R;

/** Title, message and two buttons; without a cancel text it is a notice that must be confirmed. */
public class ConfirmDialog extends Dialog {

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    protected final TextView okView;

    public ConfirmDialog(Context context, String title, String msg, String ok, String cancel, ConfirmCallback callback) {
        super(context);
        // Android requires this call before setContentView, so the two lines must stay in this
        // order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_confirm);
        ((TextView) findViewById(R.id.dialog_title_tv)).setText(title);
        ((TextView) findViewById(R.id.dialog_message_tv)).setText(msg);
        okView = findViewById(R.id.dialog_ok_tv);
        okView.setText(ok);
        // callback may be null. Both buttons still dismiss, and in that case they do nothing else.
        okView.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
        TextView cancelView = findViewById(R.id.dialog_cancel_tv);
        if (cancel == null) {
            cancelView.setVisibility(View.GONE);
            setCancelable(false);
        } else {
            cancelView.setText(cancel);
            cancelView.setOnClickListener(v -> {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            });
        }
    }

    /**
     * Checks isShowing first, so calling this on a dialog that is not showing does nothing.
     */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
