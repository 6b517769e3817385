/*
 * Loads the filter options for one asset type, then pages through the matching library items into
 * a two-column grid and reports a tapped item to the hosting activity. onLazyLoad fetches the
 * "1350" filters first. Its success and failure paths both parse them (falling back to defaults),
 * bind the gender and category chips and start the first "1351" page, so the list request always
 * follows filter setup. requestList serves the first load, filter changes, pull-to-refresh and
 * load-more; isLoading keeps one list request in flight and page holds the next page to ask for.
 * After each page the highlight is read back from the host, so it survives list rebuilds.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.adapter.AiComicConfigImageAdapter
import com.bl.twd.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.bl.twd.aiui.aicomic.model.AiComicConfigImageItem
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * The library tab of the asset config page: the role/scene/prop library ("1350" filters, "1351"
 * list) as a selectable grid. The chosen item goes to the host and becomes the asset image on save.
 */
class AiComicConfigLibraryFragment : LazyLoadFragment() {

    /**
     * Implemented by the hosting activity and resolved through the host property on each use. If
     * the activity does not implement it, a tap still highlights the item in the grid but nothing
     * is reported.
     */
    interface Host {
        fun onConfigLibraryItemSelected(item: AiComicConfigImageItem)

        /** Lets the grid restore the highlight after it is rebuilt. */
        fun getSelectedLibraryItemId(): String
    }

    companion object {
        private const val ARG_ASSET_TYPE = "arg_asset_type"
        private const val ARG_PLACEHOLDER_RES = "arg_placeholder_res"
        private const val ARG_SHOW_GENDER = "arg_show_gender"
        /**
         * Sent as pagesize and also used to detect the last page: a page shorter than this turns
         * load-more off.
         */
        private const val PAGE_SIZE = 20

        /**
         * The values travel in the arguments Bundle so they are still there when the system
         * recreates the fragment; onCreate reads them back with the same keys.
         */
        fun newInstance(assetType: Int, placeholderRes: Int, showGenderFilters: Boolean): AiComicConfigLibraryFragment {
            return AiComicConfigLibraryFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ASSET_TYPE, assetType)
                    putInt(ARG_PLACEHOLDER_RES, placeholderRes)
                    putBoolean(ARG_SHOW_GENDER, showGenderFilters)
                }
            }
        }
    }

    /**
     * Defaults match the getInt fallbacks in onCreate; assetType is sent as belongtype in both
     * requests.
     */
    private var assetType = 1
    private var placeholderRes = 0
    private var showGenderFilters = false

    private lateinit var rvGender: RecyclerView
    private lateinit var rvCategory: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var pbLoading: ProgressBar
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var imageAdapter: AiComicConfigImageAdapter

    /**
     * Filled only by parseFilters, which clears both lists first and never leaves either one
     * empty.
     */
    private val genderOptions = mutableListOf<ResourceGenderItem>()
    private val categoryOptions = mutableListOf<ResourceTabItem>()
    private val items = mutableListOf<AiComicConfigImageItem>()
    /**
     * A gender value from parseFilters, 0 for the first chip. It is sent only when
     * showGenderFilters is true; otherwise 0 goes to the server.
     */
    private var selectedGender = 0
    /**
     * Reset to the first category's id every time filters are parsed; it is an empty string when
     * only the fallback category exists.
     */
    private var selectedCategoryId = ""
    /**
     * One-based page for the next request. It is set to 1 on a reset and incremented after each
     * successful page, so after pages 1 and 2 have loaded it holds 3.
     */
    private var page = 1
    private var isLoading = false

    /**
     * Read on every access rather than cached, so it is null while the fragment has no activity.
     */
    private val host: Host?
        get() = activity as? Host

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            assetType = it.getInt(ARG_ASSET_TYPE, 1)
            placeholderRes = it.getInt(ARG_PLACEHOLDER_RES)
            showGenderFilters = it.getBoolean(ARG_SHOW_GENDER)
        }
    }

    // Same page layout as the library screens, without their search bar.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ai_comic_resource_library_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ll_search).visibility = View.GONE
        rvGender = view.findViewById(R.id.rv_gender)
        rvCategory = view.findViewById(R.id.rv_category)
        val rvItems = view.findViewById<RecyclerView>(R.id.rv_library_items)
        tvEmpty = view.findViewById(R.id.tv_empty)
        pbLoading = view.findViewById(R.id.pb_loading)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)

        // 10dp in pixels, truncated by toInt: on a 2.75-density screen, 10 × 2.75 = 27.5 becomes
        // 27 px.
        val spacing = (10 * resources.displayMetrics.density).toInt()
        rvCategory.layoutManager = LinearLayoutManager(requireContext())
        // The gender row is hidden when not requested, but its adapter is still bound by
        // bindFilters.
        rvGender.visibility = if (showGenderFilters) View.VISIBLE else View.GONE
        rvGender.layoutManager = GridLayoutManager(requireContext(), 3)
        rvItems.layoutManager = GridLayoutManager(requireContext(), 2)
        rvItems.addItemDecoration(GridSpacingItemDecoration(2, spacing, true, spacing))
        // A click marks the item in the grid before telling the host, so the highlight shows even
        // without a host.
        imageAdapter = AiComicConfigImageAdapter(
            items = items,
            placeholderRes = placeholderRes,
            isBatchMode = false,
            onItemClick = { item ->
                imageAdapter.setSelectedItemId(item.id)
                host?.onConfigLibraryItemSelected(item)
            }
        )
        rvItems.adapter = imageAdapter
        // Pull-to-refresh restarts from page 1; load-more asks for the next page with the same
        // filters.
        smartRefreshLayout.setOnRefreshListener { requestList(true) }
        smartRefreshLayout.setOnLoadMoreListener { requestList(false) }
    }

    override fun onLazyLoad() {
        val hostActivity = activity ?: return
        // Shown while the filters load; requestList then keeps it only if the list is still empty.
        pbLoading.visibility = View.VISIBLE
        NetworkRequest.request(hostActivity, "1350", hashMapOf<String, Any>("belongtype" to assetType), object : ResponseCallback {
            override fun onSuccess(response: String?) {
                // The callbacks can arrive after onDestroyView, so they do nothing once the view
                // is gone.
                if (view == null) return
                parseFilters(response)
                bindFilters()
                requestList(true)
            }

            // The list still loads, with the single "全部" category.
            override fun onFailed(error: String?) {
                if (view == null) return
                // A null response cannot be parsed, so the defaults apply: three gender chips and
                // one category with an empty id.
                parseFilters(null)
                bindFilters()
                requestList(true)
                if (!error.isNullOrBlank()) ToastUtils.show(error)
            }
        })
    }

    /**
     * Replaces both filter adapters with new ones built from the current selections, so every
     * selection change redraws all chips. A click on the chip already selected is ignored; any
     * other click stores the new value, redraws the chips and reloads from page 1.
     */
    private fun bindFilters() {
        rvGender.adapter = ResourceGenderAdapter(genderOptions, selectedGender) { item ->
            if (item.value == selectedGender) return@ResourceGenderAdapter
            selectedGender = item.value
            bindFilters()
            requestList(true)
        }
        rvCategory.adapter = ResourceTabAdapter(categoryOptions, selectedCategoryId) { item ->
            if (item.typeId == selectedCategoryId) return@ResourceTabAdapter
            selectedCategoryId = item.typeId
            bindFilters()
            requestList(true)
        }
    }

    /**
     * With reset true, loading starts from page 1 and the items are replaced; with reset false,
     * the next page is appended.
     */
    private fun requestList(reset: Boolean) {
        val hostActivity = activity ?: return
        // A request is already running, so this one is dropped. The refresh or load-more gesture
        // that asked for it is still closed as failed, so its header does not stay open.
        if (isLoading) {
            if (reset) smartRefreshLayout.finishRefresh(false) else smartRefreshLayout.finishLoadMore(false)
            return
        }
        isLoading = true
        if (reset) {
            page = 1
            // Re-enables load-more after an earlier short page had switched it off.
            smartRefreshLayout.setNoMoreData(false)
        }
        // The spinner is only for a first fill of an empty list; a refresh over existing items
        // shows the pull header instead.
        pbLoading.visibility = if (reset && items.isEmpty()) View.VISIBLE else View.GONE
        // keyword is always empty because this tab has no search box.
        val body = hashMapOf<String, Any>(
            "belongtype" to assetType,
            "page" to page,
            "pagesize" to PAGE_SIZE,
            "keyword" to "",
            "typeid" to selectedCategoryId,
            "gender" to if (showGenderFilters) selectedGender else 0
        )
        NetworkRequest.request(hostActivity, "1351", body, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                // Cleared before the view check so that a destroyed view cannot leave isLoading
                // stuck at true.
                isLoading = false
                if (view == null) return
                pbLoading.visibility = View.GONE
                val pageItems = parseList(response)
                if (reset) items.clear()
                items.addAll(pageItems)
                page++
                imageAdapter.setSelectedItemId(host?.getSelectedLibraryItemId().orEmpty())
                showEmpty()
                if (reset) smartRefreshLayout.finishRefresh(true) else smartRefreshLayout.finishLoadMore(true)
                // A short page, say 13 of 20, ends paging. An exactly full last page leaves
                // load-more on; the next request then returns an empty page, which turns it off.
                smartRefreshLayout.setNoMoreData(pageItems.size < PAGE_SIZE)
            }

            // page is not advanced and the items are kept, so the next load-more asks for the same
            // page again.
            override fun onFailed(error: String?) {
                isLoading = false
                if (view == null) return
                pbLoading.visibility = View.GONE
                if (reset) smartRefreshLayout.finishRefresh(false) else smartRefreshLayout.finishLoadMore(false)
                showEmpty()
                if (!error.isNullOrBlank()) ToastUtils.show(error)
            }
        })
    }

    private fun showEmpty() {
        tvEmpty.text = "暂无数据"
        tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /** genders: names whose index is the gender value; types/categories: {typeid, name} or plain names. */
    private fun parseFilters(response: String?) {
        // Cleared up front so that a failed or malformed response falls through to the defaults
        // below.
        genderOptions.clear()
        categoryOptions.clear()
        try {
            val root = JSONObject(response.orEmpty())
            // Accepts the fields both inside a "data" object and at the top level.
            val data = root.optJSONObject("data") ?: root
            val genders = data.optJSONArray("genders") ?: JSONArray()
            for (i in 0 until genders.length()) {
                val name = genders.optString(i)
                // The gender value is the array index, not the chip's position. With genders
                // ["全部", "", "女性"], the blank entry is skipped and the two chips carry the values
                // 0 and 2.
                if (name.isNotBlank()) genderOptions.add(ResourceGenderItem(name, i, genderIcon(i)))
            }
            // "types" is used when present; otherwise "categories".
            val types = data.optJSONArray("types") ?: data.optJSONArray("categories") ?: JSONArray()
            for (i in 0 until types.length()) {
                // A string entry becomes both the id and the name; an object without a name is
                // skipped, and entries of any other kind are ignored.
                when (val type = types.opt(i)) {
                    is JSONObject -> if (type.optString("name").isNotBlank()) {
                        categoryOptions.add(ResourceTabItem(type.optString("typeid"), type.optString("name")))
                    }
                    is String -> if (type.isNotBlank()) categoryOptions.add(ResourceTabItem(type, type))
                }
            }
        } catch (_: Exception) {
        }
        // The fallback chips get the values 0, 1 and 2, which match the icons chosen by
        // genderIcon.
        if (genderOptions.isEmpty()) {
            listOf("全部", "男性", "女性").forEachIndexed { i, name -> genderOptions.add(ResourceGenderItem(name, i, genderIcon(i))) }
        }
        if (categoryOptions.isEmpty()) categoryOptions.add(ResourceTabItem("", "全部"))
        // The first category is the "all" one.
        selectedCategoryId = categoryOptions[0].typeId
    }

    /**
     * Any value other than 1 or 2, including values above 2 sent by the server, gets the "all"
     * icon.
     */
    private fun genderIcon(value: Int) = when (value) {
        1 -> R.drawable.ai_comic_library_gender_male
        2 -> R.drawable.ai_comic_library_gender_female
        else -> R.drawable.ai_comic_library_gender_all
    }

    private fun parseList(response: String?): List<AiComicConfigImageItem> {
        val result = mutableListOf<AiComicConfigImageItem>()
        try {
            val root = JSONObject(response.orEmpty())
            // Takes the list from "data.list" or from a top-level "list"; a missing list yields no
            // items.
            val list = (root.optJSONObject("data") ?: root).optJSONArray("list") ?: JSONArray()
            for (i in 0 until list.length()) {
                val obj = list.optJSONObject(i) ?: continue
                // The id is taken from "id", then "resourceId", then "_id". Entries that have none
                // of them are dropped, because selection is matched by id.
                val id = obj.optString("id").ifBlank { obj.optString("resourceId") }.ifBlank { obj.optString("_id") }
                if (id.isBlank()) continue
                result.add(
                    AiComicConfigImageItem(
                        id,
                        obj.optString("name").ifBlank { "未命名" },
                        obj.optString("coverurl").ifBlank { obj.optString("coverUrl") },
                        obj.optString("prompt")
                    )
                )
            }
        } catch (_: Exception) {
        }
        // If parsing throws, the items collected before the error are kept. An unparsable response
        // yields an empty list, which requestList treats as a short page, so paging ends.
        return result
    }
}
