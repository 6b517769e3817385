/*
 * Wraps the expense record layout, exposing only its title include as a typed field. inflate
 * builds the tree and hands it to bind, which requires include_title, wraps it with
 * LayoutTitleRootBinding and keeps the root as a LinearLayout.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/**
 * Binding for R.layout.activity_expend_record. The layout also holds R.id.content_fl, the
 * container the screen puts its fragment in by id.
 */
public final class ExpendRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutTitleRootBinding includeTitle;

  private ExpendRecordBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutTitleRootBinding includeTitle) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpendRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpendRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; a given parent only sets layout parameters, and attachToParent
    // true then adds the root by hand, which fails on a null parent.
    View root = inflater.inflate(R.layout.activity_expend_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpendRecordBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.include_title;
      View includeTitle = rootView.findViewById(id);
      if (includeTitle == null) {
        break missingId;
      }
      // LayoutTitleRootBinding looks up no children, so once include_title is found this step only
      // casts it to LinearLayout.
      LayoutTitleRootBinding bindingIncludeTitle = LayoutTitleRootBinding.bind(includeTitle);

      return new ExpendRecordBinding((LinearLayout) rootView, bindingIncludeTitle);
    }
    // Only include_title can be named here, since it is the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
