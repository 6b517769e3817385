/*
 * Reuses the tip layout with its cancel button hidden, leaving a single button. The constructor
 * looks up the three text views once. The setters then fill them in any order, before or after
 * show. setConfirmButton also styles the button from a drawable resource and a colour resource.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bl.twd.R;

/**
 * Text notice with one button, e.g. the consumer-rights law quoted on the VIP pages.
 */
public class ConsumerRightsDialog extends Dialog {
    private final TextView titleTv;
    private final TextView contentTv;
    private final TextView confirmTv;

    public ConsumerRightsDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_uia_tip);
        titleTv = findViewById(R.id.m_tip_title_tv);
        contentTv = findViewById(R.id.m_tip_content_tv);
        confirmTv = findViewById(R.id.m_tip_confirm_tv);
        // Hides the cancel button, which leaves the confirm button as the only one.
        findViewById(R.id.m_tip_cancel_tv).setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    public void setContentText(String content) {
        contentTv.setText(content);
    }

    /**
     * The button always closes the dialog; listener (may be null) runs after that.
     */
    public void setConfirmButton(String text, int bgRes, int textColorRes, View.OnClickListener listener) {
        confirmTv.setText(text);
        confirmTv.setBackgroundResource(bgRes);
        // textColorRes is a colour resource id, resolved through the dialog's context, not a
        // packed colour value.
        confirmTv.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        confirmTv.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
