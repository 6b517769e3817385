/*
 * Holds typed references to the views of the member service description layout, so a screen can
 * reach them without its own lookups. A caller gets an instance from one of the inflate methods,
 * which inflate the layout and pass its root to bind. bind can also be called alone on a root that
 * is already inflated. bind finds content_tv and the title_bar include, wraps the include in
 * LayoutTitleBarBinding, and hands all three to the private constructor, so every instance has
 * non-null fields. If either view is absent, bind throws NullPointerException instead.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/**
 * Binding for R.layout.activity_member_service_description: the title bar and the text body.
 */
public final class MemberServiceDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final LayoutTitleBarBinding titleBar;

  private MemberServiceDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contentTv, @NonNull LayoutTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.contentTv = contentTv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberServiceDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberServiceDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_member_service_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberServiceDescriptionBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.content_tv;
      TextView contentTv = rootView.findViewById(id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      LayoutTitleBarBinding bindingTitleBar = LayoutTitleBarBinding.bind(titleBar);

      return new MemberServiceDescriptionBinding((LinearLayout) rootView, contentTv, bindingTitleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
