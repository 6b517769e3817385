/*
 * Pages through the library resources of one category, or through the user's favourites, in a
 * two-column card grid, with a favourite toggle on each card. Loading is driven by resume:
 * onResume loads once per view, and again when a keyword change or an external favourite change
 * arrived while the page was not resumed. requestList serves the first load, refresh, load-more
 * and reloads; isLoading guards it and page counts the pages. A favourite toggle sends "1352",
 * flips the item's flag on success and notifies the parent Host, which calls
 * onExternalFavoriteChanged on the other pages.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.bl.twd.user.UserManager
import com.bl.twd.utils.Utils
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * One category page of the material tab: the library list of a belongType filtered by typeName
 * ("1351"), or the user's favourites ("1352" action list). The keyword comes from the material
 * tab's search box.
 */
class AiComicMaterialListPageFragment : Fragment() {

    companion object {
        private const val ARG_BELONG_TYPE = "arg_belong_type"
        private const val ARG_PLACEHOLDER_RES = "arg_placeholder_res"
        private const val ARG_TAB_TITLE = "arg_tab_title"
        private const val ARG_TYPE_NAME = "arg_type_name"
        private const val ARG_IS_FAVORITE = "arg_is_favorite"
        private const val PAGE_SIZE = 20

        fun newInstance(
            belongType: Int,
            placeholderRes: Int,
            tabTitle: String,
            typeName: String,
            @Suppress("UNUSED_PARAMETER") displayTitle: String,
            isFavorite: Boolean
        ): AiComicMaterialListPageFragment {
            return AiComicMaterialListPageFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_BELONG_TYPE, belongType)
                    putInt(ARG_PLACEHOLDER_RES, placeholderRes)
                    putString(ARG_TAB_TITLE, tabTitle)
                    putString(ARG_TYPE_NAME, typeName)
                    putBoolean(ARG_IS_FAVORITE, isFavorite)
                }
            }
        }
    }

    /** The type page that keeps its sibling pages' favourite flags in step. */
    interface Host {
        fun onFavoriteChanged(sourceFragment: AiComicMaterialListPageFragment, resourceId: String, favorite: Boolean)
    }

    private var belongType = 0
    private var placeholderRes = 0
    private var tabTitle = ""
    /**
     * Sent as "typeid" in the list request.
     */
    private var typeName = ""
    /**
     * Chooses the "1352" favourites list over "1351" and changes how items are loaded, removed and
     * marked as favourites.
     */
    private var isFavoriteMode = false

    private lateinit var rvItems: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var pbLoading: ProgressBar
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var cardAdapter: ResourceLibraryCardAdapter
    private val items = mutableListOf<ResourceLibraryItem>()

    /**
     * Starts empty, so a first updateSearchKeyword("") changes nothing and triggers no load.
     */
    private var keyword = ""
    private var page = 1
    private var isLoading = false
    /**
     * Reset in onViewCreated, so every new view does its own first load on its next resume.
     */
    private var hasLoaded = false
    /** Set while the page is not resumed; the next resume reloads. */
    private var pendingReload = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            belongType = it.getInt(ARG_BELONG_TYPE)
            placeholderRes = it.getInt(ARG_PLACEHOLDER_RES)
            tabTitle = it.getString(ARG_TAB_TITLE).orEmpty()
            typeName = it.getString(ARG_TYPE_NAME).orEmpty()
            isFavoriteMode = it.getBoolean(ARG_IS_FAVORITE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ai_comic_material_list_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvItems = view.findViewById(R.id.rv_library_items)
        tvEmpty = view.findViewById(R.id.tv_empty)
        pbLoading = view.findViewById(R.id.pb_loading)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)

        val spacing = (10 * resources.displayMetrics.density).toInt()
        rvItems.layoutManager = GridLayoutManager(requireContext(), 2)
        rvItems.addItemDecoration(GridSpacingItemDecoration(2, spacing, true, spacing))
        cardAdapter = ResourceLibraryCardAdapter(
            placeholderRes,
            items,
            onResourceClick = { showLibraryPreviewDialog(requireContext(), it.name, it.imageUrl, placeholderRes) },
            onFavoriteClick = { toggleFavorite(it) }
        )
        rvItems.adapter = cardAdapter
        smartRefreshLayout.setOnRefreshListener { requestList(true) }
        smartRefreshLayout.setOnLoadMoreListener { requestList(false) }
        // A recreated view starts empty, so the next resume loads again.
        hasLoaded = false
    }

    override fun onResume() {
        super.onResume()
        // Both the first load and a queued reload go through here; clearing pendingReload prevents
        // a second reload on the next resume.
        if (!hasLoaded || pendingReload) {
            hasLoaded = true
            pendingReload = false
            requestList(true)
        }
    }

    /** Called by the type page for every search change and page switch; reloads only on a new keyword. */
    fun updateSearchKeyword(keyword: String) {
        // An unchanged keyword returns at once, so switching pages does not reload them.
        if (keyword == this.keyword) return
        this.keyword = keyword
        reloadWhenShown()
    }

    /** A favourite changed on a sibling page. */
    fun onExternalFavoriteChanged(resourceId: String, favorite: Boolean) {
        // In favourites mode, a favourite added on another page brings a reload, because its data
        // has to come from the server.
        if (isFavoriteMode) {
            // A new favourite is fetched from the server; a removed one just leaves the list.
            if (favorite) {
                reloadWhenShown()
            } else if (items.removeAll { it.resourceId == resourceId } && view != null) {
                // The list only changes when removeAll actually removed something, and the grid is
                // redrawn only while a view exists.
                cardAdapter.notifyDataSetChanged()
                updateEmpty()
            }
            return
        }
        // In a normal list, every item with this id gets the new flag, even without a view, so the
        // next bind shows the right state.
        items.filter { it.resourceId == resourceId }.forEach { it.isFavorite = favorite }
        if (view != null) cardAdapter.notifyDataSetChanged()
    }

    private fun reloadWhenShown() {
        // A page that is not resumed queues a reload only if it has loaded before. A page that
        // never loaded will do its first load on resume anyway, using the new keyword.
        if (isResumed) requestList(true) else pendingReload = hasLoaded
    }

    private fun requestList(reset: Boolean) {
        val hostActivity = activity ?: return
        if (isLoading) {
            if (reset) smartRefreshLayout.finishRefresh(false) else smartRefreshLayout.finishLoadMore(false)
            return
        }
        // Favourites need a login: the list is cleared, the login hint is shown, both gestures are
        // closed and load-more is switched off. No request is sent and isLoading stays false.
        if (isFavoriteMode && !UserManager.getInstance().isLogin()) {
            items.clear()
            cardAdapter.notifyDataSetChanged()
            updateEmpty("请先登录后查看收藏")
            smartRefreshLayout.finishRefresh(true)
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        isLoading = true
        if (reset) {
            page = 1
            smartRefreshLayout.setNoMoreData(false)
            // Unlike the refresh header, the spinner is shown only when a reset starts with an
            // empty list.
            pbLoading.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
        // gender is always 0 here, because these pages have no gender filter.
        val body = hashMapOf<String, Any>(
            "belongtype" to belongType,
            "page" to page,
            "pagesize" to PAGE_SIZE,
            "keyword" to keyword,
            "typeid" to typeName,
            "gender" to 0
        )
        // The favourites request goes to the same endpoint as the toggle and is told apart by
        // action "list".
        if (isFavoriteMode) body["action"] = "list"
        NetworkRequest.request(hostActivity, if (isFavoriteMode) "1352" else "1351", body, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                isLoading = false
                if (view == null) return
                pbLoading.visibility = View.GONE
                val pageItems = parseList(response)
                if (reset) items.clear()
                items.addAll(pageItems)
                page++
                cardAdapter.notifyDataSetChanged()
                updateEmpty()
                if (reset) smartRefreshLayout.finishRefresh(true) else smartRefreshLayout.finishLoadMore(true)
                // A short page, such as 7 of 20, turns off load-more; a full page keeps it on.
                smartRefreshLayout.setNoMoreData(pageItems.size < PAGE_SIZE)
            }

            // page is not advanced and the items are kept, so the next load-more asks for the same
            // page again.
            override fun onFailed(error: String?) {
                isLoading = false
                if (view == null) return
                pbLoading.visibility = View.GONE
                if (reset) smartRefreshLayout.finishRefresh(false) else smartRefreshLayout.finishLoadMore(false)
                updateEmpty()
                if (!error.isNullOrBlank()) ToastUtils.show(error)
            }
        })
    }

    /**
     * The action comes from the current flag: a favourite sends "cancel" and anything else sends
     * "add". A visitor who is not logged in is sent to the login screen instead.
     */
    private fun toggleFavorite(item: ResourceLibraryItem) {
        val hostActivity = activity ?: return
        if (!UserManager.getInstance().isLogin()) {
            ToastUtils.show("请先登录")
            Utils.goLogin(hostActivity)
            return
        }
        val body = hashMapOf<String, Any>(
            "action" to if (item.isFavorite) "cancel" else "add",
            "resourceid" to item.resourceId,
            "belongtype" to belongType
        )
        NetworkRequest.request(hostActivity, "1352", body, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                // The flag is flipped only after the server succeeds, so a failed request leaves
                // the card as it was.
                val favorite = !item.isFavorite
                item.isFavorite = favorite
                // In favourites mode, an item that is no longer a favourite leaves the list at
                // once.
                if (isFavoriteMode && !favorite) items.remove(item)
                if (view != null) {
                    cardAdapter.notifyDataSetChanged()
                    updateEmpty()
                }
                (parentFragment as? Host)?.onFavoriteChanged(this@AiComicMaterialListPageFragment, item.resourceId, favorite)
            }

            override fun onFailed(error: String?) {
                // Uses a fixed fallback message when the server gives no error text.
                ToastUtils.show(if (error.isNullOrBlank()) "操作失败" else error)
            }
        })
    }

    /**
     * By default the message depends on the mode; for a category page the tab title is appended to
     * it.
     */
    private fun updateEmpty(message: String = if (isFavoriteMode) "暂无收藏" else "暂无$tabTitle") {
        tvEmpty.text = message
        tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun parseList(response: String?): List<ResourceLibraryItem> {
        val result = mutableListOf<ResourceLibraryItem>()
        try {
            val root = JSONObject(response.orEmpty())
            val list = (root.optJSONObject("data") ?: root).optJSONArray("list") ?: JSONArray()
            for (i in 0 until list.length()) {
                val obj = list.optJSONObject(i) ?: continue
                // The id is taken from "id", then "resourceId", then "_id"; entries that have none
                // are dropped.
                val id = obj.optString("id").ifBlank { obj.optString("resourceId") }.ifBlank { obj.optString("_id") }
                if (id.isBlank()) continue
                // "iscollect" may come as a boolean, a number or a string. The value true, the
                // number 1 or the string "1" counts as a favourite; 0, "0" or a missing field does
                // not.
                val collect = obj.opt("iscollect")
                result.add(
                    ResourceLibraryItem(
                        resourceId = id,
                        name = obj.optString("name").ifBlank { obj.optString("resourceName") }.ifBlank { "未命名" },
                        imageUrl = obj.optString("coverurl").ifBlank { obj.optString("coverUrl") },
                        // Every item of the favourites list is a favourite.
                        isFavorite = isFavoriteMode || collect == true || collect?.toString() == "1"
                    )
                )
            }
        } catch (_: Exception) {
        }
        // If parsing throws, the items collected before the error are kept. An empty result ends
        // paging in requestList.
        return result
    }
}
