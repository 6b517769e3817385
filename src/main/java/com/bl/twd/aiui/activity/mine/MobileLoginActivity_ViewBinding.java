/*
 * Binds MobileLoginActivity's views for ButterKnife. The phone and code inputs are looked up and
 * stored on the activity. The code label and choice image are stored and made clickable, and the
 * remaining views are only made clickable. Every click goes through a debounced listener to the
 * activity's single onViewClicked handler, which must branch on the view. The clickable views are
 * kept in fields so unbind can detach their listeners, null the activity's bound fields and
 * release the activity; unbind may run only once.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.twd.R;

public class MobileLoginActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity; it is null after unbind, which is how a repeated unbind is detected.
     */
    private MobileLoginActivity target;
    private View codeView;
    private View choiceView;
    private View loginView;
    private View userStatementView;
    private View privacyView;
    private View mobileView;
    private View wxView;
    private View qqView;
    private View xiaomiView;
    private View oneLoginView;

    @UiThread
    public MobileLoginActivity_ViewBinding(MobileLoginActivity target) {
        // Looks up ids under the window's decor view, so the activity's content view must already
        // be set before this binding is created.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MobileLoginActivity_ViewBinding(final MobileLoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType finds and casts in one step; a missing id or a view of another
        // type throws, so layout changes to these ids show up here.
        target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.m_phone_et, "field 'mPhoneEt'", EditText.class);
        target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.m_code_et, "field 'mCodeEt'", EditText.class);
        // The code label is needed both as a field and as a click target, so the view is found
        // once, cast for the field, and kept for the listener.
        view = Utils.findRequiredView(source, R.id.m_code_tv, "field 'mCodeTv' and method 'onViewClicked'");
        target.mCodeTv = Utils.castView(view, R.id.m_code_tv, "field 'mCodeTv'", TextView.class);
        codeView = view;
        // Debounced: a second tap arriving while a debounced click is being handled in the same
        // frame is dropped, so repeated taps on the code label reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_choice_iv, "field 'mChoiceIv' and method 'onViewClicked'");
        target.mChoiceIv = Utils.castView(view, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
        choiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The login button is only a click target, so the activity holds no field for it.
        view = Utils.findRequiredView(source, R.id.m_login_tv, "method 'onViewClicked'");
        loginView = view;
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
        view = Utils.findRequiredView(source, R.id.m_mobile_ll, "method 'onViewClicked'");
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
        // The same handler also receives the one-tap login row, so all ten clickable views share
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.m_one_login_ll, "method 'onViewClicked'");
        oneLoginView = view;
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
        MobileLoginActivity target = this.target;
        // Fails fast on a second call instead of dereferencing views already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's fields are cleared first, so any later access to them in the activity
        // sees null instead of detached views.
        target.mPhoneEt = null;
        target.mCodeEt = null;
        target.mCodeTv = null;
        target.mChoiceIv = null;

        // Removing each listener drops the anonymous listeners that capture the activity from the
        // views before the references here are released.
        codeView.setOnClickListener(null);
        codeView = null;
        choiceView.setOnClickListener(null);
        choiceView = null;
        loginView.setOnClickListener(null);
        loginView = null;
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
        oneLoginView.setOnClickListener(null);
        oneLoginView = null;
    }
}
