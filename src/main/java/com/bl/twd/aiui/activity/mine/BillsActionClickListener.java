package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bl.twd.aiui.dialog.BillsDialog;

/**
 * Forwards a click to BillsActivity.onBillsActionClick together with the four text views, the
 * layout and the dialog listener captured at construction.
 */
public final class BillsActionClickListener implements View.OnClickListener {
    public final BillsActivity activity;
    public final TextView firstView;
    public final LinearLayout layout;
    public final TextView secondView;
    public final TextView thirdView;
    public final BillsDialog.DialogListener dialogListener;
    public final TextView fourthView;

    public BillsActionClickListener(BillsActivity billsActivity, TextView textView, LinearLayout linearLayout,
                                    TextView textView2, TextView textView3, BillsDialog.DialogListener dialogListener,
                                    TextView textView4) {
        this.activity = billsActivity;
        this.firstView = textView;
        this.layout = linearLayout;
        this.secondView = textView2;
        this.thirdView = textView3;
        this.dialogListener = dialogListener;
        this.fourthView = textView4;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes last, after the captured arguments.
        this.activity.onBillsActionClick(this.firstView, this.layout, this.secondView, this.thirdView, this.dialogListener,
                this.fourthView, view);
    }
}
