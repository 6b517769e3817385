/*
 * Wires ContactActivity's views when it is built: root, title, phone and mail text views become
 * fields, and only the back button forwards clicks to target.onViewClicked. unbind clears them all
 * and may run only once.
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

import com.bl.twd.R;

/**
 * Binds ContactActivity: the @BindView fields, and clicks on the @OnClick views to target.onViewClicked.
 */
public class ContactActivity_ViewBinding implements Unbinder {
    private ContactActivity target;

    private View backIvView;

    /**
     * Searches from the window's decor view, so the ids are found anywhere in the activity window.
     */
    @UiThread
    public ContactActivity_ViewBinding(ContactActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContactActivity_ViewBinding(final ContactActivity target, View source) {
        this.target = target;

        View view;
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        // The phone and mail ids have no m_ prefix, unlike the field names, and each lookup throws
        // if its id is missing.
        target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'mPhoneTv'", TextView.class);
        target.mMailTv = Utils.findRequiredViewAsType(source, R.id.mail_tv, "field 'mMailTv'", TextView.class);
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
        ContactActivity target = this.target;
        // A second call to unbind fails here instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootLl = null;
        target.mTitleTv = null;
        target.mPhoneTv = null;
        target.mMailTv = null;

        // Removing the listener drops its reference to target before the saved view is cleared.
        backIvView.setOnClickListener(null);
        backIvView = null;
    }
}
