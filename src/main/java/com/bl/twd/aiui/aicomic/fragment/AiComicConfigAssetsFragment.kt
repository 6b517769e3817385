/*
 * Shows a two-level grid for picking a comic asset: a folder list first, then the assets of one
 * folder, filtered to the asset type given in the arguments. The folder path runs
 * requestAssetFolders, parseFolderList, folderItems, then bindFolderList. Tapping a folder runs
 * requestAssets, parseAssets, items, then bindAssetList. Tapping an asset highlights it and
 * reports it to the Host activity. showingAssetDetail and currentLibraryScriptId record which
 * level and folder are open, and they steer pull-to-refresh and goBackToFolderList. The views are
 * bound in onViewCreated and must exist before any network callback touches them.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.adapter.AiComicConfigImageAdapter
import com.bl.twd.aiui.aicomic.adapter.AssetGridAdapter
import com.bl.twd.aiui.aicomic.adapter.AssetGridItem
import com.bl.twd.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.bl.twd.aiui.aicomic.model.AiComicConfigImageItem
import com.bl.twd.network.bean.ComicAsset
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * Built through newInstance; without arguments, onCreate falls back to asset type 1, a blank
 * script id and placeholder 0.
 */
class AiComicConfigAssetsFragment : LazyLoadFragment() {

    /**
     * Callbacks the hosting activity implements; if the activity does not implement them, host is
     * null and every call is skipped.
     */
    interface Host {
        fun onConfigAssetSelectionCleared()

        fun onConfigAssetItemSelected(item: AiComicConfigImageItem)

        fun onConfigAssetNavigationChanged(canGoBack: Boolean)

        /**
         * Read after each asset load so the new adapter can highlight the item the activity still
         * holds as selected.
         */
        fun getSelectedAssetItemId(): String
    }

    private lateinit var rvItems: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var pbLoading: ProgressBar
    private lateinit var smartRefreshLayout: SmartRefreshLayout

    /**
     * Only 1, 2 and 3 are honoured; currentAssetType maps any other value to 1.
     */
    private var assetType: Int = 1
    /**
     * When blank, the current-work entry is left out of the folder list.
     */
    private var scriptId: String = ""
    private var placeholderRes: Int = 0
    /**
     * Decides what pull-to-refresh reloads and whether goBackToFolderList has anything to do.
     */
    private var showingAssetDetail: Boolean = false

    /**
     * Cached so that going back from the asset level rebinds the folders without a new request.
     */
    private val folderItems = mutableListOf<AssetGridItem>()
    private val items = mutableListOf<AiComicConfigImageItem>()
    /**
     * Non-null only while the asset level is bound; bindFolderList nulls it.
     */
    private var imageAdapter: AiComicConfigImageAdapter? = null
    /**
     * Blank at folder level and after a failed or empty load, so the next tap on any folder counts
     * as a new selection.
     */
    private var currentLibraryScriptId: String = ""

    private val host: Host?
        get() = activity as? Host

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments exist but lack the key, getInt gives 0, which currentAssetType then treats
        // as 1.
        assetType = arguments?.getInt(ARG_ASSET_TYPE) ?: 1
        scriptId = arguments?.getString(ARG_SCRIPT_ID).orEmpty()
        placeholderRes = arguments?.getInt(ARG_PLACEHOLDER_RES) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ai_comic_config_assets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvItems = view.findViewById(R.id.rv_items)
        tvEmpty = view.findViewById(R.id.tv_empty)
        pbLoading = view.findViewById(R.id.pb_loading)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh reloads whichever level is currently shown
            if (showingAssetDetail) {
                // The current-work wording is used only when the open folder is the work's own id.
                val emptyMessage =
                    if (currentLibraryScriptId == scriptId && scriptId.isNotBlank()) {
                        "本作品暂无${currentAssetLabel()}资产"
                    } else {
                        "该作品暂无${currentAssetLabel()}资产"
                    }
                // After a failed refresh this id is blank, so requestAssets only ends the refresh
                // and the stale list stays on screen.
                requestAssets(currentLibraryScriptId, emptyMessage)
            } else {
                requestAssetFolders()
            }
        }
        rvItems.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT)
        // Adds the spacing decoration only once, so repeated setup never doubles the gaps.
        if (rvItems.itemDecorationCount == 0) {
            rvItems.addItemDecoration(
                GridSpacingItemDecoration(
                    SPAN_COUNT,
                    dip(SPAN_HORIZONTAL_DP),
                    true,
                    dip(SPAN_BOTTOM_DP)
                )
            )
        }
        // Keeps the empty text hidden until the first response is bound.
        updateEmpty(false)
    }

    /**
     * The first folder request waits for the lazy-load hook rather than running in onViewCreated.
     */
    override fun onLazyLoad() {
        requestAssetFolders()
    }

    /**
     * Returns true when it left the asset level, so the caller can consume a back press. It
     * rebinds the cached folders without making a request.
     */
    fun goBackToFolderList(): Boolean {
        if (!showingAssetDetail) {
            return false
        }
        bindFolderList()
        return true
    }

    private fun requestAssetFolders() {
        // The view fields and the activity are needed, so a call made while detached is dropped.
        if (!isAdded) {
            return
        }
        val activity = activity ?: return
        showLoading(true)
        // Always asks for the first page of up to 50 folders; load-more is disabled, so no later
        // page is fetched.
        val params = HashMap<String, Any>().apply {
            put("pageNum", 1)
            put("pageSize", 50)
            put("statusList", "3,4,5,6,7,8,9,10,11,12")
        }

        NetworkRequest.send(
            activity,
            "13212",
            params,
            object : ResponseCallback {
                override fun onSuccess(response: String?) {
                    if (!isAdded) return
                    showLoading(false)
                    smartRefreshLayout.finishRefresh(true)
                    // Replaces rather than appends, so a refresh never duplicates folders.
                    folderItems.clear()
                    folderItems.addAll(parseFolderList(response))
                    bindFolderList()
                }

                override fun onFailed(msg: String?) {
                    if (!isAdded) return
                    showLoading(false)
                    smartRefreshLayout.finishRefresh(false)
                    // On failure the cache is emptied; only the current-work entry, if present,
                    // remains visible.
                    folderItems.clear()
                    bindFolderList()
                    if (!msg.isNullOrBlank()) {
                        ToastUtils.show(msg)
                    }
                }
            }
        )
    }

    private fun requestAssets(targetScriptId: String, emptyMessage: String) {
        if (!isAdded || targetScriptId.isNullOrBlank()) {
            // A pull-to-refresh with no library to load still ends.
            if (isAdded) smartRefreshLayout.finishRefresh(false)
            return
        }
        val activity = activity ?: return
        // Compared before overwriting, so only a different folder clears the host's selection. For
        // example, if you pick an item in folder A and pull to refresh, the ids match and the
        // selection survives to be highlighted again.
        val isNewFolderSelection = currentLibraryScriptId != targetScriptId
        currentLibraryScriptId = targetScriptId
        if (isNewFolderSelection) {
            host?.onConfigAssetSelectionCleared()
        }
        showLoading(true)
        NetworkRequest.send(
            activity,
            "13232",
            buildAssetRequestParams(targetScriptId),
            object : ResponseCallback {
                override fun onSuccess(response: String?) {
                    if (!isAdded) return
                    showLoading(false)
                    smartRefreshLayout.finishRefresh(true)
                    val parsedItems = parseAssets(response)
                    // With no assets, the previous level stays on screen and only a toast appears;
                    // clearing the id makes the next tap treated as a new folder.
                    if (parsedItems.isEmpty()) {
                        currentLibraryScriptId = ""
                        ToastUtils.show(emptyMessage)
                        return
                    }
                    items.clear()
                    items.addAll(parsedItems)
                    bindAssetList()
                    // Applied after binding because a fresh adapter starts with no selection.
                    imageAdapter?.setSelectedItemId(
                        host?.getSelectedAssetItemId().orEmpty()
                    )
                }

                override fun onFailed(msg: String?) {
                    if (!isAdded) return
                    showLoading(false)
                    smartRefreshLayout.finishRefresh(false)
                    // Clearing the id means a later refresh of this level only ends the refresh
                    // without a request.
                    currentLibraryScriptId = ""
                    if (!msg.isNullOrBlank()) {
                        ToastUtils.show(msg)
                    }
                }
            }
        )
    }

    /**
     * Every switch to folders resets the host: the selection is cleared and back navigation is
     * reported as unavailable.
     */
    private fun bindFolderList() {
        showingAssetDetail = false
        currentLibraryScriptId = ""
        host?.onConfigAssetSelectionCleared()
        host?.onConfigAssetNavigationChanged(false)
        imageAdapter = null
        tvEmpty.text = "暂无资产库"
        val displayItems = buildFolderDisplayItems()
        rvItems.adapter = AssetGridAdapter(
            items = displayItems,
            isBatchMode = false,
            showStatusTag = true,
            onItemClick = { item ->
                if (item.id == CURRENT_WORK_ID) {
                    if (scriptId.isBlank()) {
                        ToastUtils.show("未获取到当前作品ID")
                    } else {
                        requestAssets(scriptId, "本作品暂无${currentAssetLabel()}资产")
                    }
                } else {
                    requestAssets(item.id, "该作品暂无${currentAssetLabel()}资产")
                }
            }
        )
        updateEmpty(displayItems.isEmpty())
    }

    /**
     * The current-work entry goes first and only when scriptId is set, so this list can be
     * non-empty even when no folders loaded.
     */
    private fun buildFolderDisplayItems(): List<AssetGridItem> {
        val result = mutableListOf<AssetGridItem>()
        // Entry for the work being edited, shown ahead of the loaded folders
        if (scriptId.isNotBlank()) {
            result.add(
                AssetGridItem(
                    id = CURRENT_WORK_ID,
                    name = "本作品资产",
                    subtitle = "当前作品的${currentAssetLabel()}",
                    imageUrl = ""
                )
            )
        }
        result.addAll(folderItems)
        return result
    }

    /**
     * Shares the items list, which requestAssets clears and refills before each new adapter is
     * built.
     */
    private fun bindAssetList() {
        showingAssetDetail = true
        host?.onConfigAssetNavigationChanged(true)
        tvEmpty.text = "暂无资产"
        imageAdapter = AiComicConfigImageAdapter(
            items = items,
            placeholderRes = placeholderRes,
            isBatchMode = false,
            onItemClick = { item ->
                imageAdapter?.setSelectedItemId(
                    item.id
                )
                host?.onConfigAssetItemSelected(item)
            }
        )
        rvItems.adapter = imageAdapter
        updateEmpty(items.isEmpty())
    }

    /**
     * assetType is sent blank; parseAssets filters by type on the client by choosing one array
     * from the response.
     */
    private fun buildAssetRequestParams(targetScriptId: String): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("scriptId", targetScriptId)
            put("assetType", "")
            put("status", 3)
        }
    }

    private fun parseAssets(response: String?): List<AiComicConfigImageItem> {
        if (response.isNullOrBlank()) {
            return emptyList()
        }
        return try {
            val root = JSONObject(response)
            // Accepts both a wrapped data object and a bare root.
            val dataObj = root.optJSONObject("data") ?: root
            // Type 1 reads characters, 2 reads scenes and 3 reads props; a missing array becomes
            // empty instead of failing.
            val assetsArray = when (currentAssetType()) {
                1 -> dataObj.optJSONArray("characters")
                2 -> dataObj.optJSONArray("scenes")
                3 -> dataObj.optJSONArray("props")
                else -> null
            } ?: JSONArray()
            val dest = mutableListOf<AiComicConfigImageItem>()
            for (index in 0 until assetsArray.length()) {
                val json = assetsArray.optJSONObject(index) ?: continue
                // The affirmed image wins; assetUrl is used only when it is blank or the literal
                // text null.
                val imageUrl = json.optSafeString("affirmAssetImg").ifBlank {
                    json.optSafeString("assetUrl")
                }
                val asset = ComicAsset(
                    id = json.optSafeString("id"),
                    assetName = json.optSafeString("assetName"),
                    assetAlias = json.optSafeString("assetAlias"),
                    assetPrompt = json.optSafeString("assetPrompt"),
                    assetUrl = imageUrl,
                    assetType = json.optInt("assetType", currentAssetType()),
                    status = json.optInt("status", 3)
                )
                // Items without an id are dropped because selection and de-duplication both key on
                // it.
                if (asset.id.isNullOrBlank()) {
                    continue
                }
                dest.add(
                    AiComicConfigImageItem(
                        id = asset.id,
                        label = asset.assetName.takeIf { it.isNotBlank() } ?: "未命名",
                        imageUrl = imageUrl,
                        prompt = asset.assetPrompt.orEmpty(),
                        asset = asset
                    )
                )
            }
            // Keeps the first occurrence of each id: ids a, b, a become a, b.
            val distinct = mutableSetOf<String>()
            dest.filter { distinct.add(it.id) }
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun parseFolderList(response: String?): List<AssetGridItem> {
        if (response.isNullOrBlank()) {
            return emptyList()
        }
        val array = findListArray(response) ?: return emptyList()
        val dest = mutableListOf<AssetGridItem>()
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            // Prefers scriptId over id, since this id is later sent as scriptId in the asset
            // request.
            val recordId = item.optString("scriptId").ifBlank { item.optString("id") }
            if (recordId.isBlank()) {
                continue
            }
            // Falls back through three keys, then to a fixed placeholder name.
            val folderName = item.optString("scriptName")
                .ifBlank { item.optString("assetName") }
                .ifBlank { item.optString("name") }
                .ifBlank { "未命名" }
            // The creation time is preferred; the update time is used only when it is blank.
            val rawDate = item.optString("createTime").ifBlank { item.optString("updateTime") }
            dest.add(
                AssetGridItem(
                    id = recordId,
                    name = folderName,
                    subtitle = normalizeDate(rawDate),
                    imageUrl = item.optSafeString("assetUrl")
                )
            )
        }
        return dest
    }

    // Keeps only the date part, with dots as separators
    private fun normalizeDate(raw: String): String {
        if (raw.isBlank()) {
            return ""
        }
        return raw.replace("-", ".").substringBefore(" ")
    }

    /**
     * Parsing and labels both go through this, so an out-of-range argument acts as type 1
     * everywhere.
     */
    private fun currentAssetType(): Int {
        return when (assetType) {
            1, 2, 3 -> assetType
            else -> 1
        }
    }

    private fun currentAssetLabel(): String {
        return when (currentAssetType()) {
            1 -> "角色"
            2 -> "场景"
            3 -> "道具"
            else -> "资产"
        }
    }

    /**
     * An object is searched for list, records, rows, then data, in that order; the first array
     * found wins.
     */
    private fun resolveArray(node: Any?): JSONArray? {
        return when (node) {
            is JSONArray -> node
            is JSONObject -> node.optJSONArray("list")
                ?: node.optJSONArray("records")
                ?: node.optJSONArray("rows")
                ?: node.optJSONArray("data")
            else -> null
        }
    }

    /**
     * Tries the data node, then a top-level list, then the root. Text that is not an object is
     * parsed as a bare array, and anything else gives null.
     */
    private fun findListArray(response: String?): JSONArray? {
        return try {
            val root = JSONObject(response.orEmpty())
            resolveArray(root.opt("data"))
                ?: resolveArray(root.opt("list"))
                ?: resolveArray(root)
        } catch (_: Exception) {
            try {
                JSONArray(response.orEmpty())
            } catch (_: Exception) {
                null
            }
        }
    }

    // Treats a literal "null" value as missing
    private fun JSONObject.optSafeString(key: String, fallback: String = ""): String {
        // optString renders a JSON null as the text null, which this check turns back into the
        // fallback.
        val value = optString(key, fallback)
        return if (value.trim().equals("null", ignoreCase = true)) {
            fallback
        } else {
            value
        }
    }

    private fun showLoading(show: Boolean) {
        pbLoading.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun updateEmpty(show: Boolean) {
        tvEmpty.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Converts dp to pixels with truncation: 8 dp at density 2.75 gives 22 px.
     */
    private fun dip(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    companion object {
        /**
         * Marks the current-work entry; a parsed folder id equal to it would be routed as the
         * current work.
         */
        private const val CURRENT_WORK_ID = "__current_work__"
        private const val ARG_ASSET_TYPE = "arg_asset_type"
        private const val ARG_SCRIPT_ID = "arg_script_id"
        private const val ARG_PLACEHOLDER_RES = "arg_placeholder_res"
        private const val SPAN_COUNT = 2
        private const val SPAN_HORIZONTAL_DP = 8
        private const val SPAN_BOTTOM_DP = 8

        /**
         * Supplies the three arguments that onCreate reads.
         */
        fun newInstance(
            assetType: Int,
            scriptId: String,
            placeholderRes: Int
        ): AiComicConfigAssetsFragment {
            return AiComicConfigAssetsFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ASSET_TYPE, assetType)
                    putString(ARG_SCRIPT_ID, scriptId)
                    putInt(ARG_PLACEHOLDER_RES, placeholderRes)
                }
            }
        }
    }
}
