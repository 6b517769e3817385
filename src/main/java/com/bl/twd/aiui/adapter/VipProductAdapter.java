/*
 * Fills the VIP product grid with one item_vip_product card per VipProducts entry, showing its
 * title, real price and, for a subscription, its first-period price. The highlighted card is the
 * one whose position equals the public selectedPosition. The adapter never changes that field
 * itself, so the owner writes it and then calls notifyDataSetChanged to repaint.
 */
package com.bl.twd.aiui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bl.twd.R;
import com.bl.twd.network.bean.VipProducts;

import java.util.List;

/**
 * Membership products of the VIP grid. The owner sets selectedPosition and refreshes.
 */
public class VipProductAdapter extends BaseAdapter {
    private final Context context;
    private List<VipProducts> data;
    public int selectedPosition;

    public VipProductAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<VipProducts> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be attached before setData runs.
        return data == null ? 0 : data.size();
    }

    @Override
    public VipProducts getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_product, parent, false);
        }
        VipProducts product = getItem(position);
        ((TextView) convertView.findViewById(R.id.m_product_title_tv)).setText(product.getTitle());
        ((TextView) convertView.findViewById(R.id.m_product_price_tv)).setText("￥" + product.getRealprice());
        // An auto-renewing product shows its first-period price.
        ((TextView) convertView.findViewById(R.id.m_product_desc_tv)).setText(
                Integer.valueOf(1).equals(product.getIssubscribe()) ? "首期￥" + product.getFirstpromoteprice() : "");
        // Every bind sets the background again, so a recycled card that was once selected loses
        // the highlight. Until the owner writes it, selectedPosition is 0 and the first card
        // starts out highlighted; with selectedPosition 2, only the third card gets
        // uia_card_selected.
        convertView.setBackgroundColor(ContextCompat.getColor(context,
                position == selectedPosition ? R.color.uia_card_selected : R.color.uia_card));
        return convertView;
    }
}
