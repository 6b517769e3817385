/*
 * A spinner dialog with no title bar that the back key and outside taps cannot cancel. Subclasses
 * change its text through messageView. showDialog and hideDialog check isShowing first, so
 * repeated calls do not show it twice or dismiss a hidden dialog.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.bl.twd.R;

/** A spinner with a message; the base of the app's loading dialogs. */
public class LoadingDialog extends Dialog {
    protected final TextView messageView;

    public LoadingDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_loading);
        messageView = findViewById(R.id.dialog_loading_tv);
        messageView.setText(msg);
        setCancelable(false);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
