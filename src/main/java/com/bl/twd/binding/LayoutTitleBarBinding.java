/*
 * Wraps the shared title bar so screens reach its back image, title text and right-hand text by
 * field. Other bindings call bind on the view they find under their include id; inflate exists for
 * standalone use. bind checks m_back_iv, m_right_tv and m_title_tv in turn. It passes the root
 * view twice, as both the getRoot value and the public root field.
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

/**
 * Binding for R.layout.layout_title_bar, the title bar included as "titleBar" by most screens. The
 * back and title views carry the ids the base activities look up (m_back_iv, m_title_tv).
 */
public final class LayoutTitleBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, exposed publicly so callers can reach the bar's container without
   * getRoot.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextView titleText;

  private LayoutTitleBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull ImageView backButton, @NonNull TextView rightText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.root = root;
    this.backButton = backButton;
    this.rightText = rightText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a parent only sets layout parameters, and attachToParent true then
    // requires that parent to be non-null for addView.
    View root = inflater.inflate(R.layout.layout_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitleBarBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The ids here are the bar's own, so an enclosing binding that fails on one of them reports
      // this inner id rather than its include id.
      id = R.id.m_back_iv;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.m_right_tv;
      TextView rightText = rootView.findViewById(id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.m_title_tv;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new LayoutTitleBarBinding((LinearLayout) rootView, (LinearLayout) rootView, backButton,
          rightText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
