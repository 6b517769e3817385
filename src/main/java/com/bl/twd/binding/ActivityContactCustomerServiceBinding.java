/*
 * Holds typed references to every view on the customer-service screen: two service buttons, the QR
 * image and its enclosing block, the save and share buttons, and the shared title bar. inflate
 * builds the tree and delegates to bind, which resolves the children in a fixed order. bind
 * returns only when all seven are present; otherwise it throws with the id of the first one
 * missing.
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
 * Binding for R.layout.activity_contact_customer_service. qrCodeLayout is the block drawn to a
 * bitmap when the QR code is saved or shared.
 */
public final class ActivityContactCustomerServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customerServiceButton;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final LinearLayout qrCodeLayout;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView serviceButton;

  @NonNull
  public final TextView shareButton;

  @NonNull
  public final LayoutTitleBarBinding titleBar;

  private ActivityContactCustomerServiceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView customerServiceButton, @NonNull ImageView qrCodeImage,
      @NonNull LinearLayout qrCodeLayout, @NonNull TextView saveButton,
      @NonNull TextView serviceButton, @NonNull TextView shareButton,
      @NonNull LayoutTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.customerServiceButton = customerServiceButton;
    this.qrCodeImage = qrCodeImage;
    this.qrCodeLayout = qrCodeLayout;
    this.saveButton = saveButton;
    this.serviceButton = serviceButton;
    this.shareButton = shareButton;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so a supplied parent only sets the root's layout parameters; the manual
    // addView below then attaches it, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_contact_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactCustomerServiceBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in alphabetical id order, which fixes which id is named when several are
      // absent: with both qr_code_image and share_button missing, the message names qr_code_image.
      id = R.id.customer_service_button;
      TextView customerServiceButton = rootView.findViewById(id);
      if (customerServiceButton == null) {
        break missingId;
      }

      id = R.id.qr_code_image;
      ImageView qrCodeImage = rootView.findViewById(id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.qr_code_layout;
      // Assigning to a LinearLayout variable casts the found view, so if qr_code_layout is some
      // other widget type a ClassCastException is thrown instead of the missing-id error.
      LinearLayout qrCodeLayout = rootView.findViewById(id);
      if (qrCodeLayout == null) {
        break missingId;
      }

      id = R.id.save_button;
      TextView saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.service_button;
      TextView serviceButton = rootView.findViewById(id);
      if (serviceButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      TextView shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // The included bar's own children are checked here; if one of those is absent, the exception
      // raised names that inner id rather than title_bar.
      LayoutTitleBarBinding bindingTitleBar = LayoutTitleBarBinding.bind(titleBar);

      return new ActivityContactCustomerServiceBinding((LinearLayout) rootView,
          customerServiceButton, qrCodeImage, qrCodeLayout, saveButton, serviceButton, shareButton,
          bindingTitleBar);
    }
    // After a break, id still holds the lookup that failed; getResourceName turns it into the full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
