/*
 * Hosts a two-page resource library screen whose pages differ only in favorites mode, built from
 * values each subclass supplies. initView creates both page fragments with the same arguments and
 * hands them to a ViewPager2. It keeps the header tabs in step with the pager: tab clicks move the
 * pager, and page selection repaints the tabs. When one page reports a favorite toggle through the
 * Host callback, the activity forwards it to the other page so both lists agree.
 */
package com.bl.twd.aiui.aicomic.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.fragment.AiComicResourceLibraryPageFragment

/**
 * Subclasses supply only the abstract values below, and every page fragment is built from them.
 */
abstract class AiComicResourceLibraryBaseActivity : BaseActivity(),
    AiComicResourceLibraryPageFragment.Host {
    protected abstract val pageTitle: String
    protected abstract val favoriteTabTitle: String
    protected abstract val belongType: Int
    protected abstract val showSearchBar: Boolean
    protected abstract val placeholderRes: Int
    protected abstract val defaultSearchHint: String
    protected abstract val showGenderFilters: Boolean

    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val modeLibraryTab by lazy { findViewById<View>(R.id.mode_library_tab) }
    private val modeFavoriteTab by lazy { findViewById<View>(R.id.mode_favorite_tab) }
    private val modeLibrarySelectedBg by lazy { findViewById<ImageView>(R.id.mode_library_selected_bg) }
    private val modeFavoriteSelectedBg by lazy { findViewById<ImageView>(R.id.mode_favorite_selected_bg) }
    private val tvModeLibrary by lazy { findViewById<TextView>(R.id.tv_mode_library) }
    private val tvModeFavorite by lazy { findViewById<TextView>(R.id.tv_mode_favorite) }
    private val viewPager by lazy { findViewById<ViewPager2>(R.id.vp_resource_pages) }

    /**
     * Assigned in initView; a call to onFavoriteChanged before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var pageFragments: List<AiComicResourceLibraryPageFragment>

    override fun setLayout(): Int = R.layout.activity_ai_comic_resource_library

    override fun initView() {
        applyImmersionBar(findViewById(R.id.status_bar_view))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        tvTitle.text = pageTitle
        tvModeLibrary.text = pageTitle
        tvModeFavorite.text = favoriteTabTitle
        // Index 0 is the library page and index 1 the favorites page. The tab clicks,
        // onPageSelected and updateModeUi all depend on this order. The list keeps both instances
        // so onFavoriteChanged can reach them. After a recreation they are the pages the pager
        // restored under the tags "f0" and "f1".
        pageFragments = listOf(
            createPageFragment(false),
            createPageFragment(true),
        ).mapIndexed { position, page ->
            supportFragmentManager.findFragmentByTag("f$position") as? AiComicResourceLibraryPageFragment ?: page
        }
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pageFragments.size
            // Returns the held instance rather than a new one, so the fragment the pager shows is
            // the same object onFavoriteChanged reaches.
            override fun createFragment(position: Int): Fragment = pageFragments[position]
        }
        // With only two pages, a limit of 1 keeps the page next to the current one created as
        // well.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Position 1 is the favorites page, so any other position paints the library tab
                // as selected.
                updateModeUi(position == 1)
            }
        })
        modeLibraryTab.setOnClickListener {
            // Skips the call when the page is already shown, so no redundant smooth scroll starts.
            if (viewPager.currentItem != 0) {
                viewPager.setCurrentItem(0, true)
            }
        }
        modeFavoriteTab.setOnClickListener {
            if (viewPager.currentItem != 1) {
                viewPager.setCurrentItem(1, true)
            }
        }
        // Paints the library tab as selected to start with, matching the pager's first item,
        // position 0.
        updateModeUi(false)
    }

    /**
     * 设置顶部模式切换的选中状态。
     */
    private fun updateModeUi(isFavoritePage: Boolean) {
        // The two tabs always get opposite states, so exactly one looks selected; INVISIBLE rather
        // than GONE keeps each tab's space in the layout.
        modeLibrarySelectedBg.visibility = if (isFavoritePage) View.INVISIBLE else View.VISIBLE
        modeFavoriteSelectedBg.visibility = if (isFavoritePage) View.VISIBLE else View.INVISIBLE
        tvModeLibrary.setTextColor(if (isFavoritePage) 0xFFF5F7FB.toInt() else 0xFF1A2236.toInt())
        tvModeFavorite.setTextColor(if (isFavoritePage) 0xFF1A2236.toInt() else 0xFFF5F7FB.toInt())
    }

    /**
     * 创建 ViewPager 中的资源页面。
     */
    private fun createPageFragment(isFavoriteMode: Boolean): AiComicResourceLibraryPageFragment {
        return AiComicResourceLibraryPageFragment.newInstance(
            belongType,
            placeholderRes,
            defaultSearchHint,
            showSearchBar,
            showGenderFilters,
            isFavoriteMode,
        )
    }

    /**
     * 收藏状态变化后，同步刷新另一个页面的资源状态。
     */
    override fun onFavoriteChanged(
        sourceFragment: AiComicResourceLibraryPageFragment,
        resourceId: String,
        favorite: Boolean,
    ) {
        // The reference comparison skips only the page that raised the change, so with two pages
        // exactly one page is notified.
        pageFragments.filter { it !== sourceFragment }.forEach {
            it.onExternalFavoriteChanged(resourceId, favorite)
        }
    }
}
