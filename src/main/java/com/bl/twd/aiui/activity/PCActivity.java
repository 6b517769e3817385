/*
 * Shows a link for the desktop version with a fixed name and title. Tapping the copy text puts the
 * link on the clipboard, and the back icon finishes the activity. Each click is reported to the
 * tracking helper after its action runs.
 */
package com.bl.twd.aiui.activity;

import android.view.View;
import android.widget.TextView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.twd.R;
import com.bl.twd.user.ClipboardHelper;
import com.bl.twd.user.ServiceStatusManager;

public class PCActivity extends BaseActivity {

    TextView linkTv;
    TextView pcNameTv;
    TextView copyLinkTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pc;
    }

    private void onCopyClick(View view) {
        // Copies the text now shown in linkTv rather than asking ServiceStatusManager again.
        ClipboardHelper.getInstance().copyText(this, linkTv.getText().toString());
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBackClick(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    protected void initView() {
        applyImmersionBar(findViewById(R.id.m_root_ll));
        findViewById(R.id.m_back_iv).setOnClickListener(view -> onBackClick(view));
        ((TextView) findViewById(R.id.m_title_tv)).setText("电脑版");

        pcNameTv = findViewById(R.id.pc_name_tv);
        linkTv = findViewById(R.id.link_tv);
        linkTv.setText(ServiceStatusManager.getInstance().getPcLink());
        pcNameTv.setText("漫剧鹅电脑版");

        copyLinkTv = findViewById(R.id.copy_link_tv);
        copyLinkTv.setOnClickListener(view -> onCopyClick(view));
    }

}
