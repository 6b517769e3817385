/*
 * Shows one tab of background-music choices as a list that loads only once it is first shown. The
 * host, which is the parent fragment or else the activity, implements Callback: it supplies the
 * items for this tab index and keyword, and it receives the adapter's play, select, favorite and
 * use taps. Until onVisibleToUser runs, notifyDataChanged and updateKeyword do not refresh. Each
 * refresh replaces the adapter items, toggles the empty label and scrolls to the selected item.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.adapter.AiComicBgmAdapter

/**
 *  BGM选择里每个Tab的列表
 */
class AiComicBgmListFragment : Fragment() {
    //<editor-fold desc="fields">

    interface Callback {
        fun provideItems(tabIndex: Int, keyword: String): List<AiComicBgmAdapter.BgmUiItem>
        fun onSelectItem(uiItem: AiComicBgmAdapter.BgmUiItem)
        fun onPlayItem(uiItem: AiComicBgmAdapter.BgmUiItem)
        fun onUseItem(uiItem: AiComicBgmAdapter.BgmUiItem)
        fun onToggleFavorite(uiItem: AiComicBgmAdapter.BgmUiItem)
    }

    private lateinit var rvMusic: RecyclerView
    private lateinit var tvEmpty: TextView

    private var tabIndex: Int = 0
    private var keyword: String = ""
    /**
     * Set only by onVisibleToUser and never cleared here; it gates every refresh.
     */
    private var loaded: Boolean = false
    private var callback: Callback? = null

    /**
     * The lambdas read callback at tap time, so taps after onDetach do nothing.
     */
    private val adapter by lazy {
        AiComicBgmAdapter(
            onPlayClick = { callback?.onPlayItem(it) },
            onItemClick = { callback?.onSelectItem(it) },
            onFavClick = { callback?.onToggleFavorite(it) },
            onUseClick = { callback?.onUseItem(it) }
        )
    }
    //</editor-fold>

    //<editor-fold desc="Public API">

    // 首次可见时才加载列表
    fun onVisibleToUser() {
        // refreshList uses the lateinit views, so this must be called after onViewCreated.
        if (!loaded) {
            loaded = true
            refreshList()
        }
    }

    fun notifyDataChanged() {
        if (loaded) {
            refreshList()
        }
    }

    fun updateKeyword(newKeyword: String) {
        // The keyword is stored even before loading, so the first load already uses it.
        keyword = newKeyword
        if (loaded) {
            refreshList()
        }
    }

    //</editor-fold>

    //<editor-fold desc="Lifecycle">

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes priority; if neither implements Callback, refreshes show an
        // empty list.
        callback = parentFragment as? Callback ?: activity as? Callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to tab 0.
        tabIndex = arguments?.getInt(ARG_TAB_INDEX, 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ai_comic_bgm_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvMusic = view.findViewById(R.id.rv_music)
        tvEmpty = view.findViewById(R.id.tv_empty)
        rvMusic.layoutManager = LinearLayoutManager(requireContext())
        rvMusic.adapter = adapter
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    //</editor-fold>

    //<editor-fold desc="UI">

    private fun refreshList() {
        val items = callback?.provideItems(tabIndex, keyword) ?: emptyList()
        adapter.setItems(items)
        tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        scrollToSelectedItem(items)
    }

    private fun scrollToSelectedItem(items: List<AiComicBgmAdapter.BgmUiItem>) {
        // Only the first selected item counts; with none, the list keeps its scroll position.
        val selectedIndex = items.indexOfFirst { it.isSelected }
        if (selectedIndex < 0) return
        // Posting waits for the next layout pass, so the visible range reflects the new items.
        rvMusic.post { rvMusic.scrollToPositionIfNeeded(selectedIndex) }
    }

    //</editor-fold>

    companion object {
        private const val ARG_TAB_INDEX = "arg_tab_index"

        fun newInstance(tabIndex: Int): AiComicBgmListFragment {
            return AiComicBgmListFragment().apply {
                // The tab index is kept in the arguments, so recreation restores it in onCreate.
                arguments = Bundle().apply { putInt(ARG_TAB_INDEX, tabIndex) }
            }
        }

        private fun RecyclerView.scrollToPositionIfNeeded(position: Int) {
            val lm = layoutManager as? LinearLayoutManager ?: return
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            // For example, with rows 0..5 visible, position 7 is moved to the top and position 3
            // causes no scroll.
            if (position !in first..last) {
                lm.scrollToPositionWithOffset(position, 0)
            }
        }
    }
}
