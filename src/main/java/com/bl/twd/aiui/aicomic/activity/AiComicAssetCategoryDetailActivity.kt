/*
 * Shows one script's assets in a three-column grid split into three tabs, all filled from a single
 * 13232 request. The reply is parsed into pages, one list per entry in KEYS. selectTab copies the
 * chosen page into shownItems, which the grid's adapter holds, and rewrites every tab label with
 * its count. initView shows tab 0 empty first and then sends the request. Its success reparses and
 * reselects currentTab, so a tab picked during loading keeps its place.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.adapter.AssetGridAdapter
import com.bl.twd.aiui.aicomic.adapter.AssetGridItem
import com.bl.twd.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.bl.twd.aiui.aicomic.fragment.showLibraryPreviewDialog
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.hjq.toast.ToastUtils
import org.json.JSONObject

/**
 * The assets of one work (asset folder): its confirmed roles, scenes and props ("13232") in three
 * tabs. Tapping an asset previews its image.
 */
class AiComicAssetCategoryDetailActivity : BaseActivity() {

    /**
     * LABELS, KEYS, pages and the three tab views in initView share one index order: 0 roles, 1
     * scenes, 2 props.
     */
    companion object {
        private const val EXTRA_SCRIPT_ID = "extra_script_id"
        private const val EXTRA_TITLE = "extra_title"
        private val LABELS = listOf("角色", "场景", "道具")
        private val KEYS = listOf("characters", "scenes", "props")

        fun open(context: Context, scriptId: String, title: String) {
            context.startActivity(
                Intent(context, AiComicAssetCategoryDetailActivity::class.java)
                    .putExtra(EXTRA_SCRIPT_ID, scriptId)
                    .putExtra(EXTRA_TITLE, title)
            )
        }
    }

    private lateinit var tabs: List<TextView>
    private lateinit var rvAssets: RecyclerView
    private lateinit var tvEmpty: TextView
    private val pages = List(3) { mutableListOf<AssetGridItem>() }
    /** The list the grid shows: a copy of the current tab's page. */
    private val shownItems = mutableListOf<AssetGridItem>()
    private var currentTab = 0

    override fun setLayout(): Int = R.layout.activity_ai_comic_asset_category_detail

    override fun initView() {
        applyImmersionBar(findViewById(R.id.rl_title))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        tabs = listOf(R.id.tv_tab_role, R.id.tv_tab_scene, R.id.tv_tab_prop).map { findViewById(it) }
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        rvAssets = findViewById(R.id.rv_assets)
        tvEmpty = findViewById(R.id.tv_empty)

        // 10 dp in pixels, used for both the gaps and the edges; at density 2.0 it is 20 px.
        val spacing = (10 * resources.displayMetrics.density).toInt()
        rvAssets.layoutManager = GridLayoutManager(this, 3)
        rvAssets.addItemDecoration(GridSpacingItemDecoration(3, spacing, true, spacing))
        rvAssets.adapter = AssetGridAdapter(
            list = shownItems,
            squareImage = true,
            showDelete = false,
            onContentClick = { item ->
                showLibraryPreviewDialog(this, item.name, item.imageUrl, R.mipmap.ic_ai_comic_asset_folder)
            },
            onDeleteClick = {}
        )
        selectTab(0)
        requestAssets(intent.getStringExtra(EXTRA_SCRIPT_ID).orEmpty())
    }

    private fun selectTab(index: Int) {
        currentTab = index
        // All three labels are rewritten on each call, so their counts follow pages after a
        // reload; a scene page of 4 reads 场景(4). Only the chosen tab gets the highlight color and
        // fake bold.
        tabs.forEachIndexed { i, tab ->
            tab.text = "${LABELS[i]}(${pages[i].size})"
            tab.setTextColor(if (i == index) 0xFF9686FF.toInt() else 0xFF747A90.toInt())
            tab.paint.isFakeBoldText = i == index
        }
        // The adapter was built over shownItems, so that list is cleared and refilled in place;
        // assigning a new list would never reach the adapter.
        shownItems.clear()
        shownItems.addAll(pages[index])
        rvAssets.adapter?.notifyDataSetChanged()
        tvEmpty.text = "暂无${LABELS[index]}资产"
        tvEmpty.visibility = if (shownItems.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun requestAssets(scriptId: String) {
        // A blank id ends here with a toast, and every tab stays empty.
        if (scriptId.isBlank()) {
            ToastUtils.show("作品ID为空")
            return
        }
        showDialog("加载中...")
        val params = hashMapOf<String, Any>("scriptId" to scriptId, "assetType" to "", "status" to 3)
        NetworkRequest.request(this, "13232", params, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                parseAssets(response)
                selectTab(currentTab)
            }

            override fun onFailed(error: String?) {
                dismissDialog()
                if (!error.isNullOrBlank()) ToastUtils.show(error)
            }
        })
    }

    private fun parseAssets(response: String?) {
        // A parse error stops filling where it happens: pages already read keep their new items,
        // and the rest keep what they had or stay cleared.
        try {
            val root = JSONObject(response.orEmpty())
            // The asset arrays are read from the "data" object when the reply has one, and from
            // the root otherwise.
            val data = root.optJSONObject("data") ?: root
            KEYS.forEachIndexed { index, key ->
                pages[index].clear()
                // Each page is cleared before its key is read, so a key missing from the reply
                // leaves that tab empty rather than showing older items.
                val array = data.optJSONArray(key) ?: return@forEachIndexed
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i) ?: continue
                    val id = obj.optString("id")
                    // Entries without an id are dropped. A blank name shows as 未命名, and the image
                    // falls back from affirmAssetImg to assetUrl.
                    if (id.isBlank()) continue
                    pages[index].add(
                        AssetGridItem(
                            id = id,
                            name = obj.optString("assetName").ifBlank { "未命名" },
                            subtitle = obj.optString("assetAlias"),
                            imageUrl = obj.optString("affirmAssetImg").ifBlank { obj.optString("assetUrl") }
                        )
                    )
                }
            }
        } catch (_: Exception) {
        }
    }
}
