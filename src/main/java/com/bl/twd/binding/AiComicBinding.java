/*
 * Binds the fragment_ai_comic layout to typed fields: a FrameLayout root with an AppBarLayout,
 * several image buttons, a category RecyclerView, a ViewPager2 and a plain View with id
 * status_bar_view. The inflate overloads create the layout from its resource and pass the root to
 * bind. bind checks ten child ids in sequence, recording the id it is checking, and constructs the
 * binding only when every one resolves. A missing view aborts with a NullPointerException that
 * names its resource, and a root that is not a FrameLayout fails at the cast.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bl.twd.R;
import com.bl.baseutils.widget.CircleImageView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Every field is final and holds a non-null view once built; root stays private and is exposed
 * only through getRoot.
 */
public final class AiComicBinding implements ViewBinding {
    /**
     * Field names differ from their view ids; bind shows which id feeds each field, for example
     * comicPager comes from vp_comics and refreshContainer from layout_refresh.
     */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final CircleImageView assetManagerButton;

    @NonNull
    public final CircleImageView bannerImage;

    @NonNull
    public final RecyclerView categoryList;

    @NonNull
    public final ViewPager2 comicPager;

    @NonNull
    private final FrameLayout root;

    @NonNull
    public final LinearLayout refreshContainer;

    @NonNull
    public final CircleImageView scriptCreateButton;

    @NonNull
    public final View statusBarView;

    @NonNull
    public final CircleImageView startCreateButton;

    @NonNull
    public final ImageView topActionButton;

    /**
     * Four parameters share the type CircleImageView, so their order must match bind's call
     * exactly. A swap still compiles but puts, for example, the script button's view into
     * startCreateButton.
     */
    private AiComicBinding(@NonNull FrameLayout root,
                           @NonNull AppBarLayout appBar,
                           @NonNull CircleImageView assetManagerButton,
                           @NonNull CircleImageView scriptCreateButton,
                           @NonNull CircleImageView startCreateButton,
                           @NonNull ImageView topActionButton,
                           @NonNull CircleImageView bannerImage,
                           @NonNull LinearLayout refreshContainer,
                           @NonNull RecyclerView categoryList,
                           @NonNull View statusBarView,
                           @NonNull ViewPager2 comicPager) {
        this.root = root;
        this.appBar = appBar;
        this.assetManagerButton = assetManagerButton;
        this.scriptCreateButton = scriptCreateButton;
        this.startCreateButton = startCreateButton;
        this.topActionButton = topActionButton;
        this.bannerImage = bannerImage;
        this.refreshContainer = refreshContainer;
        this.categoryList = categoryList;
        this.statusBarView = statusBarView;
        this.comicPager = comicPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static AiComicBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root has no container layout params; the three-argument
        // overload with a container and false generates them without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AiComicBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root rather than parent,
        // which is what bind must search from.
        View root = inflater.inflate(R.layout.fragment_ai_comic, parent, false);
        // attachToParent true needs a non-null parent, as addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AiComicBinding bind(@NonNull View rootView) {
        // Tracks the id of the view currently looked up, for the error message
        int id;
        // Lookups run in a fixed order, and the first null ends the chain with id still holding
        // that view's id.
        id = R.id.app_bar;
        AppBarLayout appBar = rootView.findViewById(R.id.app_bar);
        if (appBar != null) {
            id = R.id.btn_asset_manger;
            CircleImageView assetManagerButton = rootView.findViewById(R.id.btn_asset_manger);
            if (assetManagerButton != null) {
                id = R.id.btn_script_create;
                CircleImageView scriptCreateButton = rootView.findViewById(R.id.btn_script_create);
                if (scriptCreateButton != null) {
                    id = R.id.btn_start_create;
                    CircleImageView startCreateButton = rootView.findViewById(R.id.btn_start_create);
                    if (startCreateButton != null) {
                        id = R.id.btn_top_action;
                        // topActionButton is a plain ImageView, unlike the CircleImageView buttons
                        // around it. The view in the layout must be compatible with each declared
                        // field type, or the assignment throws ClassCastException.
                        ImageView topActionButton = rootView.findViewById(R.id.btn_top_action);
                        if (topActionButton != null) {
                            id = R.id.iv_banner;
                            CircleImageView bannerImage = rootView.findViewById(R.id.iv_banner);
                            if (bannerImage != null) {
                                id = R.id.layout_refresh;
                                LinearLayout refreshContainer = rootView.findViewById(R.id.layout_refresh);
                                if (refreshContainer != null) {
                                    id = R.id.rv_categories;
                                    RecyclerView categoryList = rootView.findViewById(R.id.rv_categories);
                                    if (categoryList != null) {
                                        id = R.id.status_bar_view;
                                        View statusBarView = rootView.findViewById(R.id.status_bar_view);
                                        if (statusBarView != null) {
                                            id = R.id.vp_comics;
                                            ViewPager2 comicPager = rootView.findViewById(R.id.vp_comics);
                                            if (comicPager != null) {
                                                // Only reached when all ten lookups succeeded; the
                                                // cast then requires the root to be a FrameLayout.
                                                return new AiComicBinding((FrameLayout) rootView, appBar, assetManagerButton,
                                                        scriptCreateButton, startCreateButton, topActionButton,
                                                        bannerImage, refreshContainer, categoryList, statusBarView,
                                                        comicPager);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if vp_comics is the only absent view, all nine earlier checks pass, id ends as
        // R.id.vp_comics and the message reports that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
