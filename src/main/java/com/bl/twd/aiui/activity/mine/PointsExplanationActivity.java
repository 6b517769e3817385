/*
 * Shows the points explanation screen. launch opens it from any activity, and initView sets up the
 * title bar and wires the back button to close the screen.
 */
package com.bl.twd.aiui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.binding.PointsExplanationBinding;

public class PointsExplanationActivity extends BaseVBActivity<PointsExplanationBinding> {

    public static void launch(Activity activity){
        Intent intent = new Intent(activity,PointsExplanationActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Finishes first, then records the click with the tracking helper.
     */
    private void onBackClick(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void initView() {
        initTitleBar(getBinding().titleBar.root);
        getBinding().titleBar.backButton.setOnClickListener(view -> onBackClick(view));
        getBinding().titleBar.titleText.setText("积分说明");
    }
}
