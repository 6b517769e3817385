/*
 * Shows a fixed-title information screen whose only action, the back button, closes it.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.utils.Utils;

public class PublicityActivity extends BaseActivity {


    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publicity;
    }

    @Override
    protected void initView() {
        // Adjusts the status bar against the root layout before the title is set.
        Utils.setStatusBar(this,mRootLl);
        mTitleTv.setText("\u7b97\u6cd5\u5907\u6848\u516c\u793a");
    }


    @OnClick(R.id.m_back_iv)
    public void onViewClicked(View view) {
        // Back is the only view bound to this handler, so every call finishes the screen.
        if(view.getId()== R.id.m_back_iv){
            finish();
        }
    }
}
