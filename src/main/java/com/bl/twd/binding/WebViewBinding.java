/*
 * Binds the web view screen layout: a nested web title bar and a LinearLayout that web content is
 * placed into. bind resolves title_bar first and builds LayoutWebTitleBarBinding from it, then
 * resolves web_container, and calls the private constructor only when both exist. Both inflate
 * overloads route through bind, so a screen gets the same checks whichever entry point it uses.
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
 * Binding for R.layout.activity_web_view. webContainer is the parent AgentWeb adds its web view to.
 */
public final class WebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutWebTitleBarBinding titleBar;

  @NonNull
  public final LinearLayout webContainer;

  private WebViewBinding(@NonNull LinearLayout rootView, @NonNull LayoutWebTitleBarBinding titleBar,
      @NonNull LinearLayout webContainer) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    // parent must be non-null whenever attachToParent is true, because with a null parent this
    // call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // The nested binding is built before web_container is checked, so any error it raises is
      // reported ahead of a missing web_container.
      LayoutWebTitleBarBinding bindingTitleBar = LayoutWebTitleBarBinding.bind(titleBar);

      id = R.id.web_container;
      LinearLayout webContainer = rootView.findViewById(id);
      if (webContainer == null) {
        break missingId;
      }

      return new WebViewBinding((LinearLayout) rootView, bindingTitleBar, webContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
