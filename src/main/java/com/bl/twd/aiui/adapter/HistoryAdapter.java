/*
 * Shows a list of PersonalInfo records, one item_two_text row each: content in the first TextView
 * and time in the second. setData keeps the caller's list itself rather than a copy, so the owner
 * fills or replaces it and then refreshes the list.
 */
package com.bl.twd.aiui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.PersonalInfo;

import java.util.List;

/**
 * Rows of one personal-information record list: what was collected, and when.
 */
public class HistoryAdapter extends BaseAdapter {
    private final Context context;
    private List<PersonalInfo> data;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PersonalInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // setData has to run before the list is first laid out, since the size is read straight
        // from data.
        return data.size();
    }

    @Override
    public PersonalInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated only when the list has none to recycle; either way both texts
        // are overwritten, so a reused row shows nothing from its earlier position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_two_text, parent, false);
        }
        PersonalInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.m_first_tv)).setText(info.content);
        ((TextView) convertView.findViewById(R.id.m_second_tv)).setText(info.time);
        return convertView;
    }
}
