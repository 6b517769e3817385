/*
 * Shows a membership-benefits screen whose body is one image. The image is the URL from
 * ServiceStatusManager when one is set, otherwise a bundled picture, and Glide loads it into the
 * bound image view.
 */
package com.bl.twd.aiui.activity.mine;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.binding.ActivityComparisonOfEquityBinding;
import com.bl.twd.user.ServiceStatusManager;
import com.bl.twd.utils.StringUtil;
import com.bumptech.glide.Glide;

public class ComparisonOfEquityActivity extends BaseVBActivity<ActivityComparisonOfEquityBinding> {
    private LinearLayout titleBar;
    private ImageView equityPic;

    @Override
    protected void initView() {
        // The title bar root from the view binding receives the immersive status-bar styling and
        // the screen title.
        titleBar = getBinding().titleBar.root;
        applyImmersionBar(titleBar, false, false);
        getBinding().titleBar.titleText.setText("会员服务说明");
        equityPic = getBinding().equityImage;
        loadEquityImage();
    }

    private void loadEquityImage() {
        // When the URL is empty, the bundled resource is loaded instead, so the view is not left
        // blank.
        String equityPicUrl = ServiceStatusManager.getInstance().getEquityPicUrl();
        // Integer.MIN_VALUE keeps the image at its original size
        if (StringUtil.isEmpty(equityPicUrl)) {
            Glide.with(equityPic).load(R.mipmap.icon_equity_pic_new_2).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(equityPic);
        } else {
            Glide.with(equityPic).load(equityPicUrl).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(equityPic);
        }
    }
}
