/*
 * Binds LoginActivity's views for ButterKnife. The constructor looks up each required view under a
 * root view and stores the choice image on the activity. It gives every looked-up view a debounced
 * click listener that forwards to the activity's single onViewClicked handler, which must branch
 * on the clicked view. The looked-up views are kept in fields so that unbind can detach their
 * listeners later. Binding happens once per instance on the UI thread, and unbind releases the
 * activity and the views and may be called only once.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.twd.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity; unbind sets it to null, which also marks the binding as cleared.
     */
    private LoginActivity target;
    private View choiceView;
    private View oneLoginView;
    private View userStatementView;
    private View privacyView;
    private View mobileView;
    private View xiaomiView;
    private View wxView;
    private View qqView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the lookup root, so every id below must exist somewhere
        // in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent under source, so a layout missing any of
        // these ids fails here rather than later with a null field; the string only names the
        // binding in that error.
        view = Utils.findRequiredView(source, R.id.m_choice_iv, "field 'mChoiceIv' and method 'onViewClicked'");
        target.mChoiceIv = Utils.castView(view, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
        choiceView = view;
        // Debounced listener: a tap is ignored while another debounced click is still being
        // handled in the same frame, so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_one_login_ll, "method 'onViewClicked'");
        oneLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_statement, "method 'onViewClicked'");
        userStatementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy, "method 'onViewClicked'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.mobile, "method 'onViewClicked'");
        mobileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.wx, "method 'onViewClicked'");
        wxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.qq, "method 'onViewClicked'");
        qqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.xiaomi, "method 'onViewClicked'");
        xiaomiView = view;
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
        LoginActivity target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChoiceIv = null;

        // Each listener is removed before its field is dropped, so the anonymous listeners, which
        // capture the activity, are no longer reachable from the views.
        choiceView.setOnClickListener(null);
        choiceView = null;
        oneLoginView.setOnClickListener(null);
        oneLoginView = null;
        userStatementView.setOnClickListener(null);
        userStatementView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        mobileView.setOnClickListener(null);
        mobileView = null;
        wxView.setOnClickListener(null);
        wxView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        xiaomiView.setOnClickListener(null);
        xiaomiView = null;
    }
}
