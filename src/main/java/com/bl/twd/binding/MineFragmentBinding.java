/*
 * Binds the fragment_mine layout, whose root is a ScrollView, to 23 typed child views so callers
 * use fields instead of repeated findViewById calls. Both inflate overloads inflate the layout,
 * optionally add it to a parent, and hand the root to bind. bind looks up each required ID in a
 * fixed order and stops at the first one missing, throwing a NullPointerException that names it.
 * Only when every view is found does it construct the holder, whose fields are all final and refer
 * to that one inflated tree.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.baseutils.widget.CircleImageView;
import com.bl.twd.R;

/**
 * All fields are final and set once by the private constructor, so instances come only from bind
 * after every lookup has succeeded.
 */
public final class MineFragmentBinding implements ViewBinding {
    @NonNull
    private final ScrollView root;

    @NonNull
    public final TextView frequencyText;

    @NonNull
    public final ImageView couponIcon;

    @NonNull
    public final TextView banText;

    @NonNull
    public final FrameLayout chargeLayout;

    /**
     * The layout must use the CircleImageView class from com.bl.baseutils.widget under m_head_iv,
     * or the assignment in bind fails with a cast error.
     */
    @NonNull
    public final CircleImageView headImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ConstraintLayout userInfoLayout;

    @NonNull
    public final TextView userInfoText;

    @NonNull
    public final TextView vipTimeText;

    @NonNull
    public final LinearLayout actionBar;

    @NonNull
    public final TextView fuelPackButton;

    @NonNull
    public final LinearLayout aboutMenu;

    @NonNull
    public final LinearLayout billsMenu;

    @NonNull
    public final LinearLayout feedbackMenu;

    @NonNull
    public final LinearLayout pointsMenu;

    @NonNull
    public final LinearLayout serviceMenu;

    @NonNull
    public final LinearLayout vipMenu;

    @NonNull
    public final LinearLayout nameRow;

    @NonNull
    public final ImageView settingIcon;

    @NonNull
    public final TextView svipTag;

    @NonNull
    public final TextView refreshVipText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView videoTimeText;

    /**
     * Parameter order matches the single call in bind; since many parameters share a type,
     * swapping two arguments there would still compile but wire views to the wrong fields.
     */
    private MineFragmentBinding(@NonNull ScrollView root,
            @NonNull TextView frequencyText, @NonNull ImageView couponIcon,
            @NonNull TextView banText,
            @NonNull FrameLayout chargeLayout,
            @NonNull CircleImageView headImage,
            @NonNull TextView nameText, @NonNull ConstraintLayout userInfoLayout,
            @NonNull TextView userInfoText, @NonNull TextView vipTimeText,
            @NonNull LinearLayout actionBar,
            @NonNull TextView fuelPackButton, @NonNull LinearLayout aboutMenu,
            @NonNull LinearLayout billsMenu,
            @NonNull LinearLayout feedbackMenu,
            @NonNull LinearLayout pointsMenu,
            @NonNull LinearLayout serviceMenu, @NonNull LinearLayout vipMenu,
            @NonNull LinearLayout nameRow,
            @NonNull ImageView settingIcon, @NonNull TextView svipTag,
            @NonNull TextView refreshVipText, @NonNull RecyclerView recyclerView,
            @NonNull TextView videoTimeText) {
        this.root = root;
        this.frequencyText = frequencyText;
        this.couponIcon = couponIcon;
        this.banText = banText;
        this.chargeLayout = chargeLayout;
        this.headImage = headImage;
        this.nameText = nameText;
        this.userInfoLayout = userInfoLayout;
        this.userInfoText = userInfoText;
        this.vipTimeText = vipTimeText;
        this.actionBar = actionBar;
        this.fuelPackButton = fuelPackButton;
        this.aboutMenu = aboutMenu;
        this.billsMenu = billsMenu;
        this.feedbackMenu = feedbackMenu;
        this.pointsMenu = pointsMenu;
        this.serviceMenu = serviceMenu;
        this.vipMenu = vipMenu;
        this.nameRow = nameRow;
        this.settingIcon = settingIcon;
        this.svipTag = svipTag;
        this.refreshVipText = refreshVipText;
        this.recyclerView = recyclerView;
        this.videoTimeText = videoTimeText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    /**
     * Produces a detached tree; the caller must add getRoot() to a hierarchy itself.
     */
    @NonNull
    public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach true would make the inflater return the parent instead of the
        // layout root, and bind would then search and cast the wrong view, so attaching is done by
        // addView below.
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        // attachToParent true requires a non-null parent; the one-argument overload always passes
        // false, so a null parent is never dereferenced there.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MineFragmentBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress, so the error path after a break names
        // exactly the view that failed.
        int id;
        // The labeled block acts as a forward jump: any null lookup breaks to the error path, and
        // the return inside the block runs only after all 23 lookups succeed.
        missingId: {
            // Because lookups run in this order, only the first missing view is reported; with
            // both iv_coupon and m_name_tv absent, id is R.id.iv_coupon at the break and the
            // message names that one.
            id = R.id.image_frequency_tv;
            TextView frequencyText = rootView.findViewById(id);
            if (frequencyText == null) {
                break missingId;
            }
            id = R.id.iv_coupon;
            ImageView couponIcon = rootView.findViewById(id);
            if (couponIcon == null) {
                break missingId;
            }
            // The declared TextView type, not the ID's iv suffix, is what this assignment casts
            // to; a different widget class in the layout throws ClassCastException here instead of
            // reaching the missing-view error.
            id = R.id.m_ban_iv;
            TextView banText = rootView.findViewById(id);
            if (banText == null) {
                break missingId;
            }
            // Likewise m_charge_iv must resolve to a FrameLayout or a subclass of it.
            id = R.id.m_charge_iv;
            FrameLayout chargeLayout = rootView.findViewById(id);
            if (chargeLayout == null) {
                break missingId;
            }
            id = R.id.m_head_iv;
            CircleImageView headImage = rootView.findViewById(id);
            if (headImage == null) {
                break missingId;
            }
            id = R.id.m_name_tv;
            TextView nameText = rootView.findViewById(id);
            if (nameText == null) {
                break missingId;
            }
            id = R.id.m_userinfo_ll;
            ConstraintLayout userInfoLayout = rootView.findViewById(id);
            if (userInfoLayout == null) {
                break missingId;
            }
            id = R.id.m_userinfo_tv;
            TextView userInfoText = rootView.findViewById(id);
            if (userInfoText == null) {
                break missingId;
            }
            id = R.id.m_viptime_tv;
            TextView vipTimeText = rootView.findViewById(id);
            if (vipTimeText == null) {
                break missingId;
            }
            id = R.id.mine_action_bar;
            LinearLayout actionBar = rootView.findViewById(id);
            if (actionBar == null) {
                break missingId;
            }
            id = R.id.mine_fuel_pack_btn;
            TextView fuelPackButton = rootView.findViewById(id);
            if (fuelPackButton == null) {
                break missingId;
            }
            id = R.id.mine_menu_about;
            LinearLayout aboutMenu = rootView.findViewById(id);
            if (aboutMenu == null) {
                break missingId;
            }
            id = R.id.mine_menu_bills;
            LinearLayout billsMenu = rootView.findViewById(id);
            if (billsMenu == null) {
                break missingId;
            }
            id = R.id.mine_menu_feedback;
            LinearLayout feedbackMenu = rootView.findViewById(id);
            if (feedbackMenu == null) {
                break missingId;
            }
            id = R.id.mine_menu_points;
            LinearLayout pointsMenu = rootView.findViewById(id);
            if (pointsMenu == null) {
                break missingId;
            }
            id = R.id.mine_menu_service;
            LinearLayout serviceMenu = rootView.findViewById(id);
            if (serviceMenu == null) {
                break missingId;
            }
            id = R.id.mine_menu_vip;
            LinearLayout vipMenu = rootView.findViewById(id);
            if (vipMenu == null) {
                break missingId;
            }
            id = R.id.mine_name_row;
            LinearLayout nameRow = rootView.findViewById(id);
            if (nameRow == null) {
                break missingId;
            }
            id = R.id.mine_setting_iv;
            ImageView settingIcon = rootView.findViewById(id);
            if (settingIcon == null) {
                break missingId;
            }
            id = R.id.mine_svip_tag;
            TextView svipTag = rootView.findViewById(id);
            if (svipTag == null) {
                break missingId;
            }
            id = R.id.refresh_vip_tv;
            TextView refreshVipText = rootView.findViewById(id);
            if (refreshVipText == null) {
                break missingId;
            }
            id = R.id.rv;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.video_time_tv;
            TextView videoTimeText = rootView.findViewById(id);
            if (videoTimeText == null) {
                break missingId;
            }
            // bind can also be called on an existing view, and a root that is not a ScrollView
            // throws ClassCastException at this cast.
            return new MineFragmentBinding((ScrollView) rootView, frequencyText, couponIcon,
                    banText, chargeLayout, headImage, nameText, userInfoLayout,
                    userInfoText, vipTimeText, actionBar, fuelPackButton, aboutMenu,
                    billsMenu, feedbackMenu, pointsMenu, serviceMenu, vipMenu,
                    nameRow, settingIcon, svipTag, refreshVipText, recyclerView,
                    videoTimeText);
        }
        // Reached only through a break; getResourceName turns the numeric id into its readable
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
