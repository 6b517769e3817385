/*
 * Forwards a click to the activity's onBillsActionClick, passing along the clicked view, the three
 * option text views, the "all" view, the options layout and the dialog listener that were captured
 * when this listener was built. The activity can then handle the tap with those references without
 * defining an inner class.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bl.twd.aiui.dialog.BillsDialog;

public final class BillsActionClickListener implements View.OnClickListener {
    public final BillsActivity activity;
    public final TextView allTv;
    public final LinearLayout optionsLayout;
    public final TextView aliTv;
    public final TextView wxTv;
    public final BillsDialog.DialogListener dialogListener;
    public final TextView miTv;

    public BillsActionClickListener(BillsActivity billsActivity, TextView allTv, LinearLayout optionsLayout,
                                    TextView aliTv, TextView wxTv, BillsDialog.DialogListener dialogListener,
                                    TextView miTv) {
        this.activity = billsActivity;
        this.allTv = allTv;
        this.optionsLayout = optionsLayout;
        this.aliTv = aliTv;
        this.wxTv = wxTv;
        this.dialogListener = dialogListener;
        this.miTv = miTv;
    }

    @Override
    public final void onClick(View view) {
        // Every click goes through the same handler, so which action runs depends on the view
        // passed as the last argument.
        this.activity.onBillsActionClick(this.allTv, this.optionsLayout, this.aliTv, this.wxTv, this.dialogListener,
                this.miTv, view);
    }
}
