/*
 * Binds the activity_charge3 layout, whose root is a ConstraintLayout, to typed fields. These are
 * an included title bar wrapped in its own TitleBarBinding, a MagicIndicator, a ViewPager, a
 * StyledPlayerView, an ImageView and several containers. The inflate overloads build the view tree
 * and pass it to bind, which looks up each child in a fixed order and stops at the first absent
 * ID. Fields are final and set once by the private constructor; the root is exposed only through
 * getRoot.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.bl.twd.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ChargeActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a raw view, so the title bar's own children are reached
   * through it.
   */
  @NonNull
  public final TitleBarBinding includeTitle;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final LinearLayout memberFeatureRow;

  @NonNull
  public final ConstraintLayout memberHeaderContainer;

  @NonNull
  public final LinearLayout memberSingleTitleRow;

  @NonNull
  public final FrameLayout memberSwitchContainer;

  @NonNull
  public final FrameLayout memberTabShell;

  /**
   * Typed as a plain View, so a view of any class under the viewLine ID satisfies the lookup.
   */
  @NonNull
  public final View viewLine;

  @NonNull
  public final ImageView vipCenterCover;

  /**
   * The player view is only located here; any player setup happens elsewhere.
   */
  @NonNull
  public final StyledPlayerView vipCenterVideoView;

  @NonNull
  public final ViewPager viewPager;

  private ChargeActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleBarBinding includeTitle, @NonNull MagicIndicator magicIndicator,
      @NonNull LinearLayout memberFeatureRow, @NonNull ConstraintLayout memberHeaderContainer,
      @NonNull LinearLayout memberSingleTitleRow, @NonNull FrameLayout memberSwitchContainer,
      @NonNull FrameLayout memberTabShell, @NonNull View viewLine,
      @NonNull ImageView vipCenterCover, @NonNull StyledPlayerView vipCenterVideoView,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.magicIndicator = magicIndicator;
    this.memberFeatureRow = memberFeatureRow;
    this.memberHeaderContainer = memberHeaderContainer;
    this.memberSingleTitleRow = memberSingleTitleRow;
    this.memberSwitchContainer = memberSwitchContainer;
    this.memberTabShell = memberTabShell;
    this.viewLine = viewLine;
    this.vipCenterCover = vipCenterCover;
    this.vipCenterVideoView = vipCenterVideoView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone form: no parent is given and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so bind receives the layout root itself rather than the
    // parent. When attachToParent is true the parent must be non-null for the manual addView.
    View root = inflater.inflate(R.layout.activity_charge3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeActivityBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The include's ID is found in this tree and the found view is handed to
      // TitleBarBinding.bind right away. The nested binding is therefore built before any later ID
      // here is checked.
      id = R.id.include_title;
      View includeTitle = rootView.findViewById(id);
      if (includeTitle == null) {
        break missingId;
      }
      TitleBarBinding bindingIncludeTitle = TitleBarBinding.bind(includeTitle);

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.member_feature_row;
      LinearLayout memberFeatureRow = rootView.findViewById(id);
      if (memberFeatureRow == null) {
        break missingId;
      }

      id = R.id.member_header_container;
      ConstraintLayout memberHeaderContainer = rootView.findViewById(id);
      if (memberHeaderContainer == null) {
        break missingId;
      }

      id = R.id.member_single_title_row;
      LinearLayout memberSingleTitleRow = rootView.findViewById(id);
      if (memberSingleTitleRow == null) {
        break missingId;
      }

      id = R.id.member_switch_container;
      FrameLayout memberSwitchContainer = rootView.findViewById(id);
      if (memberSwitchContainer == null) {
        break missingId;
      }

      id = R.id.member_tab_shell;
      FrameLayout memberTabShell = rootView.findViewById(id);
      if (memberTabShell == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.vip_center_cover;
      ImageView vipCenterCover = rootView.findViewById(id);
      if (vipCenterCover == null) {
        break missingId;
      }

      id = R.id.vip_center_video_view;
      // The result is assigned straight to a StyledPlayerView, so a view of another class under
      // this ID throws ClassCastException rather than reaching the missing-ID message.
      StyledPlayerView vipCenterVideoView = rootView.findViewById(id);
      if (vipCenterVideoView == null) {
        break missingId;
      }

      // The layout ID vp backs the field viewPager. The field name is fixed in this class, so
      // changing the ID in the layout also means changing this reference.
      id = R.id.vp;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The root cast throws ClassCastException
      // unless the tree's root is a ConstraintLayout.
      return new ChargeActivityBinding((ConstraintLayout) rootView, bindingIncludeTitle,
          magicIndicator, memberFeatureRow, memberHeaderContainer, memberSingleTitleRow,
          memberSwitchContainer, memberTabShell, viewLine, vipCenterCover, vipCenterVideoView,
          viewPager);
    }
    // Reached only through a break, so id is the last ID tried and the message names exactly the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
