package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bl.twd.R;

/**
 * Pay-platform filter of the order centre. BillsActivity wires the options.
 */
public class BillsDialog extends Dialog {

    public interface DialogListener {
        void onPlatformSelected(int index);
    }

    public BillsDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bills);
    }
}
