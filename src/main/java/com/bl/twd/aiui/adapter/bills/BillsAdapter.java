package com.bl.twd.aiui.adapter.bills;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.binding.AdapterBillBinding;
import com.bl.twd.network.bean.Bills;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Bill rows. "反馈" (feed_tv) and the status action (type_tv) are child clicks for the owner.
 */
public class BillsAdapter extends BaseQuickAdapter<Bills.HistoryBean, BaseViewHolder> {

    public BillsAdapter() {
        super(R.layout.adapter_bill);
        addChildClickViewIds(R.id.feed_tv, R.id.type_tv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Bills.HistoryBean item) {
        AdapterBillBinding binding = AdapterBillBinding.bind(holder.itemView);
        binding.desc.setText(item.getProductname());
        binding.coins.setText("￥" + item.getPrice());
        binding.trade.setText("订单号：" + item.getOuttradeno());
        binding.mTipTv.setText(item.getCreatetime());
        // Only an active record ("1") can still be cancelled.
        binding.typeTv.setText("1".equals(item.getStatus()) ? "取消续费" : "已取消");
        binding.feedTv.setText("反馈");
    }
}
