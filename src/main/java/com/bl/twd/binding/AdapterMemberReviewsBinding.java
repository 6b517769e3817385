/*
 * Binds the adapter_member_reviews layout to typed fields: a ConstraintLayout holding a
 * CircleImageView avatar, two TextViews, a LinearLayout and an AndRatingBar. The inflate overloads
 * create the layout and pass its root to bind. bind looks up the five children in a fixed order
 * and builds the binding only if all are present; otherwise it throws a NullPointerException
 * naming the first missing view's resource.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.baseutils.widget.CircleImageView;

import per.wsj.library.AndRatingBar;

public final class AdapterMemberReviewsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final CircleImageView avatar;

    @NonNull
    public final TextView commentId;

    @NonNull
    public final TextView commentText;

    @NonNull
    public final LinearLayout moreLayout;

    @NonNull
    public final AndRatingBar ratingBar;

    /**
     * The last parameter, named textView, becomes commentText. commentId and commentText are both
     * TextView, so the compiler cannot catch a swap of their arguments in bind.
     */
    private AdapterMemberReviewsBinding(@NonNull ConstraintLayout root,
                                        @NonNull CircleImageView avatar,
                                        @NonNull TextView commentId,
                                        @NonNull LinearLayout moreLayout,
                                        @NonNull AndRatingBar ratingBar,
                                        @NonNull TextView textView) {
        this.root = root;
        this.avatar = avatar;
        this.commentId = commentId;
        this.moreLayout = moreLayout;
        this.ratingBar = ratingBar;
        this.commentText = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static AdapterMemberReviewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterMemberReviewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the inflated view as the return value so bind searches from it,
        // while parent, when given, still supplies its layout params. A true attachToParent
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.adapter_member_reviews, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterMemberReviewsBinding bind(@NonNull View rootView) {
        // Tracks the id of the view currently looked up, for the error message
        int id;
        // If comment_avatar is missing, the nested checks stop at once and id is left as
        // R.id.comment_avatar for the error below.
        id = R.id.comment_avatar;
        CircleImageView avatar = rootView.findViewById(R.id.comment_avatar);
        if (avatar != null) {
            id = R.id.comment_id;
            TextView commentId = rootView.findViewById(R.id.comment_id);
            if (commentId != null) {
                id = R.id.comment_more;
                LinearLayout moreLayout = rootView.findViewById(R.id.comment_more);
                if (moreLayout != null) {
                    id = R.id.comment_rating;
                    AndRatingBar ratingBar = rootView.findViewById(R.id.comment_rating);
                    if (ratingBar != null) {
                        id = R.id.comment_text;
                        TextView commentText = rootView.findViewById(R.id.comment_text);
                        if (commentText != null) {
                            // The root must be a ConstraintLayout; any other root type makes this
                            // cast throw ClassCastException.
                            return new AdapterMemberReviewsBinding((ConstraintLayout) rootView, avatar, commentId,
                                    moreLayout, ratingBar, commentText);
                        }
                    }
                }
            }
        }
        // Example: comment_avatar, comment_id and comment_more are found but comment_rating is
        // absent, so id is R.id.comment_rating and that resource name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
