/*
 * Shows a fixed screen explaining benefit adjustments. start opens it from any activity, and the
 * title bar's back button closes it and reports the click to the tracking helper.
 */
package com.bl.twd.aiui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.binding.ActivityEquityExplanationBinding;

public class EquityExplanationActivity extends BaseVBActivity<ActivityEquityExplanationBinding> {
    private void onBackClick(View view) {
        finish();
        // finish only marks the activity to close, so the click is still reported after it.
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, EquityExplanationActivity.class));
    }

    @Override
    protected void initView() {
        initTitleBar(getBinding().titleBar.root);
        getBinding().titleBar.backButton.setOnClickListener(this::onBackClick);
        getBinding().titleBar.titleText.setText("权益调整说明");

    }
}
