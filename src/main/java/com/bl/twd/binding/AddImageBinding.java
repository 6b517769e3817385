/*
 * Gives typed access to a layout whose root is a LinearLayout holding one required ImageView.
 * Either inflate overload creates the view tree and hands its root to bind. bind looks up the
 * icon, throws a NullPointerException naming the missing ID if it is absent, and otherwise wraps
 * the root and icon in a holder with final fields.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class AddImageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView addIcon;

    private AddImageBinding(@NonNull LinearLayout root, @NonNull ImageView addIcon) {
        this.root = root;
        this.addIcon = addIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static AddImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so the inflater can take layout params
        // from it without adding the view; adding happens separately below.
        View root = inflater.inflate(R.layout.item_ref_image_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddImageBinding bind(@NonNull View rootView) {
        ImageView addIcon = rootView.findViewById(R.id.iv_add_icon);
        if (addIcon == null) {
            String missingId = rootView.getResources().getResourceName(R.id.iv_add_icon);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        return new AddImageBinding((LinearLayout) rootView, addIcon);
    }
}
