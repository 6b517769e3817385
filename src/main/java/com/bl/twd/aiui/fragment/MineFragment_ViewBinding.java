/*
 * Binds views in a layout to MineFragment fields and sends clicks on twelve views to
 * target.onViewClicked through debounced listeners. The constructor does all the lookups and
 * listener setup. unbind reverses them and may be called only once, because it clears target and
 * throws if target is already null. The twelve click views are also kept in fields of this class,
 * only so that unbind can detach their listeners.
 */
package com.bl.twd.aiui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.baseutils.widget.CircleImageView;
import com.bl.twd.R;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses it to detect a second call.
     */
    private MineFragment target;

    private View fuelPackBtnView;
    private View chargeView;
    private View refreshVipView;
    private View couponView;
    private View userinfoView;
    private View settingView;
    private View menuVipView;
    private View menuPointsView;
    private View menuBillsView;
    private View menuServiceView;
    private View menuAboutView;
    private View menuFeedbackView;

    /**
     * Must run on the UI thread. Each required lookup throws if the id is missing from source, and
     * the description string names the field or method in that error.
     */
    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        // Finds the view and casts it to the field's type in one step.
        target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
        target.mineSvipTag = Utils.findRequiredViewAsType(source, R.id.mine_svip_tag, "field 'mineSvipTag'", TextView.class);
        View view;
        // Done as a separate find and cast because the same view also gets a click listener below.
        view = Utils.findRequiredView(source, R.id.mine_fuel_pack_btn, "field 'mineFuelPackBtn' and method 'onViewClicked'");
        target.mineFuelPackBtn = Utils.castView(view, R.id.mine_fuel_pack_btn, "field 'mineFuelPackBtn'", TextView.class);
        fuelPackBtnView = view;
        // The debouncing listener drops repeated clicks that arrive before the pending one is
        // handled. The clicked view is passed on, so onViewClicked can tell the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
        target.mUserinfoTv = Utils.findRequiredViewAsType(source, R.id.m_userinfo_tv, "field 'mUserinfoTv'", TextView.class);
        target.mVipTimeTv = Utils.findRequiredViewAsType(source, R.id.m_viptime_tv, "field 'mVipTimeTv'", TextView.class);
        target.mBanTv = Utils.findRequiredViewAsType(source, R.id.m_ban_iv, "field 'mBanTv'", TextView.class);

        view = Utils.findRequiredView(source, R.id.refresh_vip_tv, "field 'mRefreshVipTv' and method 'onViewClicked'");
        target.mRefreshVipTv = Utils.castView(view, R.id.refresh_vip_tv, "field 'mRefreshVipTv'", TextView.class);
        refreshVipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        target.mVideoTimeTv = Utils.findRequiredViewAsType(source, R.id.video_time_tv, "field 'mVideoTimeTv'", TextView.class);
        target.mImageFrequencyTv = Utils.findRequiredViewAsType(source, R.id.image_frequency_tv, "field 'mImageFrequencyTv'", TextView.class);

        view = Utils.findRequiredView(source, R.id.iv_coupon, "field 'mIvCoupon' and method 'onViewClicked'");
        target.mIvCoupon = Utils.castView(view, R.id.iv_coupon, "field 'mIvCoupon'", ImageView.class);
        couponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });


        // Views that only have a click handler get no field on the fragment; they are kept here
        // just for unbind.
        view = Utils.findRequiredView(source, R.id.m_charge_iv, "method 'onViewClicked'");
        chargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.m_userinfo_ll, "method 'onViewClicked'");
        userinfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });


        view = Utils.findRequiredView(source, R.id.mine_setting_iv, "method 'onViewClicked'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.mine_menu_vip, "method 'onViewClicked'");
        menuVipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.mine_menu_points, "method 'onViewClicked'");
        menuPointsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.mine_menu_bills, "method 'onViewClicked'");
        menuBillsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });


        view = Utils.findRequiredView(source, R.id.mine_menu_service, "method 'onViewClicked'");
        menuServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_menu_about, "method 'onViewClicked'");
        menuAboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.mine_menu_feedback, "method 'onViewClicked'");
        menuFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });


    }

    /**
     * Subclasses that override this must call it.
     */
    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a repeated call fails at the check above.
        this.target = null;

        // Drops the fragment's references to the bound views.
        target.mHeadIv = null;
        target.mineSvipTag = null;
        target.mineFuelPackBtn = null;
        target.mNameTv = null;
        target.mUserinfoTv = null;
        target.mVipTimeTv = null;
        target.mBanTv = null;

        target.mRefreshVipTv = null;
        target.mRv = null;
        target.mVideoTimeTv = null;
        target.mImageFrequencyTv = null;

        target.mIvCoupon = null;

        // Each listener holds the target, so it is removed before the view reference is dropped.
        fuelPackBtnView.setOnClickListener(null);
        fuelPackBtnView = null;

        refreshVipView.setOnClickListener(null);
        refreshVipView = null;
        couponView.setOnClickListener(null);
        couponView = null;
        chargeView.setOnClickListener(null);
        chargeView = null;
        userinfoView.setOnClickListener(null);
        userinfoView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        menuVipView.setOnClickListener(null);
        menuVipView = null;
        menuPointsView.setOnClickListener(null);
        menuPointsView = null;
        menuBillsView.setOnClickListener(null);
        menuBillsView = null;
        menuServiceView.setOnClickListener(null);
        menuServiceView = null;
        menuAboutView.setOnClickListener(null);
        menuAboutView = null;
        menuFeedbackView.setOnClickListener(null);
        menuFeedbackView = null;
    }
}
