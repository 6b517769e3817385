/*
 * Binds the dialog_use_coupon_new_year layout, a LinearLayout root, to typed fields for a
 * GradientView, a CountdownView, two ImageViews and six TextViews. The inflate overloads create
 * the tree and call bind. bind resolves each ID in field order and either builds the holder or
 * throws, naming the first ID not found. Layout IDs carry an m_ prefix that the field names drop;
 * for example, m_buy_tv becomes buyTv.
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

import cn.iwgang.countdownview.CountdownView;

import com.bl.twd.R;
import com.bl.baseutils.widget.GradientView;

public final class NewYearCouponDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a GradientView from the shared widget package, so the view under m_buy_tv must be
   * that class or a subclass. Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GradientView buyTv;

  @NonNull
  public final TextView closeTv;

  @NonNull
  public final ImageView couponClose;

  /**
   * A CountdownView, not a TextView, though its name ends in Tv.
   */
  @NonNull
  public final CountdownView couponTimeTv;

  @NonNull
  public final TextView discountPriceTv;

  @NonNull
  public final TextView newCouponPrice;

  @NonNull
  public final ImageView newYearCoupon;

  /**
   * oldPrice2Tv and oldPriceTv are separate views, bound from m_old_price2_tv and m_old_price_tv
   * respectively.
   */
  @NonNull
  public final TextView oldPrice2Tv;

  @NonNull
  public final TextView oldPriceTv;

  @NonNull
  public final TextView priceTv;

  private NewYearCouponDialogBinding(@NonNull LinearLayout rootView, @NonNull GradientView buyTv,
      @NonNull TextView closeTv, @NonNull ImageView couponClose,
      @NonNull CountdownView couponTimeTv, @NonNull TextView discountPriceTv,
      @NonNull TextView newCouponPrice, @NonNull ImageView newYearCoupon,
      @NonNull TextView oldPrice2Tv, @NonNull TextView oldPriceTv, @NonNull TextView priceTv) {
    this.rootView = rootView;
    this.buyTv = buyTv;
    this.closeTv = closeTv;
    this.couponClose = couponClose;
    this.couponTimeTv = couponTimeTv;
    this.discountPriceTv = discountPriceTv;
    this.newCouponPrice = newCouponPrice;
    this.newYearCoupon = newYearCoupon;
    this.oldPrice2Tv = oldPrice2Tv;
    this.oldPriceTv = oldPriceTv;
    this.priceTv = priceTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewYearCouponDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewYearCouponDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the dialog's own root. A true attachToParent requires
    // a non-null parent for the manual addView.
    View root = inflater.inflate(R.layout.dialog_use_coupon_new_year, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewYearCouponDialogBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.m_buy_tv;
      GradientView buyTv = rootView.findViewById(id);
      if (buyTv == null) {
        break missingId;
      }

      id = R.id.m_close_tv;
      TextView closeTv = rootView.findViewById(id);
      if (closeTv == null) {
        break missingId;
      }

      id = R.id.m_coupon_close;
      ImageView couponClose = rootView.findViewById(id);
      if (couponClose == null) {
        break missingId;
      }

      // The lookup result goes straight into a CountdownView variable, so a view of another class
      // under this ID throws ClassCastException here instead of breaking to the missing-ID
      // message.
      id = R.id.m_coupon_time_tv;
      CountdownView couponTimeTv = rootView.findViewById(id);
      if (couponTimeTv == null) {
        break missingId;
      }

      id = R.id.m_discount_price_tv;
      TextView discountPriceTv = rootView.findViewById(id);
      if (discountPriceTv == null) {
        break missingId;
      }

      id = R.id.m_new_coupon_price;
      TextView newCouponPrice = rootView.findViewById(id);
      if (newCouponPrice == null) {
        break missingId;
      }

      id = R.id.m_new_year_coupon;
      ImageView newYearCoupon = rootView.findViewById(id);
      if (newYearCoupon == null) {
        break missingId;
      }

      id = R.id.m_old_price2_tv;
      TextView oldPrice2Tv = rootView.findViewById(id);
      if (oldPrice2Tv == null) {
        break missingId;
      }

      id = R.id.m_old_price_tv;
      TextView oldPriceTv = rootView.findViewById(id);
      if (oldPriceTv == null) {
        break missingId;
      }

      id = R.id.m_price_tv;
      TextView priceTv = rootView.findViewById(id);
      if (priceTv == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The LinearLayout cast still throws if the
      // root is of another type.
      return new NewYearCouponDialogBinding((LinearLayout) rootView, buyTv, closeTv, couponClose,
          couponTimeTv, discountPriceTv, newCouponPrice, newYearCoupon, oldPrice2Tv, oldPriceTv,
          priceTv);
    }
    // id still holds the failed ID, for example m_discount_price_tv when only that view is absent.
    // getResourceName turns it into the package-qualified name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
