/*
 * Binds the item_orginal_extra layout, rooted at a LinearLayout, to a content TextView, a second
 * LinearLayout and an ImageView. Both inflate overloads end in bind, which resolves content_tv,
 * item_ll and iv in that order. It throws a NullPointerException naming the first ID that is
 * absent, and otherwise returns a holder with final fields.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class OriginalExtraBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final LinearLayout itemLayout;

    @NonNull
    public final ImageView icon;

    private OriginalExtraBinding(@NonNull LinearLayout root,
            @NonNull TextView contentText, @NonNull LinearLayout itemLayout,
            @NonNull ImageView icon) {
        this.root = root;
        this.contentText = contentText;
        this.itemLayout = itemLayout;
        this.icon = icon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static OriginalExtraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OriginalExtraBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; telling the inflater to attach would make it
        // return the parent, which bind would then treat as the layout root.
        View root = inflater.inflate(R.layout.item_orginal_extra, parent, false);
        // A non-null parent is required whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OriginalExtraBinding bind(@NonNull View rootView) {
        // Set before each lookup so the error path knows which ID failed; if item_ll is absent,
        // content_tv has already been found and the message reports item_ll.
        int id;
        missingId: {
            id = R.id.content_tv;
            TextView contentText = rootView.findViewById(id);
            if (contentText == null) {
                break missingId;
            }
            id = R.id.item_ll;
            LinearLayout itemLayout = rootView.findViewById(id);
            if (itemLayout == null) {
                break missingId;
            }
            id = R.id.iv;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }
            // The cast requires the bound root to be a LinearLayout, otherwise ClassCastException
            // is thrown before any holder exists.
            return new OriginalExtraBinding((LinearLayout) rootView, contentText, itemLayout, icon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
