/*
 * Binds HistoryActivity's title, history ListView and root layout to its fields, and forwards
 * debounced back-arrow clicks to onViewClicked. unbind clears the three fields, detaches the
 * listener and throws on a second call, so it must run once per binding.
 */
package com.bl.twd.aiui.activity.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.twd.R;

/**
 * Binds HistoryActivity: the @BindView fields, and clicks on the @OnClick views to target.onViewClicked.
 */
public class HistoryActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind nulls it and throws if it is already null.
     */
    private HistoryActivity target;

    /**
     * Kept only so unbind can take the listener off the same view.
     */
    private View backIvView;

    @UiThread
    public HistoryActivity_ViewBinding(HistoryActivity target) {
        // Searches the whole decor view, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mHistoryLv = Utils.findRequiredViewAsType(source, R.id.m_history_lv, "field 'mHistoryLv'", ListView.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        backIvView = view;
        // Debounced, so a quick double tap on the back arrow calls onViewClicked once.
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
        HistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mHistoryLv = null;
        target.mRootLl = null;

        backIvView.setOnClickListener(null);
        backIvView = null;
    }
}
