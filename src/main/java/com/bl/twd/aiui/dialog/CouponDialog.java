package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bl.twd.binding.NewYearCouponDialogBinding;
import com.bl.twd.net.callback.OnPayTipClick;
import com.bl.twd.network.bean.CouponInfos;
import com.bl.twd.network.bean.VipProducts;

/**
 * Coupon offer for the lifetime product, counting down to the coupon's end. Buying reports 1 to
 * the listener; closing only dismisses.
 */
public class CouponDialog extends Dialog {
    private final NewYearCouponDialogBinding binding;
    private CouponInfos coupon;
    private OnPayTipClick listener;

    public CouponDialog(Context context) {
        super(context);
        binding = NewYearCouponDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.buyTv.setOnClickListener(v -> {
            dismiss();
            listener.onItemsClick(1);
        });
        binding.closeTv.setOnClickListener(v -> dismiss());
        binding.couponClose.setOnClickListener(v -> dismiss());
    }

    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
        binding.newCouponPrice.setText(coupon.price);
        // end_time is epoch seconds or milliseconds as text.
        long end = Long.parseLong(coupon.end_time);
        binding.couponTimeTv.start((end < 100000000000L ? end * 1000L : end) - System.currentTimeMillis());
    }

    /**
     * Call after setCoupon: the shown price is the product's price minus the coupon.
     */
    public void setProduct(VipProducts product) {
        binding.oldPrice2Tv.setText(product.getTitle());
        binding.oldPriceTv.setText("￥" + product.getRealprice());
        binding.discountPriceTv.setText("立减" + coupon.price + "元");
        binding.priceTv.setText("￥" + (Float.parseFloat(product.getRealprice()) - Float.parseFloat(coupon.price)));
    }

    public void setOnItemsClickListener(OnPayTipClick listener) {
        this.listener = listener;
    }
}
