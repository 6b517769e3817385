/*
 * Binds UnregisterActivity's title, root and WebView fields. Debounced clicks on the confirm
 * button and the back arrow both go to onViewClicked. Both click views are kept here so unbind can
 * remove their listeners; unbind also nulls the three fields and rejects a second call.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.twd.R;

/**
 * Binds UnregisterActivity: the @BindView fields, and clicks on the @OnClick views to target.onViewClicked.
 */
public class UnregisterActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound; unbind checks it to refuse a repeat.
     */
    private UnregisterActivity target;

    private View confirmView;
    private View backIvView;

    @UiThread
    public UnregisterActivity_ViewBinding(UnregisterActivity target) {
        // Searches the decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UnregisterActivity_ViewBinding(final UnregisterActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        // The WebView is found by the id webView1 and cast; a missing or differently typed view
        // makes binding fail immediately.
        target.wv = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'wv'", WebView.class);
        // Confirm has no field; it is bound only as a click target.
        view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        backIvView = view;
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
        UnregisterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mRootLl = null;
        // Only the reference is dropped; nothing here stops or destroys the WebView itself.
        target.wv = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
        backIvView.setOnClickListener(null);
        backIvView = null;
    }
}
