/*
 * Provides typed, non-null references to every view the VIP center layout needs, thirty-eight in
 * all besides the root. inflate inflates the layout and passes its root to bind, and bind may also
 * be called on a root inflated elsewhere. bind looks up each ID with findViewById, stops at the
 * first one that is absent and throws NullPointerException naming it. Only when all are found does
 * it call the private constructor, so no instance ever exists with a missing view.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

import cn.iwgang.countdownview.CountdownView;
import com.bl.baseutils.widget.GradientView;
import com.bl.baseutils.widget.GridViewForScrollView;

/**
 * Binding for R.layout.fragment_vip_center: the product grid, coupon cards, agreement and pay
 * button, plus the two coupon popups laid over them (hidden until the screen shows them).
 */
public final class VipCenterBinding implements ViewBinding {
  /**
   * The layout's root, cast from the view given to bind; bind fails with ClassCastException if
   * that view is not a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView agreeCheckBox;

  @NonNull
  public final TextView agreementHint;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final TextView claimedText;

  /**
   * The five CountdownView fields are bound under five distinct IDs, checked in the order first,
   * middle, primary, secondary, tertiary.
   */
  @NonNull
  public final CountdownView countdownFirst;

  @NonNull
  public final CountdownView countdownMiddle;

  @NonNull
  public final CountdownView countdownPrimary;

  @NonNull
  public final CountdownView countdownSecondary;

  @NonNull
  public final CountdownView countdownTertiary;

  @NonNull
  public final TextView couponAmountText;

  @NonNull
  public final ImageView couponBackground;

  @NonNull
  public final LinearLayout couponCardLayout;

  @NonNull
  public final TextView couponCardPrice;

  @NonNull
  public final LinearLayout couponContentLayout;

  @NonNull
  public final TextView couponCountText;

  @NonNull
  public final LinearLayout couponHintLayout;

  @NonNull
  public final ConstraintLayout couponLayout;

  /**
   * coupon_overlay and dialog_frame are both FrameLayouts and are required like every other view.
   * findViewById finds a view whether it is visible, invisible or gone, so hiding them never
   * triggers the missing-ID error.
   */
  @NonNull
  public final FrameLayout couponOverlay;

  @NonNull
  public final TextView couponPriceText;

  @NonNull
  public final TextView couponPriceUnitText;

  @NonNull
  public final TextView currentPriceText;

  @NonNull
  public final FrameLayout dialogFrame;

  @NonNull
  public final TextView equityButton;

  @NonNull
  public final TextView lifetimeHintText;

  @NonNull
  public final TextView originalPriceText;

  /**
   * A GradientView from com.bl.baseutils.widget; bind applies no check to it beyond the non-null
   * test and the implicit cast.
   */
  @NonNull
  public final GradientView payButton;

  /**
   * The view at product_grid must be an instance of GridViewForScrollView, or the assignment in
   * bind throws ClassCastException before the null check.
   */
  @NonNull
  public final GridViewForScrollView productGrid;

  @NonNull
  public final TextView promoCouponText;

  @NonNull
  public final LinearLayout promoLayout;

  @NonNull
  public final TextView promoPayText;

  @NonNull
  public final TextView protocolText;

  @NonNull
  public final LinearLayout reduceCouponLayout;

  @NonNull
  public final TextView reduceCouponPriceText;

  @NonNull
  public final TextView remainCountLabel;

  @NonNull
  public final TextView remainCountText;

  /**
   * Found by ID only; no adapter or layout manager is set here, so the screen must supply them
   * before the list can show items.
   */
  @NonNull
  public final RecyclerView reviewList;

  @NonNull
  public final TextView serviceDescButton;

  @NonNull
  public final TextView subscribeHintText;

  private VipCenterBinding(@NonNull FrameLayout rootView, @NonNull ImageView agreeCheckBox,
      @NonNull TextView agreementHint, @NonNull TextView agreementText,
      @NonNull TextView claimedText, @NonNull CountdownView countdownFirst,
      @NonNull CountdownView countdownMiddle, @NonNull CountdownView countdownPrimary,
      @NonNull CountdownView countdownSecondary, @NonNull CountdownView countdownTertiary,
      @NonNull TextView couponAmountText, @NonNull ImageView couponBackground,
      @NonNull LinearLayout couponCardLayout, @NonNull TextView couponCardPrice,
      @NonNull LinearLayout couponContentLayout, @NonNull TextView couponCountText,
      @NonNull LinearLayout couponHintLayout, @NonNull ConstraintLayout couponLayout,
      @NonNull FrameLayout couponOverlay, @NonNull TextView couponPriceText,
      @NonNull TextView couponPriceUnitText, @NonNull TextView currentPriceText,
      @NonNull FrameLayout dialogFrame, @NonNull TextView equityButton,
      @NonNull TextView lifetimeHintText, @NonNull TextView originalPriceText,
      @NonNull GradientView payButton, @NonNull GridViewForScrollView productGrid,
      @NonNull TextView promoCouponText, @NonNull LinearLayout promoLayout,
      @NonNull TextView promoPayText, @NonNull TextView protocolText,
      @NonNull LinearLayout reduceCouponLayout, @NonNull TextView reduceCouponPriceText,
      @NonNull TextView remainCountLabel, @NonNull TextView remainCountText,
      @NonNull RecyclerView reviewList, @NonNull TextView serviceDescButton,
      @NonNull TextView subscribeHintText) {
    // Stores references only; no view is changed or configured while binding.
    this.rootView = rootView;
    this.agreeCheckBox = agreeCheckBox;
    this.agreementHint = agreementHint;
    this.agreementText = agreementText;
    this.claimedText = claimedText;
    this.countdownFirst = countdownFirst;
    this.countdownMiddle = countdownMiddle;
    this.countdownPrimary = countdownPrimary;
    this.countdownSecondary = countdownSecondary;
    this.countdownTertiary = countdownTertiary;
    this.couponAmountText = couponAmountText;
    this.couponBackground = couponBackground;
    this.couponCardLayout = couponCardLayout;
    this.couponCardPrice = couponCardPrice;
    this.couponContentLayout = couponContentLayout;
    this.couponCountText = couponCountText;
    this.couponHintLayout = couponHintLayout;
    this.couponLayout = couponLayout;
    this.couponOverlay = couponOverlay;
    this.couponPriceText = couponPriceText;
    this.couponPriceUnitText = couponPriceUnitText;
    this.currentPriceText = currentPriceText;
    this.dialogFrame = dialogFrame;
    this.equityButton = equityButton;
    this.lifetimeHintText = lifetimeHintText;
    this.originalPriceText = originalPriceText;
    this.payButton = payButton;
    this.productGrid = productGrid;
    this.promoCouponText = promoCouponText;
    this.promoLayout = promoLayout;
    this.promoPayText = promoPayText;
    this.protocolText = protocolText;
    this.reduceCouponLayout = reduceCouponLayout;
    this.reduceCouponPriceText = reduceCouponPriceText;
    this.remainCountLabel = remainCountLabel;
    this.remainCountText = remainCountText;
    this.reviewList = reviewList;
    this.serviceDescButton = serviceDescButton;
    this.subscribeHintText = subscribeHintText;
  }

  /**
   * Typed as FrameLayout rather than View, matching the root cast in bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_width and layout_height are not turned into
   * layout params until it is added to some parent.
   */
  @NonNull
  public static VipCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflated root is returned instead of the parent. The
    // parent still shapes the root's layout params, and attaching is done just below.
    View root = inflater.inflate(R.layout.fragment_vip_center, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Does no inflating: the caller owns rootView and may pass a tree it inflated itself, as long as
   * the root is a FrameLayout and all thirty-eight IDs are present in it.
   */
  @NonNull
  public static VipCenterBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error code
    // with a single break, while id keeps the last ID that was tried.
    missingId: {
      // id is reassigned before each lookup and never after it, so when a break happens it holds
      // exactly the ID that returned null. A new required view needs its own id assignment in the
      // same place.
      id = R.id.agree_check_box;
      // findViewById is generic, so assigning its result to ImageView inserts a cast: a view with
      // this ID but of another class throws ClassCastException instead of reaching the null check.
      ImageView agreeCheckBox = rootView.findViewById(id);
      if (agreeCheckBox == null) {
        break missingId;
      }

      id = R.id.agreement_hint;
      TextView agreementHint = rootView.findViewById(id);
      if (agreementHint == null) {
        break missingId;
      }

      id = R.id.agreement_text;
      TextView agreementText = rootView.findViewById(id);
      if (agreementText == null) {
        break missingId;
      }

      id = R.id.claimed_text;
      TextView claimedText = rootView.findViewById(id);
      if (claimedText == null) {
        break missingId;
      }

      id = R.id.countdown_first;
      // The order of checks decides which ID is reported when several are absent; for example,
      // with both countdown_middle and pay_button missing, countdown_middle is the one named.
      CountdownView countdownFirst = rootView.findViewById(id);
      if (countdownFirst == null) {
        break missingId;
      }

      id = R.id.countdown_middle;
      CountdownView countdownMiddle = rootView.findViewById(id);
      if (countdownMiddle == null) {
        break missingId;
      }

      id = R.id.countdown_primary;
      CountdownView countdownPrimary = rootView.findViewById(id);
      if (countdownPrimary == null) {
        break missingId;
      }

      id = R.id.countdown_secondary;
      CountdownView countdownSecondary = rootView.findViewById(id);
      if (countdownSecondary == null) {
        break missingId;
      }

      id = R.id.countdown_tertiary;
      CountdownView countdownTertiary = rootView.findViewById(id);
      if (countdownTertiary == null) {
        break missingId;
      }

      id = R.id.coupon_amount_text;
      TextView couponAmountText = rootView.findViewById(id);
      if (couponAmountText == null) {
        break missingId;
      }

      id = R.id.coupon_background;
      ImageView couponBackground = rootView.findViewById(id);
      if (couponBackground == null) {
        break missingId;
      }

      id = R.id.coupon_card_layout;
      LinearLayout couponCardLayout = rootView.findViewById(id);
      if (couponCardLayout == null) {
        break missingId;
      }

      id = R.id.coupon_card_price;
      TextView couponCardPrice = rootView.findViewById(id);
      if (couponCardPrice == null) {
        break missingId;
      }

      id = R.id.coupon_content_layout;
      LinearLayout couponContentLayout = rootView.findViewById(id);
      if (couponContentLayout == null) {
        break missingId;
      }

      id = R.id.coupon_count_text;
      TextView couponCountText = rootView.findViewById(id);
      if (couponCountText == null) {
        break missingId;
      }

      id = R.id.coupon_hint_layout;
      LinearLayout couponHintLayout = rootView.findViewById(id);
      if (couponHintLayout == null) {
        break missingId;
      }

      id = R.id.coupon_layout;
      ConstraintLayout couponLayout = rootView.findViewById(id);
      if (couponLayout == null) {
        break missingId;
      }

      id = R.id.coupon_overlay;
      FrameLayout couponOverlay = rootView.findViewById(id);
      if (couponOverlay == null) {
        break missingId;
      }

      id = R.id.coupon_price_text;
      TextView couponPriceText = rootView.findViewById(id);
      if (couponPriceText == null) {
        break missingId;
      }

      id = R.id.coupon_price_unit_text;
      TextView couponPriceUnitText = rootView.findViewById(id);
      if (couponPriceUnitText == null) {
        break missingId;
      }

      id = R.id.current_price_text;
      TextView currentPriceText = rootView.findViewById(id);
      if (currentPriceText == null) {
        break missingId;
      }

      id = R.id.dialog_frame;
      FrameLayout dialogFrame = rootView.findViewById(id);
      if (dialogFrame == null) {
        break missingId;
      }

      // equity_button and service_desc_button are plain TextViews; any click handling is attached
      // by the screen, not here.
      id = R.id.equity_button;
      TextView equityButton = rootView.findViewById(id);
      if (equityButton == null) {
        break missingId;
      }

      id = R.id.lifetime_hint_text;
      TextView lifetimeHintText = rootView.findViewById(id);
      if (lifetimeHintText == null) {
        break missingId;
      }

      id = R.id.original_price_text;
      TextView originalPriceText = rootView.findViewById(id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = R.id.pay_button;
      GradientView payButton = rootView.findViewById(id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.product_grid;
      GridViewForScrollView productGrid = rootView.findViewById(id);
      if (productGrid == null) {
        break missingId;
      }

      id = R.id.promo_coupon_text;
      TextView promoCouponText = rootView.findViewById(id);
      if (promoCouponText == null) {
        break missingId;
      }

      id = R.id.promo_layout;
      LinearLayout promoLayout = rootView.findViewById(id);
      if (promoLayout == null) {
        break missingId;
      }

      id = R.id.promo_pay_text;
      TextView promoPayText = rootView.findViewById(id);
      if (promoPayText == null) {
        break missingId;
      }

      id = R.id.protocol_text;
      TextView protocolText = rootView.findViewById(id);
      if (protocolText == null) {
        break missingId;
      }

      id = R.id.reduce_coupon_layout;
      LinearLayout reduceCouponLayout = rootView.findViewById(id);
      if (reduceCouponLayout == null) {
        break missingId;
      }

      id = R.id.reduce_coupon_price_text;
      TextView reduceCouponPriceText = rootView.findViewById(id);
      if (reduceCouponPriceText == null) {
        break missingId;
      }

      id = R.id.remain_count_label;
      TextView remainCountLabel = rootView.findViewById(id);
      if (remainCountLabel == null) {
        break missingId;
      }

      id = R.id.remain_count_text;
      TextView remainCountText = rootView.findViewById(id);
      if (remainCountText == null) {
        break missingId;
      }

      id = R.id.review_list;
      RecyclerView reviewList = rootView.findViewById(id);
      if (reviewList == null) {
        break missingId;
      }

      id = R.id.service_desc_button;
      TextView serviceDescButton = rootView.findViewById(id);
      if (serviceDescButton == null) {
        break missingId;
      }

      id = R.id.subscribe_hint_text;
      TextView subscribeHintText = rootView.findViewById(id);
      if (subscribeHintText == null) {
        break missingId;
      }

      // Reached only after every lookup has passed. Arguments follow the constructor's declared
      // order, and the root is cast to FrameLayout here, the one cast not guarded by a lookup.
      return new VipCenterBinding((FrameLayout) rootView, agreeCheckBox, agreementHint,
          agreementText, claimedText, countdownFirst, countdownMiddle, countdownPrimary,
          countdownSecondary, countdownTertiary, couponAmountText, couponBackground,
          couponCardLayout, couponCardPrice, couponContentLayout, couponCountText, couponHintLayout,
          couponLayout, couponOverlay, couponPriceText, couponPriceUnitText, currentPriceText,
          dialogFrame, equityButton, lifetimeHintText, originalPriceText, payButton, productGrid,
          promoCouponText, promoLayout, promoPayText, protocolText, reduceCouponLayout,
          reduceCouponPriceText, remainCountLabel, remainCountText, reviewList, serviceDescButton,
          subscribeHintText);
    }
    // getResourceName returns the full name in the form package:type/entry; for example, a missing
    // coupon_overlay gives a name ending in id/coupon_overlay.
    String missingId = rootView.getResources().getResourceName(id);
    // Code that handles a missing view must catch NullPointerException; the message is the fixed
    // prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
