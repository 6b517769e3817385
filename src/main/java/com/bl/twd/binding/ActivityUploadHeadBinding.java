/*
 * Gives the avatar upload screen typed access to its preview image, confirm button and title bar.
 * Callers get an instance either from inflate, which builds the tree without attaching it and then
 * calls bind, or from bind directly on an existing root. bind checks avatar_view, confirm_button
 * and title_bar in that order and throws for the first one not found.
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
 * Binding for R.layout.activity_upload_head: the avatar preview and the confirm button.
 */
public final class ActivityUploadHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final LayoutTitleBarBinding titleBar;

  private ActivityUploadHeadBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarView,
      @NonNull TextView confirmButton, @NonNull LayoutTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.confirmButton = confirmButton;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A supplied parent only shapes the root's layout parameters here; the view is attached by the
    // addView call, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_upload_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadHeadBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.avatar_view;
      ImageView avatarView = rootView.findViewById(id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      // The result is typed as TextView, so confirm_button must be a TextView or subclass; another
      // widget type throws ClassCastException at this assignment.
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Binding the include also verifies m_back_iv, m_right_tv and m_title_tv inside it before
      // the screen binding is built.
      LayoutTitleBarBinding bindingTitleBar = LayoutTitleBarBinding.bind(titleBar);

      return new ActivityUploadHeadBinding((LinearLayout) rootView, avatarView, confirmButton,
          bindingTitleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
