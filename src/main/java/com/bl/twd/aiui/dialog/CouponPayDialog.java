/*
 * Shows a coupon's reduction, the product title, the remaining places and the amount to pay.
 * setData fills all the text, and setOnPayClickListener attaches the pay action, which leaves the
 * dialog open. Only the close button dismisses it.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.CouponInfos;
import com.bl.twd.network.bean.VipProducts;

/**
 * Pay prompt for a claimed reduce coupon. The caller dismisses it once payment starts.
 */
public class CouponPayDialog extends Dialog {
    private final TextView payTv;

    public CouponPayDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_coupon_pay);
        payTv = findViewById(R.id.m_coupon_pay_tv);
        findViewById(R.id.m_coupon_close_tv).setOnClickListener(v -> dismiss());
    }

    public void setData(CouponInfos coupon, VipProducts product, int residueCount) {
        ((TextView) findViewById(R.id.m_coupon_price_tv)).setText("立减" + coupon.price + "元");
        ((TextView) findViewById(R.id.m_coupon_product_tv)).setText(product.getTitle());
        ((TextView) findViewById(R.id.m_coupon_residue_tv)).setText("剩余名额：" + residueCount);
        // Both prices are strings parsed as floats, and parseFloat throws when a string is not
        // numeric. For example, a real price of "30" minus a coupon of "5" shows 立即支付￥25.0.
        payTv.setText("立即支付￥" + (Float.parseFloat(product.getRealprice()) - Float.parseFloat(coupon.price)));
    }

    public void setOnPayClickListener(Runnable onPay) {
        payTv.setOnClickListener(v -> onPay.run());
    }
}
