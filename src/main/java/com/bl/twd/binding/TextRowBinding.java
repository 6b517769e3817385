/*
 * Holds the LinearLayout root of its layout together with the one TextView found by
 * tv_text_gontke. Either inflate overload creates the views and calls bind. bind throws a
 * NullPointerException naming that ID if the TextView is missing, and otherwise returns the pair.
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

import com.bl.twd.R;

public final class TextRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView text;

    private TextRowBinding(@NonNull LinearLayout root, @NonNull TextView text) {
        this.root = root;
        this.text = text;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.twd_com_xhtek_mje_kqkkce4_activity_ebxnhb1, parent, false);
        // Only a non-null parent may be passed when attachToParent is true; the one-argument
        // inflate always passes false and null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextRowBinding bind(@NonNull View rootView) {
        TextView text = rootView.findViewById(R.id.tv_text_gontke);
        if (text == null) {
            String missingId = rootView.getResources().getResourceName(R.id.tv_text_gontke);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The root cast throws ClassCastException if the bound view is not a LinearLayout.
        return new TextRowBinding((LinearLayout) rootView, text);
    }
}
