package com.bl.twd.aiui.adapter.bills;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.Record;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Points records: what was used, when, and how much.
 */
public class RecordAdapter extends BaseQuickAdapter<Record, BaseViewHolder> {
    private String type = "";

    public RecordAdapter() {
        super(R.layout.item_record);
    }

    /**
     * The list's flag; "1" lists spending only, so its amounts are shown as a minus.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Record item) {
        holder.setText(R.id.m_record_title_tv, item.title);
        holder.setText(R.id.m_record_time_tv, item.createTime);
        holder.setText(R.id.m_record_points_tv, ("1".equals(type) ? "-" : "") + item.amount);
    }
}
