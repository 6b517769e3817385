/*
 * Shows the fixed complaint categories in a plain ListView. Tapping a row opens FeedBackActivity
 * with that row's label as the "type" extra. It then finishes this chooser, so pressing back on
 * the form skips it.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.utils.Utils;

/**
 * 投诉举报: choose what the complaint is about, then write it in FeedBackActivity.
 */
public class FeedBackTypeActivity extends BaseActivity {
    private static final String[] TYPES = {"功能异常", "支付问题", "会员权益", "内容投诉", "其他建议"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, findViewById(R.id.m_root_ll));
        setTitleWithView("投诉举报");
        ListView typeLv = findViewById(R.id.m_list_lv);
        typeLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, TYPES));
        // The list position indexes TYPES directly, because the adapter shows TYPES in the same
        // order.
        typeLv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, FeedBackActivity.class);
            intent.putExtra("type", TYPES[position]);
            startActivity(intent);
            finish();
        });
    }
}
