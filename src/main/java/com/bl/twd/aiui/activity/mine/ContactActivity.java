/*
 * Shows a static contact page. The title, phone and email text are filled once in initView from
 * ServiceStatusManager, and the back arrow closes the screen.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.user.ServiceStatusManager;
import com.bl.twd.utils.Utils;

public class ContactActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.phone_tv)
    TextView mPhoneTv;
    @BindView(R.id.mail_tv)
    TextView mMailTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("联系我们");
        // Values are read only when the view is set up, so changes in ServiceStatusManager while
        // this screen is open are not shown.
        mPhoneTv.setText(ServiceStatusManager.getInstance().getPhone());
        mMailTv.setText(ServiceStatusManager.getInstance().getEmail());
    }

    @OnClick({R.id.m_back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }
}
