/*
 * Binds the layout twd_com_xhtek_mje_hvgxxx23_activity_mtfhac2 to a holder with its LinearLayout
 * root and a single TextView, tvText, found under the ID tv_text_vgoqze. inflate creates the tree
 * and passes it to bind, which throws if that ID is absent.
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
 * 单文本视图绑定类
 * 适用于仅包含单个TextView的简单布局
 */
public final class SingleTextBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvText;

  private SingleTextBinding2(@NonNull LinearLayout rootView, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTextBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind sees the layout root, not the parent. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.twd_com_xhtek_mje_hvgxxx23_activity_mtfhac2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTextBinding2 bind(@NonNull View rootView) {
    // A missing required view is reported by its ID.
    int id;
    missingId: {
      id = R.id.tv_text_vgoqze;
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException for any other root type, even when tvText
      // was found.
      return new SingleTextBinding2((LinearLayout) rootView, tvText);
    }
    // With only one lookup, the sole way here is the failed tv_text_vgoqze check, so the message
    // names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
