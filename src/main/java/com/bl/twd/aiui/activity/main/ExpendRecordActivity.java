/*
 * Shows the consumption records screen. It styles the system bars around the binding's title bar
 * and adds the back button and the title. It then places a single ExpendRecordsFragment in the
 * content_fl container under a fixed tag.
 */
package com.bl.twd.aiui.activity.main;

import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.fragment.ExpendRecordsFragment;
import com.bl.twd.binding.ExpendRecordBinding;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 消耗记录
 */
public class ExpendRecordActivity extends BaseVBActivity<ExpendRecordBinding> {

    LinearLayout contentLl;
    private ExpendRecordsFragment recordsFragment;

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .titleBar(getBinding().includeTitle.titleRootLl)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init();
        initBackButton();
        setTitleWithView("消耗记录");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This reuses a fragment that the FragmentManager already holds under this tag, for
        // example after the activity is recreated, so replace never adds a second copy. The tag
        // must match the one passed to replace below.
        recordsFragment = (ExpendRecordsFragment) fragmentManager.findFragmentByTag("ExpendRecordsFragment");
        if (recordsFragment == null)
            recordsFragment = new ExpendRecordsFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_fl, recordsFragment, "ExpendRecordsFragment");
        fragmentTransaction.commit();
    }
}
