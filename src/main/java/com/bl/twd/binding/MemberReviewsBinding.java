/*
 * Gives the member reviews screen typed access to its average score text, rating bar,
 * pull-to-refresh container, review list, total text and title bar. inflate builds the tree
 * unattached and calls bind, which resolves six ids alphabetically and binds the title include
 * through LayoutTitleBarBinding. bind throws with the first missing id.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import per.wsj.library.AndRatingBar;

/**
 * Binding for R.layout.activity_member_reviews: the score summary and the paged review list.
 */
public final class MemberReviewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView averageScoreTv;

  /**
   * Typed as AndRatingBar from per.wsj.library, so rating_bar must be that widget or a subclass,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final AndRatingBar ratingBar;

  /**
   * A SmartRefreshLayout; the layout element must be of that class for the lookup's assignment to
   * succeed.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView reviewsRecyclerView;

  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final TextView totalTv;

  private MemberReviewsBinding(@NonNull LinearLayout rootView, @NonNull TextView averageScoreTv,
      @NonNull AndRatingBar ratingBar, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView reviewsRecyclerView, @NonNull LayoutTitleBarBinding titleBar,
      @NonNull TextView totalTv) {
    this.rootView = rootView;
    this.averageScoreTv = averageScoreTv;
    this.ratingBar = ratingBar;
    this.refreshLayout = refreshLayout;
    this.reviewsRecyclerView = reviewsRecyclerView;
    this.titleBar = titleBar;
    this.totalTv = totalTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberReviewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberReviewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a parent alone only sets layout parameters, and attachToParent true
    // adds the root by hand, so the parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_member_reviews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberReviewsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.average_score_tv;
      TextView averageScoreTv = rootView.findViewById(id);
      if (averageScoreTv == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      AndRatingBar ratingBar = rootView.findViewById(id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.reviews_recycler_view;
      RecyclerView reviewsRecyclerView = rootView.findViewById(id);
      if (reviewsRecyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // The include is bound before total_tv is checked, so a title bar missing one of its own
      // children throws first and names that inner id, even when total_tv is also absent.
      LayoutTitleBarBinding bindingTitleBar = LayoutTitleBarBinding.bind(titleBar);

      id = R.id.total_tv;
      TextView totalTv = rootView.findViewById(id);
      if (totalTv == null) {
        break missingId;
      }

      return new MemberReviewsBinding((LinearLayout) rootView, averageScoreTv, ratingBar,
          refreshLayout, reviewsRecyclerView, bindingTitleBar, totalTv);
    }
    // Example: with reviews_recycler_view and total_tv both absent, the break leaves id at
    // reviews_recycler_view, and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
