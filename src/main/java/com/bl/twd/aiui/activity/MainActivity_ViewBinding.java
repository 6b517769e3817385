/*
 * Connects MainActivity's annotated fields and click handler to its views. The constructor looks
 * up each required view by id under a root view and assigns it to the activity's field. It then
 * routes five bar layouts to onViewClicked through debouncing listeners, and keeps those layouts
 * so unbind can detach them. unbind clears every field and listener and works only once per
 * binding.
 */
package com.bl.twd.aiui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.baseutils.widget.NoSlideViewPager;
import com.bl.twd.R;

public class MainActivity_ViewBinding implements Unbinder {

    /**
     * Becomes null in unbind and serves as the guard against a second unbind.
     */
    private MainActivity target;

    /**
     * Kept only so unbind can remove the click listeners it set.
     */
    private View homeLayoutView;
    private View materialLayoutView;
    private View createLayoutView;
    private View worksLayoutView;
    private View mineLayoutView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target null and throws instead of clearing twice.
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mViewPager = null;
        target.mHomeIv = null;
        target.mHomeTv = null;
        target.mMaterialIv = null;
        target.mMaterialTv = null;
        target.mCreateIv = null;
        target.mCreateTv = null;
        target.mWorkIv = null;
        target.mWorkTv = null;
        target.mMineIv = null;
        target.mMineTv = null;

        // Removing each listener stops the views from calling into the destroyed activity.
        homeLayoutView.setOnClickListener(null);
        homeLayoutView = null;
        materialLayoutView.setOnClickListener(null);
        materialLayoutView = null;
        createLayoutView.setOnClickListener(null);
        createLayoutView = null;
        worksLayoutView.setOnClickListener(null);
        worksLayoutView = null;
        mineLayoutView.setOnClickListener(null);
        mineLayoutView = null;
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing or the view has
        // another type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoSlideViewPager.class);
        target.mHomeIv = Utils.findRequiredViewAsType(source, R.id.m_home_iv, "field 'mHomeIv'", ImageView.class);
        target.mHomeTv = Utils.findRequiredViewAsType(source, R.id.m_home_tv, "field 'mHomeTv'", TextView.class);
        target.mMaterialIv = Utils.findRequiredViewAsType(source, R.id.m_material_iv, "field 'mMaterialIv'", ImageView.class);
        target.mMaterialTv = Utils.findRequiredViewAsType(source, R.id.m_material_tv, "field 'mMaterialTv'", TextView.class);
        target.mCreateIv = Utils.findRequiredViewAsType(source, R.id.m_create_iv, "field 'mCreateIv'", ImageView.class);
        target.mCreateTv = Utils.findRequiredViewAsType(source, R.id.m_create_tv, "field 'mCreateTv'", TextView.class);
        target.mWorkIv = Utils.findRequiredViewAsType(source, R.id.m_work_iv, "field 'mWorkIv'", ImageView.class);
        target.mWorkTv = Utils.findRequiredViewAsType(source, R.id.m_work_tv, "field 'mWorkTv'", TextView.class);
        target.mMineIv = Utils.findRequiredViewAsType(source, R.id.m_mine_iv, "field 'mMineIv'", ImageView.class);
        target.mMineTv = Utils.findRequiredViewAsType(source, R.id.m_mine_tv, "field 'mMineTv'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.m_home_ll, "method 'onViewClicked'");
        homeLayoutView = view;
        // The debouncing listener ignores rapid repeat taps; all five layouts call the same
        // method, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.m_material_ll, "method 'onViewClicked'");
        materialLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.m_create_ll, "method 'onViewClicked'");
        createLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.works_ll, "method 'onViewClicked'");
        worksLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.m_mine_ll, "method 'onViewClicked'");
        mineLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }
}
