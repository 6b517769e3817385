/*
 * Wraps the subscription screen layout: the bills list and a simple title include. inflate builds
 * the tree and hands it to bind, which requires bills_rv and layout_title and binds the include
 * with LayoutTitleSimpleBinding. bind throws naming the first id it cannot find.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/**
 * Binding for R.layout.activity_ali_subscribe: the title bar and the subscription list.
 */
public final class AliSubscribeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView billsRv;

  @NonNull
  public final LayoutTitleSimpleBinding layoutTitle;

  private AliSubscribeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView billsRv,
      @NonNull LayoutTitleSimpleBinding layoutTitle) {
    this.rootView = rootView;
    this.billsRv = billsRv;
    this.layoutTitle = layoutTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AliSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AliSubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; with attachToParent true the code attaches manually and so needs a
    // non-null parent, while a parent alone only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_ali_subscribe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AliSubscribeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.bills_rv;
      RecyclerView billsRv = rootView.findViewById(id);
      if (billsRv == null) {
        break missingId;
      }

      id = R.id.layout_title;
      View layoutTitle = rootView.findViewById(id);
      if (layoutTitle == null) {
        break missingId;
      }
      // Unlike the screens using the full title bar, this include only needs m_title_tv; a missing
      // one is reported under that inner id.
      LayoutTitleSimpleBinding bindingLayoutTitle = LayoutTitleSimpleBinding.bind(layoutTitle);

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new AliSubscribeBinding((LinearLayout) rootView, billsRv, bindingLayoutTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
