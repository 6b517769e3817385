/*
 * Sets the equity image once, in the constructor. The URL held by ServiceStatusManager is loaded
 * with Glide, and an empty value falls back to a bundled mipmap. The close button only dismisses.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bl.twd.R;
import com.bl.twd.user.ServiceStatusManager;
import com.bl.twd.utils.StringUtil;
import com.bumptech.glide.Glide;

/**
 * Member equity table: the server's picture, or the bundled one when the server names none.
 */
public class EquityDialog extends Dialog {

    public EquityDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_equity);
        ImageView equityIv = findViewById(R.id.m_equity_iv);
        String equityPicUrl = ServiceStatusManager.getInstance().getEquityPicUrl();
        if (StringUtil.isEmpty(equityPicUrl)) {
            equityIv.setImageResource(R.mipmap.icon_equity_pic_new_2);
        } else {
            // The URL is read when the dialog is constructed, so a later change shows only in a
            // new dialog.
            Glide.with(equityIv).load(equityPicUrl).into(equityIv);
        }
        findViewById(R.id.m_equity_close_tv).setOnClickListener(v -> dismiss());
    }
}
