package com.bl.twd.aiui.adapter.bills;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.binding.MineMenuItemBinding;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Rows of the "mine" menu: icon, title and an optional tip (e.g. the free duration left).
 */
public class MenuAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public MenuAdapter() {
        super(R.layout.item_mine_menu);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        MineMenuItemBinding binding = MineMenuItemBinding.bind(holder.itemView);
        binding.icon.setImageResource(item.iconRes);
        binding.title.setText(item.title);
        binding.tip.setText(item.text);
    }
}
