/*
 * Binds the views of the activity_about layout to typed fields so callers reach them without
 * repeated lookups. Either inflate overload produces the layout root and hands it to bind. bind
 * finds thirteen required child views by id, one after another, and passes them with the root to
 * the private constructor. If any lookup returns null, bind stops at that view and throws a
 * NullPointerException naming its resource, so a binding object only exists when every field holds
 * a view. The root must be a LinearLayout, since bind casts it to one.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.baseutils.widget.MultiImageView;
import com.bl.twd.R;

/**
 * Instances can only be obtained through bind or the inflate overloads, because the constructor is
 * private. Every field is final and set once.
 */
public final class AboutBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot, which returns it typed as LinearLayout rather than
     * plain View.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout contactLayout;

    @NonNull
    public final LinearLayout evaluateLayout;

    @NonNull
    public final LinearLayout logLayout;

    @NonNull
    public final LinearLayout personalLayout;

    @NonNull
    public final LinearLayout privacyLayout;

    @NonNull
    public final LinearLayout publicityLayout;

    @NonNull
    public final LinearLayout shareSdkLayout;

    @NonNull
    public final LinearLayout userStatementLayout;

    @NonNull
    public final LinearLayout versionLayout;

    @NonNull
    public final TextView icpText;

    @NonNull
    public final MultiImageView logo;

    @NonNull
    public final TextView versionNumText;

    /**
     * Filled from the view with id viewLine; the field name differs from both that id and the
     * constructor parameter name.
     */
    @NonNull
    public final View dividerView;

    /**
     * Parameters arrive in the order bind passes them, which is not the field order. Nine of them
     * are LinearLayout, so swapping two of those arguments still compiles and silently binds the
     * wrong rows. Keep bind's call and this list in step when adding a view.
     */
    private AboutBinding(@NonNull LinearLayout root,
                         @NonNull TextView icpText,
                         @NonNull MultiImageView logo,
                         @NonNull LinearLayout contactLayout,
                         @NonNull LinearLayout evaluateLayout,
                         @NonNull LinearLayout logLayout,
                         @NonNull LinearLayout personalLayout,
                         @NonNull LinearLayout privacyLayout,
                         @NonNull LinearLayout publicityLayout,
                         @NonNull LinearLayout shareSdkLayout,
                         @NonNull LinearLayout userStatementLayout,
                         @NonNull LinearLayout versionLayout,
                         @NonNull TextView versionNumText,
                         @NonNull View viewLine) {
        this.root = root;
        this.contactLayout = contactLayout;
        this.evaluateLayout = evaluateLayout;
        this.logLayout = logLayout;
        this.personalLayout = personalLayout;
        this.privacyLayout = privacyLayout;
        this.publicityLayout = publicityLayout;
        this.shareSdkLayout = shareSdkLayout;
        this.userStatementLayout = userStatementLayout;
        this.versionLayout = versionLayout;
        this.icpText = icpText;
        this.logo = logo;
        this.versionNumText = versionNumText;
        this.dividerView = viewLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container until the caller
     * adds it to a view hierarchy itself.
     */
    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup parent,
                                       boolean attachToParent) {
        // attachToRoot is passed false even when attaching, because with true LayoutInflater
        // returns the parent instead of the inflated layout, and bind would then search from the
        // wrong root. parent is still passed so that layout params for the root are generated from
        // it.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AboutBinding bind(@NonNull View rootView) {
        // Tracks the id of the view currently looked up, for the error message
        int id;
        // Each step sets id before its lookup, so when a check fails, id still names the missing
        // view and all later lookups are skipped.
        id = R.id.icp_tv;
        // findViewById searches rootView and its descendants and returns null when no view has the
        // id. A view with the id but an incompatible class fails at this assignment with
        // ClassCastException instead.
        TextView icpText = rootView.findViewById(R.id.icp_tv);
        if (icpText != null) {
            id = R.id.logo;
            MultiImageView logo = rootView.findViewById(R.id.logo);
            if (logo != null) {
                id = R.id.m_contact_ll;
                LinearLayout contactLayout = rootView.findViewById(R.id.m_contact_ll);
                if (contactLayout != null) {
                    id = R.id.m_eva_ll;
                    LinearLayout evaluateLayout = rootView.findViewById(R.id.m_eva_ll);
                    if (evaluateLayout != null) {
                        id = R.id.m_log_ll;
                        LinearLayout logLayout = rootView.findViewById(R.id.m_log_ll);
                        if (logLayout != null) {
                            id = R.id.m_personal_ll;
                            LinearLayout personalLayout = rootView.findViewById(R.id.m_personal_ll);
                            if (personalLayout != null) {
                                id = R.id.m_privacy_ll;
                                LinearLayout privacyLayout = rootView.findViewById(R.id.m_privacy_ll);
                                if (privacyLayout != null) {
                                    id = R.id.m_publicity_ll;
                                    LinearLayout publicityLayout = rootView.findViewById(R.id.m_publicity_ll);
                                    if (publicityLayout != null) {
                                        id = R.id.m_share_sdk_ll;
                                        LinearLayout shareSdkLayout = rootView.findViewById(R.id.m_share_sdk_ll);
                                        if (shareSdkLayout != null) {
                                            id = R.id.m_user_statement_ll;
                                            LinearLayout userStatementLayout = rootView.findViewById(R.id.m_user_statement_ll);
                                            if (userStatementLayout != null) {
                                                id = R.id.m_version_ll;
                                                LinearLayout versionLayout = rootView.findViewById(R.id.m_version_ll);
                                                if (versionLayout != null) {
                                                    id = R.id.m_version_num_tv;
                                                    TextView versionNumText = rootView.findViewById(R.id.m_version_num_tv);
                                                    if (versionNumText != null) {
                                                        id = R.id.viewLine;
                                                        View viewLine = rootView.findViewById(R.id.viewLine);
                                                        if (viewLine != null) {
                                                            // The cast requires the inflated root to be a
                                                            // LinearLayout; any other root type throws
                                                            // ClassCastException here, after all thirteen
                                                            // lookups have succeeded.
                                                            return new AboutBinding((LinearLayout) rootView, icpText, logo,
                                                                    contactLayout, evaluateLayout, logLayout,
                                                                    personalLayout, privacyLayout, publicityLayout,
                                                                    shareSdkLayout, userStatementLayout, versionLayout,
                                                                    versionNumText, viewLine);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. Example: icp_tv and logo are found but
        // m_contact_ll is not, so id is R.id.m_contact_ll and the message ends with that view's
        // full resource name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
