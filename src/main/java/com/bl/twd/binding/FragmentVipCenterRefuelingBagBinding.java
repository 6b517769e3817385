/*
 * Gives the refueling-bag fragment typed access to nine views: the pay button, the agree image and
 * agreement text, the scroll container, the product and review lists, and three further text
 * views. inflate builds the tree without attaching it and calls bind, which looks up each id in
 * alphabetical order. bind constructs the binding only when all nine resolve. There is no included
 * layout, so every failure is reported under one of this layout's own ids.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

import com.bl.baseutils.widget.GradientView;

/**
 * Binding for R.layout.fragment_vip_center_refueling_bag: the scrolling product and review lists
 * above a fixed agreement row and pay button.
 */
public final class FragmentVipCenterRefuelingBagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as GradientView from com.bl.baseutils; the btn_pay element must be that widget or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final GradientView btnPay;

  @NonNull
  public final ImageView ivAgree;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView rvProduct;

  @NonNull
  public final RecyclerView rvReview;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvMemberService;

  @NonNull
  public final TextView tvResetTime;

  @NonNull
  public final TextView tvRule;

  private FragmentVipCenterRefuelingBagBinding(@NonNull LinearLayout rootView,
      @NonNull GradientView btnPay, @NonNull ImageView ivAgree,
      @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView rvProduct,
      @NonNull RecyclerView rvReview, @NonNull TextView tvAgreement,
      @NonNull TextView tvMemberService, @NonNull TextView tvResetTime, @NonNull TextView tvRule) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.ivAgree = ivAgree;
    this.nestedScrollView = nestedScrollView;
    this.rvProduct = rvProduct;
    this.rvReview = rvReview;
    this.tvAgreement = tvAgreement;
    this.tvMemberService = tvMemberService;
    this.tvResetTime = tvResetTime;
    this.tvRule = tvRule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVipCenterRefuelingBagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipCenterRefuelingBagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflation never attaches; a supplied parent only provides layout
    // parameters, and the code attaches afterwards only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vip_center_refueling_bag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipCenterRefuelingBagBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // If several ids are absent the message names the first in this order, e.g. with tv_rule and
      // rv_review both gone it reports rv_review.
      id = R.id.btn_pay;
      GradientView btnPay = rootView.findViewById(id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.iv_agree;
      ImageView ivAgree = rootView.findViewById(id);
      if (ivAgree == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rv_product;
      RecyclerView rvProduct = rootView.findViewById(id);
      if (rvProduct == null) {
        break missingId;
      }

      id = R.id.rv_review;
      RecyclerView rvReview = rootView.findViewById(id);
      if (rvReview == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = rootView.findViewById(id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_member_service;
      TextView tvMemberService = rootView.findViewById(id);
      if (tvMemberService == null) {
        break missingId;
      }

      id = R.id.tv_reset_time;
      TextView tvResetTime = rootView.findViewById(id);
      if (tvResetTime == null) {
        break missingId;
      }

      id = R.id.tv_rule;
      TextView tvRule = rootView.findViewById(id);
      if (tvRule == null) {
        break missingId;
      }

      // All nine views are stored as found; the root is cast to LinearLayout, so a different top
      // element throws ClassCastException here.
      return new FragmentVipCenterRefuelingBagBinding((LinearLayout) rootView, btnPay, ivAgree,
          nestedScrollView, rvProduct, rvReview, tvAgreement, tvMemberService, tvResetTime, tvRule);
    }
    // id still holds whichever lookup broke out of the block; getResourceName expands it to the
    // package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
