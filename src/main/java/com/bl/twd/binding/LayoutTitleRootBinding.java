/*
 * Wraps the title root layout, which has no required children: bind only checks for null and casts
 * the root, storing it as both the getRoot value and the public titleRootLl field. inflate builds
 * the tree unattached and passes it to bind.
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
 * Binding for R.layout.layout_title_root; the bar itself is the only member callers use.
 */
public final class LayoutTitleRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout titleRootLl;

  private LayoutTitleRootBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout titleRootLl) {
    this.rootView = rootView;
    this.titleRootLl = titleRootLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitleRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent here only supplies layout parameters; with attachToParent true it is added by hand
    // and must be non-null.
    View root = inflater.inflate(R.layout.layout_title_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitleRootBinding bind(@NonNull View rootView) {
    // No child is looked up here, so a null root would otherwise slip through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException; both fields then refer to the
    // same view.
    return new LayoutTitleRootBinding((LinearLayout) rootView, (LinearLayout) rootView);
  }
}
