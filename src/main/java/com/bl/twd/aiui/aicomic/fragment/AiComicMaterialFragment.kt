/*
 * Hosts a search box above a ViewPager2 of material-type pages, with a row of tab headers. Typing
 * is debounced on a main-thread Handler, while the keyboard's search, done or enter action
 * dispatches at once, and either way every page receives the keyword. Tab clicks and swipes both
 * end in the pager's onPageSelected callback, which restyles the tabs, takes the hint from the
 * selected page and pushes the current text to it. The root view is cached on the instance, so
 * initView runs once and later onCreateView calls only detach and return it.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bl.twd.R
import com.bl.twd.aiui.fragment.BaseFragment

class AiComicMaterialFragment : BaseFragment() {

    private lateinit var searchInput: EditText
    private lateinit var viewPager: ViewPager2
    private lateinit var typeTabTexts: List<TextView>
    private lateinit var typeTabIndicators: List<View>
    /**
     * Bound to the main looper, so a debounced search runs on the UI thread and can read the
     * EditText and call into the pages.
     */
    private val searchHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the last scheduled search so the next keystroke, an immediate search or onDestroyView
     * can cancel it.
     */
    private var pendingSearchRunnable: Runnable? = null
    private var rootView: View? = null

    // After a recreation these are the pages the pager restored under the tags "f0".."f2".
    private val pageFragments: List<AiComicMaterialTypeFragment> by lazy {
        // Built once, on first access; positions 0 to 2 carry type ids 1 to 3. Each page is
        // swapped for a fragment the child manager already holds under "f$position", if one
        // exists, so keywords reach the pages actually on screen.
        listOf(
            AiComicMaterialTypeFragment.newInstance(
                1,
                R.mipmap.ic_role_def,
                "角色",
                "输入角色关键词"
            ),
            AiComicMaterialTypeFragment.newInstance(
                2,
                R.mipmap.ic_draw_banner_1,
                "场景",
                "输入场景关键词"
            ),
            AiComicMaterialTypeFragment.newInstance(
                3,
                R.mipmap.ic_ai_comic_prop_sample,
                "道具",
                "输入道具关键词"
            )
        ).mapIndexed { position, page ->
            childFragmentManager.findFragmentByTag("f$position") as? AiComicMaterialTypeFragment ?: page
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ai_comic_material, container, false)
            initView(rootView!!)
        } else {
            // A View can have only one parent, so the cached root is removed from its old
            // container before it is returned to be attached again.
            val parent = rootView!!.parent
            if (parent is ViewGroup) {
                parent.removeView(rootView!!)
            }
        }
        return rootView!!
    }

    private fun initView(view: View) {

        val statusBar = view.findViewById<View>(R.id.status_bar_view)
        setupImmersionBar(statusBar)

        searchInput = view.findViewById(R.id.et_search)
        viewPager = view.findViewById(R.id.vp_material_content)
        val tabRole = view.findViewById<TextView>(R.id.tv_tab_role)
        val tabScene = view.findViewById<TextView>(R.id.tv_tab_scene)
        val tabProp = view.findViewById<TextView>(R.id.tv_tab_prop)
        val tabOther = view.findViewById<TextView>(R.id.tv_tab_other)
        // These four text views and the four indicators below are matched by index in
        // updateTypeTabUi, so both lists must stay in the same order.
        typeTabTexts = listOf(tabRole, tabScene, tabProp, tabOther)
        typeTabIndicators = listOf(
            view.findViewById(R.id.indicator_role),
            view.findViewById(R.id.indicator_scene),
            view.findViewById(R.id.indicator_prop),
            view.findViewById(R.id.indicator_other)
        )

        // Clicks only move the pager; the tab styling and hint follow from onPageSelected.
        view.findViewById<View>(R.id.tab_role).setOnClickListener {
            selectTypePage(0)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<View>(R.id.tab_scene).setOnClickListener {
            selectTypePage(1)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<View>(R.id.tab_prop).setOnClickListener {
            selectTypePage(2)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<View>(R.id.tab_other).setOnClickListener {
            selectTypePage(3)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        setupSearch()
        setupViewPager()
        // Styles the tabs and sets the hint for page 0 directly, without waiting for a page
        // callback.
        updateTypeTabUi(0)
        updateSearchHint(0)
    }

    /**
     * Can be called before the view exists; until viewPager is set, the call does nothing.
     */
    fun setPagerSwipeEnabled(enabled: Boolean) {
        if (::viewPager.isInitialized) {
            viewPager.isUserInputEnabled = enabled
        }
    }

    private fun selectTypePage(index: Int) {
        // Jumps without a smooth scroll, and does nothing if the page is already shown.
        if (viewPager.currentItem != index) {
            viewPager.setCurrentItem(index, false)
        }
    }

    private fun setupSearch() {
        // The key-event check accepts only ACTION_DOWN, so one enter press triggers one search,
        // not a second on key up. Returning true consumes the action.
        searchInput.setOnEditorActionListener { _, actionId, event ->
            val isSearchAction = actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            if (isSearchAction) {
                dispatchSearchKeyword(immediate = true)
                true
            } else {
                false
            }
        }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change restarts the debounce: with edits at 0, 200 and 400 ms, one search
                // runs, at 850 ms.
                dispatchSearchKeyword(immediate = false)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * @param immediate 是否为键盘搜索立刻执行，不延迟
     */
    private fun dispatchSearchKeyword(immediate: Boolean) {
        // Any earlier pending search is cancelled first, so an immediate search also drops a
        // delayed one still waiting.
        pendingSearchRunnable?.let { searchHandler.removeCallbacks(it) }
        val search = Runnable {
            // Null text becomes an empty keyword, and surrounding spaces are trimmed before the
            // keyword is sent to the pages.
            val keyword = (searchInput.text?.toString() ?: "").trim()
            pageFragments.forEach { it.updateSearchKeyword(keyword) }
        }
        pendingSearchRunnable = search
        if (immediate) {
            search.run()
        } else {
            searchHandler.postDelayed(search, SEARCH_DEBOUNCE_MS)
        }
    }

    override fun onDestroyView() {
        // Removes the pending search so it cannot run against the pages after the view is gone.
        pendingSearchRunnable?.let { searchHandler.removeCallbacks(it) }
        super.onDestroyView()
    }

    private fun setupViewPager() {
        // The adapter serves the three entries of pageFragments by position.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pageFragments.size

            override fun createFragment(position: Int): Fragment {
                return pageFragments[position]
            }
        }
        // Keeps one neighbouring page alive on each side of the current one.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTypeTabUi(position)
                updateSearchHint(position)
                // Brings the newly shown page up to date with whatever is currently typed in the
                // search box.
                pageFragments[position].updateSearchKeyword(searchInput.text?.toString().orEmpty())
            }
        })
    }

    private fun updateSearchHint(selectedIndex: Int) {
        // Each page supplies its own hint text.
        searchInput.hint = pageFragments[selectedIndex].searchHint
    }

    private fun updateTypeTabUi(selectedIndex: Int) {
        typeTabTexts.forEachIndexed { index, tv ->
            val selected = index == selectedIndex
            tv.setTextColor(if (selected) 0xFF9686FF.toInt() else 0xFF747A90.toInt())
            // The selected tab gets its own colour, 19sp text, fake bold and a visible indicator;
            // the others get 18sp text and an invisible indicator, which still holds its space.
            tv.textSize = if (selected) 19f else 18f
            tv.paint.isFakeBoldText = selected
            typeTabIndicators[index].visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    companion object {
        /**
         * Delay in milliseconds between the last text change and the search.
         */
        private const val SEARCH_DEBOUNCE_MS = 450L
    }
}
