/*
 * Binds UserInfoActivity's six view fields. Two of them, the right title text and the phone field,
 * also take clicks, and the save, back and header views are click-only. All five listeners call
 * onViewClicked with debouncing. unbind clears the fields and listeners and throws if the binding
 * was already cleared.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.twd.R;

/**
 * Binds UserInfoActivity: the @BindView fields, and clicks on the @OnClick views to target.onViewClicked.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; the null marks the binding as cleared.
     */
    private UserInfoActivity target;

    /**
     * These references exist only so unbind can detach the listeners.
     */
    private View backIvView;
    private View saveTvView;
    private View rightTvView;
    private View phoneEtView;
    private View headLlView;

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        // Uses the decor view as the search root, so the layout must be set beforehand.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mWxTv = Utils.findRequiredViewAsType(source, R.id.m_wx_tv, "field 'mWxTv'", TextView.class);
        // The username field is only bound as a field; it gets no listener here.
        target.mUserNameEt = Utils.findRequiredViewAsType(source, R.id.m_username_et, "field 'mUserNameEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        backIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_save_tv, "method 'onViewClicked'");
        saveTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onViewClicked'");
        target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
        rightTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_head_ll, "method 'onViewClicked'");
        headLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The phone EditText also forwards taps to onViewClicked, so tapping it reaches the same
        // handler as the buttons.
        view = Utils.findRequiredView(source, R.id.m_phone_et, "field 'mPhoneEt' and method 'onViewClicked'");
        // castView throws if the layout's view is not an EditText.
        target.mPhoneEt = Utils.castView(view, R.id.m_phone_et, "field 'mPhoneEt'", EditText.class);
        phoneEtView = view;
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
        UserInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Because target is nulled first, a second unbind hits the check above.
        this.target = null;

        target.mRootLl = null;
        target.mTitleTv = null;
        target.mRightTv = null;
        target.mPhoneEt = null;
        target.mWxTv = null;
        target.mUserNameEt = null;

        // Each listener captures target, so removing them keeps the views from calling into the
        // activity after unbind.
        backIvView.setOnClickListener(null);
        backIvView = null;
        saveTvView.setOnClickListener(null);
        saveTvView = null;
        rightTvView.setOnClickListener(null);
        rightTvView = null;
        phoneEtView.setOnClickListener(null);
        phoneEtView = null;
        headLlView.setOnClickListener(null);
        headLlView = null;
    }
}
