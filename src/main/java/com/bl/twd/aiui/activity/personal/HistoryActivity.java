/*
 * Shows a read-only list of PersonalInfo entries loaded from PersonalInfoStore under the key
 * passed as the intent extra "key". The back icon closes the screen.
 */
package com.bl.twd.aiui.activity.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.adapter.HistoryAdapter;
import com.bl.twd.network.bean.PersonalInfo;
import com.bl.twd.utils.Utils;

import java.util.List;

public class HistoryActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_history_lv)
    ListView mHistoryLv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    HistoryAdapter adapter;
    String dataKey;

    @Override
    protected void initView() {
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("个人信息收集清单");

        dataKey = getIntent().getStringExtra("key");
        // loadList returns an empty list when nothing is stored under the key, so the adapter
        // still gets a list to show.
        List<PersonalInfo> list = PersonalInfoStore.getInstance().loadList(dataKey);

        adapter = new HistoryAdapter(this);
        adapter.setData(list);
        mHistoryLv.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @OnClick(R.id.m_back_iv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }
}
