/*
 * Shows refuel-pack VipProducts, each with title and real price, and highlights the one at
 * selectedPosition. setSelectedPosition stores the choice and repaints every row.
 * getSelectedPosition lets the owner compare a new tap with the current choice.
 */
package com.bl.twd.aiui.adapter.bills;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bl.twd.R;
import com.bl.twd.network.bean.VipProducts;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Refuel-pack products.
 */
public class VipCenterRefuelingBagRVAdapter extends BaseQuickAdapter<VipProducts, BaseViewHolder> {
    // -1 until the first choice, so selecting product 0 counts as a change.
    private int selectedPosition = -1;

    public VipCenterRefuelingBagRVAdapter() {
        super(R.layout.item_vip_product);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VipProducts item) {
        holder.setText(R.id.m_product_title_tv, item.getTitle());
        holder.setText(R.id.m_product_price_tv, "￥" + item.getRealprice());
        // The item's index is looked up in the data list. While selectedPosition is still -1 no
        // card matches, so every card starts in uia_card.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(),
                getItemPosition(item) == selectedPosition ? R.color.uia_card_selected : R.color.uia_card));
    }
}
