/*
 * Binds the fragment_ai_comic_resource_library_page layout to typed fields: a FrameLayout with an
 * EditText and its LinearLayout, a ProgressBar, three RecyclerViews, a SmartRefreshLayout and a
 * TextView. inflate creates the layout and bind resolves eight child ids in order, building the
 * binding only when all exist. Otherwise bind throws a NullPointerException naming the first
 * absent view. The three RecyclerView fields share a type, so only bind's argument order keeps
 * each list in its own field.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ResourceLibraryPageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final RecyclerView categoryList;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final RecyclerView genderList;

    @NonNull
    public final RecyclerView libraryItemList;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final EditText searchEdit;

    @NonNull
    public final LinearLayout searchLayout;

    /**
     * categoryList, genderList and libraryItemList are all RecyclerView and only their positions
     * tell them apart, so keep bind's call in the same order as this list.
     */
    private ResourceLibraryPageBinding(@NonNull FrameLayout root,
                                       @NonNull EditText searchEdit,
                                       @NonNull LinearLayout searchLayout,
                                       @NonNull ProgressBar loadingBar,
                                       @NonNull RecyclerView categoryList,
                                       @NonNull RecyclerView genderList,
                                       @NonNull RecyclerView libraryItemList,
                                       @NonNull SmartRefreshLayout refreshLayout,
                                       @NonNull TextView emptyText) {
        this.root = root;
        this.searchEdit = searchEdit;
        this.searchLayout = searchLayout;
        this.loadingBar = loadingBar;
        this.categoryList = categoryList;
        this.genderList = genderList;
        this.libraryItemList = libraryItemList;
        this.refreshLayout = refreshLayout;
        this.emptyText = emptyText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ResourceLibraryPageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no container layout params until the caller
        // attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ResourceLibraryPageBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToRoot is false so the inflated root, not parent, is returned and searched by
        // bind.
        View root = inflater.inflate(R.layout.fragment_ai_comic_resource_library_page, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ResourceLibraryPageBinding bind(@NonNull View rootView) {
        // Tracks the id of the view currently looked up, for the error message
        int id;
        // First lookup of the chain; if et_search is missing, nothing else is looked up and its
        // name is reported.
        id = R.id.et_search;
        EditText searchEdit = rootView.findViewById(R.id.et_search);
        if (searchEdit != null) {
            id = R.id.ll_search;
            LinearLayout searchLayout = rootView.findViewById(R.id.ll_search);
            if (searchLayout != null) {
                id = R.id.pb_loading;
                ProgressBar loadingBar = rootView.findViewById(R.id.pb_loading);
                if (loadingBar != null) {
                    id = R.id.rv_category;
                    RecyclerView categoryList = rootView.findViewById(R.id.rv_category);
                    if (categoryList != null) {
                        id = R.id.rv_gender;
                        RecyclerView genderList = rootView.findViewById(R.id.rv_gender);
                        if (genderList != null) {
                            id = R.id.rv_library_items;
                            RecyclerView libraryItemList = rootView.findViewById(R.id.rv_library_items);
                            if (libraryItemList != null) {
                                id = R.id.smartRefreshLayout;
                                // The layout must declare SmartRefreshLayout or a subclass at
                                // smartRefreshLayout, or this assignment throws
                                // ClassCastException.
                                SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
                                if (refreshLayout != null) {
                                    id = R.id.tv_empty;
                                    TextView emptyText = rootView.findViewById(R.id.tv_empty);
                                    if (emptyText != null) {
                                        // The root must be a FrameLayout for this cast to succeed.
                                        return new ResourceLibraryPageBinding((FrameLayout) rootView,
                                                searchEdit, searchLayout, loadingBar, categoryList, genderList,
                                                libraryItemList, refreshLayout, emptyText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with et_search, ll_search and pb_loading present but rv_category missing, id is
        // R.id.rv_category and that name is reported; the remaining ids are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
