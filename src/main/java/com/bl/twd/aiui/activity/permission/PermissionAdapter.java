/*
 * Feeds a ListView from two parallel string lists that are set after construction. The names list
 * drives the row count and the first text, and the tips list fills the second text at the same
 * index. Both setters must run before the list asks for its count, and tips needs at least as many
 * entries as names.
 */
package com.bl.twd.aiui.activity.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bl.twd.R;

import java.util.List;

/**
 * One row per requested permission: its name and why the app asks for it. Both lists share
 * indices.
 */
public class PermissionAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Read by index in getView, so entry i must describe permissionNames entry i.
     */
    private List<String> tips;
    private List<String> permissionNames;

    public PermissionAdapter(Context context) {
        this.context = context;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public void setPermissionNames(List<String> permissionNames) {
        this.permissionNames = permissionNames;
    }

    @Override
    public int getCount() {
        return permissionNames.size();
    }

    @Override
    public String getItem(int position) {
        return permissionNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and both texts are overwritten below, so no row keeps
        // stale text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_two_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.m_first_tv)).setText(getItem(position));
        ((TextView) convertView.findViewById(R.id.m_second_tv)).setText(tips.get(position));
        return convertView;
    }
}
