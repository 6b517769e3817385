/*
 * Shows one material category as a strip of filter tabs over a ViewPager2 with one list page per
 * tab. On the first resume of each view it fetches the category's types from the network.
 * bindPages then turns them into a favorites tab, a tab with no type filter, and the deduplicated
 * server types, with one prebuilt page fragment per tab. A tab click moves the pager, and
 * PageChangeCallback moves the tab highlight back. The search keyword and favorite changes fan out
 * to the pages, and touching the strip stops the parent pager from swiping.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bl.twd.R
import com.bl.twd.common.editor.ext.centerItem
import com.bl.twd.common.editor.ext.scrollToItem
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.bl.twd.utils.GsonUtils
import com.hjq.toast.ToastUtils
import org.json.JSONObject

/**
 * Acts as the Host of its list pages, which report favorite changes back through
 * onFavoriteChanged.
 */
class AiComicMaterialTypeFragment : Fragment(), AiComicMaterialListPageFragment.Host {

    companion object {
        private const val ARG_BELONG_TYPE = "arg_belong_type"
        private const val ARG_PLACEHOLDER_RES = "arg_placeholder_res"
        private const val ARG_TAB_TITLE = "arg_tab_title"
        private const val ARG_SEARCH_HINT = "arg_search_hint"
        /**
         * Type name of the favorites tab; bindPages passes an empty type name to a favorite page,
         * so this id never reaches a page.
         */
        private const val FAVORITE_FILTER_ID = "__favorite__"

        /**
         * The four values go into the fragment arguments so they are still there after recreation;
         * onCreate reads three of them back and searchHint reads its own on each access.
         */
        fun newInstance(
            belongType: Int,
            placeholderRes: Int,
            tabTitle: String,
            searchHint: String
        ): AiComicMaterialTypeFragment {
            return AiComicMaterialTypeFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_BELONG_TYPE, belongType)
                    putInt(ARG_PLACEHOLDER_RES, placeholderRes)
                    putString(ARG_TAB_TITLE, tabTitle)
                    putString(ARG_SEARCH_HINT, searchHint)
                }
            }
        }
    }

    private lateinit var rvFilterTabs: RecyclerView
    private lateinit var viewPager: ViewPager2
    private lateinit var pbLoading: ProgressBar

    private var belongType: Int = 0
    private var placeholderRes: Int = 0
    private var tabTitle: String = ""

    /**
     * Limits requestResourceTypes to one call per view; onDestroyView clears it.
     */
    private var hasLoadedInitialData = false
    /**
     * Kept trimmed so that pages bound later, or switched to later, can be given the same keyword.
     */
    private var currentKeyword: String = ""

    /**
     * filterTabs and pageFragments stay parallel: tab i always belongs to page i, and both
     * adapters and the click handler index them that way.
     */
    private val filterTabs = mutableListOf<MaterialFilterTab>()
    private val pageFragments = mutableListOf<AiComicMaterialListPageFragment>()
    private var tabAdapter: MaterialPagerTabAdapter? = null
    /**
     * One instance, so onDestroyView unregisters the same object that onViewCreated registered.
     */
    private val pageChangeCallback = PageChangeCallback()

    val searchHint: String
        get() = arguments?.getString(ARG_SEARCH_HINT).orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives 0, and a belongType of 0 or less makes requestResourceTypes
        // skip the network.
        belongType = arguments?.getInt(ARG_BELONG_TYPE) ?: 0
        placeholderRes = arguments?.getInt(ARG_PLACEHOLDER_RES) ?: 0
        tabTitle = arguments?.getString(ARG_TAB_TITLE).orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ai_comic_material_type, container, false)
    }

    override fun onDestroyView() {
        // The touch listener turns parent swiping off until UP or CANCEL, so it is turned back on
        // here if the view goes away first.
        setParentPagerSwipeEnabled(true)
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        // A new view has a new pager and tab list, which the next resume binds again.
        hasLoadedInitialData = false
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The types are requested once per view, on its first resume, and bind its pager.
        if (!hasLoadedInitialData) {
            hasLoadedInitialData = true
            requestResourceTypes()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvFilterTabs = view.findViewById(R.id.rv_filter_tabs)
        viewPager = view.findViewById(R.id.vp_filter_pages)
        pbLoading = view.findViewById(R.id.pb_loading)

        rvFilterTabs.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvFilterTabs.itemAnimator = null
        protectParentFromTabScroll()

        // Keeps one page on each side of the current page alive.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * Trims the keyword, so "  cat " is stored as "cat". Before bindPages has run, the page list
     * is empty and the keyword is only stored; the post in bindPages delivers it later.
     */
    fun updateSearchKeyword(keyword: String) {
        currentKeyword = keyword.trim()
        pageFragments.forEach { it.updateSearchKeyword(currentKeyword) }
    }

    /**
     * Clears and rebuilds both lists, so each call replaces every tab and page. An empty source
     * still yields the two fixed tabs.
     */
    private fun bindPages(sourceTabs: List<MaterialFilterTab>) {
        filterTabs.clear()
        filterTabs.addAll(buildDisplayTabs(sourceTabs))
        pageFragments.clear()
        filterTabs.forEach { tab ->
            pageFragments.add(
                AiComicMaterialListPageFragment.newInstance(
                    belongType = belongType,
                    placeholderRes = placeholderRes,
                    tabTitle = tabTitle,
                    typeName = if (tab.isFavoriteTab) "" else tab.typeName,
                    displayTitle = tab.displayName,
                    isFavorite = tab.isFavoriteTab
                )
            )
        }
        // Start on the "all" tab: the first non-favorite tab without a type filter
        val selectedIndex = filterTabs.indexOfFirst { !it.isFavoriteTab && it.typeName.isBlank() }
            .takeIf { it >= 0 } ?: 0

        // Picking a different tab only moves the pager, and PageChangeCallback then updates the
        // highlight. Picking the current tab triggers no page change, so it just re-centers the
        // strip.
        tabAdapter = MaterialPagerTabAdapter(filterTabs, selectedIndex) { index ->
            if (viewPager.currentItem != index) {
                viewPager.setCurrentItem(index, false)
            } else {
                rvFilterTabs.centerItem(index)
            }
        }
        rvFilterTabs.adapter = tabAdapter
        // Hands out the prebuilt instances from pageFragments instead of new ones, so keyword and
        // favorite updates reach the same objects the pager shows.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pageFragments.size

            override fun createFragment(position: Int): Fragment = pageFragments[position]
        }
        viewPager.setCurrentItem(selectedIndex, false)
        // Posted so that the strip scroll and the keyword push run after the new adapters are
        // attached; every new page then gets the stored keyword.
        rvFilterTabs.post {
            rvFilterTabs.scrollToItem(selectedIndex, false)
            updateSearchKeyword(currentKeyword)
        }
    }

    /**
     * Places the two fixed tabs first, then adds source tabs with trimmed names. A tab is dropped
     * if either name is blank, if its display name equals the fixed blank-type tab's title, or if
     * the same type#display pair has already been seen.
     */
    private fun buildDisplayTabs(sourceTabs: List<MaterialFilterTab>): List<MaterialFilterTab> {
        val result = mutableListOf<MaterialFilterTab>()
        result.add(MaterialFilterTab(FAVORITE_FILTER_ID, "收藏", isFavoriteTab = true))
        result.add(MaterialFilterTab("", "全部", isFavoriteTab = false))
        val seen = mutableSetOf<String>()
        sourceTabs.forEach { sourceTab ->
            val typeName = sourceTab.typeName.trim()
            val displayName = sourceTab.displayName.trim()
            if (typeName.isBlank() || displayName.isBlank() || displayName == "全部" || !seen.add("${typeName}#${displayName}")) {
                return@forEach
            }
            result.add(
                MaterialFilterTab(
                    typeName = typeName,
                    displayName = displayName,
                    isFavoriteTab = false
                )
            )
        }
        return result
    }

    private fun requestResourceTypes() {
        // Without a valid belongType, only the fixed tabs are bound and nothing is requested.
        if (belongType <= 0) {
            showLoading(false)
            bindPages(emptyList())
            return
        }

        showLoading(true)
        // Serialized as JSON with the single key "belongtype".
        val params = hashMapOf("belongtype" to belongType)

        NetworkRequest.request(
            requireActivity(),
            "1350",
            GsonUtils.beanToJson(params),
            object : ResponseCallback {
                override fun onSuccess(response: String?) {
                    // The reply may arrive after the fragment is detached; in that case nothing is
                    // bound.
                    if (!isAdded) return
                    showLoading(false)
                    bindPages(parseCategoryTabs(response))
                }

                override fun onFailed(errorMsg: String?) {
                    if (!isAdded) return
                    showLoading(false)
                    // A failure still binds the fixed tabs so the pager is not left without pages;
                    // only a non-blank message is shown as a toast.
                    bindPages(emptyList())
                    errorMsg?.takeIf { it.isNotBlank() }?.let {
                        ToastUtils.show(it)
                    }
                }
            }
        )
    }

    private fun showLoading(show: Boolean) {
        // The request callback may arrive before the view has been created
        if (::pbLoading.isInitialized) {
            pbLoading.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reads the list from "data" when present, otherwise from the root, and prefers "types" over
     * "categories". For example, {"data":{"types":[{"typeid":"3","name":"X"},"Y",5]}} yields
     * ("3","X") and ("Y","Y"), and the number is ignored. Any parse error gives an empty list.
     */
    private fun parseCategoryTabs(response: String?): List<MaterialFilterTab> {
        if (response.isNullOrBlank()) return emptyList()
        return try {
            val root = JSONObject(response)
            val data = root.optJSONObject("data") ?: root
            val result = mutableListOf<MaterialFilterTab>()
            val array = data.optJSONArray("types") ?: data.optJSONArray("categories")
            if (array != null) {
                for (index in 0 until array.length()) {
                    val raw = array.opt(index)
                    when (raw) {
                        is JSONObject -> {
                            val name = raw.optString("name")
                            if (name.isNotBlank()) {
                                // optString gives "" when typeid is missing, and buildDisplayTabs
                                // then drops that tab.
                                val type = raw.optString("typeid")
                                result.add(MaterialFilterTab(type, name, false))
                            }
                        }
                        is String -> {
                            if (raw.isNotBlank()) {
                                result.add(MaterialFilterTab(raw, raw, false))
                            }
                        }
                    }
                }
            }
            result
        } catch (_: Exception) {
            emptyList()
        }
    }

    // While the tab strip is touched, keep the parent pager from taking over the horizontal drag
    private fun protectParentFromTabScroll() {
        // Returning false lets the RecyclerView still handle the event and scroll itself.
        rvFilterTabs.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> {
                    setParentPagerSwipeEnabled(false)
                    // Asks the enclosing views not to intercept the rest of this gesture.
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                    setParentPagerSwipeEnabled(true)
                }
            }
            false
        }
    }

    /**
     * Has no effect unless the parent fragment is an AiComicMaterialFragment.
     */
    private fun setParentPagerSwipeEnabled(enabled: Boolean) {
        (parentFragment as? AiComicMaterialFragment)?.setPagerSwipeEnabled(enabled)
    }

    /**
     * The comparison is by identity, so the page that made the change is not told about its own
     * change again.
     */
    override fun onFavoriteChanged(sourceFragment: AiComicMaterialListPageFragment, resourceId: String, favorite: Boolean) {
        pageFragments.forEach { fragment ->
            if (fragment !== sourceFragment) {
                fragment.onExternalFavoriteChanged(resourceId, favorite)
            }
        }
    }

    private inner class PageChangeCallback : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            tabAdapter?.setSelectedPosition(position)
            rvFilterTabs.centerItem(position)
            // getOrNull ignores a position that has no page in the list.
            pageFragments.getOrNull(position)?.updateSearchKeyword(currentKeyword)
        }
    }
}
