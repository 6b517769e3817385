/*
 * Binds the item_mine_menu layout, rooted at a RelativeLayout, to its icon, title and tip views.
 * inflate creates the tree and passes its root to bind, which checks the three IDs in order and
 * either builds the holder or throws a NullPointerException naming the first ID that is missing.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class MineMenuItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tip;

    /**
     * Private, so the only way to obtain an instance is through bind once all three views are
     * found.
     */
    private MineMenuItemBinding(@NonNull RelativeLayout root,
            @NonNull ImageView icon, @NonNull TextView title,
            @NonNull TextView tip) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.tip = tip;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static MineMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineMenuItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to addView below, because inflating with attach true would return the
        // parent and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.item_mine_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MineMenuItemBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress; if tv is missing, for instance, the break leaves id at
        // R.id.tv and the message names it.
        int id;
        missingId: {
            id = R.id.iv;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.tv;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }
            id = R.id.tv_tip;
            TextView tip = rootView.findViewById(id);
            if (tip == null) {
                break missingId;
            }
            return new MineMenuItemBinding((RelativeLayout) rootView, icon, title, tip);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
