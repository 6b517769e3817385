package com.bl.twd.aiui.activity;

import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.mine.PointsExplanationActivity;
import com.bl.twd.aiui.fragment.ExpendRecordsFragment;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.Utils;

/**
 * 我的积分: the points balance above every points record.
 */
public class UseHistoryActivity extends BaseActivity {
    private TextView pointsTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_use_history;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, findViewById(R.id.m_root_ll));
        setTitleWithView("我的积分");
        pointsTv = findViewById(R.id.m_points_tv);
        findViewById(R.id.m_points_rule_tv).setOnClickListener(v -> PointsExplanationActivity.launch(this));
        onRecordsRefresh(false);
        // A recreated activity gets its fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.content_fl) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_fl, ExpendRecordsFragment.newInstance(""))
                    .commit();
        }
    }

    /**
     * Called by ExpendRecordsFragment; a refresh from page 1 (false) re-reads the balance too.
     */
    public void onRecordsRefresh(boolean loadMore) {
        if (!loadMore) {
            pointsTv.setText(String.valueOf(UserManager.getInstance().getCoins()));
        }
    }
}
