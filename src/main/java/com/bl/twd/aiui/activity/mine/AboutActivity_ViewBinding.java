/*
 * Wires AboutActivity's views when it is built. Three plain view fields are looked up by id and
 * set on the activity. Eleven views get a click listener that forwards to target.onViewClicked,
 * and the log and version rows among them are also stored as fields. Each clickable view is kept
 * in a private field here so unbind can detach its listener later. unbind may run only once, and
 * it clears the activity's fields and every listener.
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
 * Binds AboutActivity: the @BindView fields, and clicks on the @OnClick views to target.onViewClicked.
 */
public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, which is how a second unbind is detected.
     */
    private AboutActivity target;

    private View logoView;
    private View backIvView;
    private View personalLlView;
    private View evaLlView;
    private View contactLlView;
    private View publicityLlView;
    private View userStatementLlView;
    private View privacyLlView;
    private View icpTvView;
    private View logLlView;
    private View versionLlView;

    /**
     * Uses the window's decor view as the search root, so the ids are looked up across the whole
     * activity window.
     */
    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is not under the source view or the view has
        // another type, and the quoted field name goes into the message.
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mVersionNumTv = Utils.findRequiredViewAsType(source, R.id.m_version_num_tv, "field 'mVersionNumTv'", TextView.class);
        // The description names the method that needs the view, and it is used in the error
        // message when the view is missing.
        view = Utils.findRequiredView(source, R.id.logo, "method 'onViewClicked'");
        logoView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap does not call
        // onViewClicked twice, and it passes the tapped view on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // All eleven listeners call the same target.onViewClicked; only the view passed in tells
        // the taps apart.
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        backIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_personal_ll, "method 'onViewClicked'");
        personalLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_eva_ll, "method 'onViewClicked'");
        evaLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_contact_ll, "method 'onViewClicked'");
        contactLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_publicity_ll, "method 'onViewClicked'");
        publicityLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_user_statement_ll, "method 'onViewClicked'");
        userStatementLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_privacy_ll, "method 'onViewClicked'");
        privacyLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.icp_tv, "method 'onViewClicked'");
        icpTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // This row is both a stored field and a click target, so it is found once and then cast to
        // LinearLayout for the field.
        view = Utils.findRequiredView(source, R.id.m_log_ll, "field 'mLogLl' and method 'onViewClicked'");
        target.mLogLl = Utils.castView(view, R.id.m_log_ll, "field 'mLogLl'", LinearLayout.class);
        logLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // Like the log row, the version row is kept both as mVersionLl and as a click target.
        view = Utils.findRequiredView(source, R.id.m_version_ll, "field 'mVersionLl' and method 'onViewClicked'");
        target.mVersionLl = Utils.castView(view, R.id.m_version_ll, "field 'mVersionLl'", LinearLayout.class);
        versionLlView = view;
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
        // Reads target into a local so the field can be nulled first while the rest of the method
        // still uses the activity.
        AboutActivity target = this.target;
        // A second call to unbind fails here instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops the activity from holding its views after unbinding.
        target.mRootLl = null;
        target.mTitleTv = null;
        target.mVersionNumTv = null;
        target.mLogLl = null;
        target.mVersionLl = null;

        // Removing each listener drops the anonymous class's reference to target, and then the
        // saved view is cleared.
        logoView.setOnClickListener(null);
        logoView = null;
        backIvView.setOnClickListener(null);
        backIvView = null;
        personalLlView.setOnClickListener(null);
        personalLlView = null;
        evaLlView.setOnClickListener(null);
        evaLlView = null;
        contactLlView.setOnClickListener(null);
        contactLlView = null;
        publicityLlView.setOnClickListener(null);
        publicityLlView = null;
        userStatementLlView.setOnClickListener(null);
        userStatementLlView = null;
        privacyLlView.setOnClickListener(null);
        privacyLlView = null;
        icpTvView.setOnClickListener(null);
        icpTvView = null;
        logLlView.setOnClickListener(null);
        logLlView = null;
        versionLlView.setOnClickListener(null);
        versionLlView = null;
    }
}
