/*
 * Connects SetActivity's layout to its fields and its click handler. Five views are stored in
 * fields, three of which are also clickable. Clicks on seven views all go to the single
 * onViewClicked, which must tell them apart by view id. Each clickable view is held here so unbind
 * can remove its listener; unbind then nulls every field it set and throws if called twice.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;

/**
 * Binds SetActivity: the @BindView fields, and clicks on the @OnClick views to target.onViewClicked.
 */
public class SetActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses the null to reject a second call.
     */
    private SetActivity target;

    /**
     * One reference per click-bound view, including views with no activity field, because the
     * listener can only be removed through the view itself.
     */
    private View backIvView;
    private View clearLlView;
    private View outLoginTvView;
    private View unregisterLlView;
    private View resetLlView;
    private View revokePermissionView;
    private View aliSubscribeView;

    @UiThread
    public SetActivity_ViewBinding(SetActivity target) {
        // Uses the whole decor view as the search root, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetActivity_ViewBinding(final SetActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        // findRequiredView throws if the id is absent, so every id bound here must exist in the
        // layout.
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        backIvView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
        // main-thread turn, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_clear_ll, "method 'onViewClicked'");
        clearLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // This view is both a field and a click target, so it is found once, cast for the field,
        // and kept for unbind.
        view = Utils.findRequiredView(source, R.id.m_out_login_tv, "field 'mOutLoginTv' and method 'onViewClicked'");
        // castView throws if the view in the layout is not a GradientView.
        target.mOutLoginTv = Utils.castView(view, R.id.m_out_login_tv, "field 'mOutLoginTv'", GradientView.class);
        outLoginTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_unregister_ll, "field 'mUnregisterLl' and method 'onViewClicked'");
        target.mUnregisterLl = Utils.castView(view, R.id.m_unregister_ll, "field 'mUnregisterLl'", LinearLayout.class);
        unregisterLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_reset_ll, "method 'onViewClicked'");
        resetLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // No field is bound for this view; it only forwards clicks.
        view = Utils.findRequiredView(source, R.id.revokePermission, "method 'onViewClicked'");
        revokePermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.aliSubscribe, "field 'aliSubscribe' and method 'onViewClicked'");
        target.aliSubscribe = Utils.castView(view, R.id.aliSubscribe, "field 'aliSubscribe'", LinearLayout.class);
        aliSubscribeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's view references; code that reads them after
        // unbind sees null.
        target.mTitleTv = null;
        target.mRootLl = null;
        target.mUnregisterLl = null;
        target.mOutLoginTv = null;
        target.aliSubscribe = null;

        // Each listener captures target, so it is removed from its view before the reference is
        // dropped; otherwise the view would keep reaching the activity.
        backIvView.setOnClickListener(null);
        backIvView = null;
        clearLlView.setOnClickListener(null);
        clearLlView = null;
        outLoginTvView.setOnClickListener(null);
        outLoginTvView = null;
        unregisterLlView.setOnClickListener(null);
        unregisterLlView = null;
        resetLlView.setOnClickListener(null);
        resetLlView = null;
        revokePermissionView.setOnClickListener(null);
        revokePermissionView = null;
        aliSubscribeView.setOnClickListener(null);
        aliSubscribeView = null;
    }
}
