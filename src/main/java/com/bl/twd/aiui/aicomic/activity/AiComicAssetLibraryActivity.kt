/*
 * Shows a two-column grid of asset folders fetched from the server, lets the user open a folder's
 * detail page or delete it after a confirmation, and forwards straight to the detail page when
 * started with a script id. initView reads the intent, sets up the grid and calls
 * requestFolderList. Each request callback rewrites the shared folderList and then calls
 * bindTotalFolders, which builds a fresh adapter over that list and toggles the empty label.
 * parseFolderList and the companion helpers turn a response of loosely known shape into grid
 * items, trying several key names in a fixed order.
 */
package com.bl.twd.aiui.aicomic.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.adapter.AssetGridAdapter
import com.bl.twd.aiui.aicomic.adapter.AssetGridItem
import com.bl.twd.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.bl.twd.aiui.aicomic.repository.DialogHelper
import com.bumptech.glide.Glide
import com.hjq.toast.ToastUtils
import org.json.JSONArray
import org.json.JSONObject

class AiComicAssetLibraryActivity : BaseActivity() {
    private lateinit var tvTitle: TextView
    private lateinit var rvContent: RecyclerView
    private lateinit var tvEmpty: TextView

    /**
     * The single source for the grid; it is changed in place and the adapter is rebuilt after each
     * change rather than notified.
     */
    private val folderList = mutableListOf<AssetGridItem>()
    private var entryScriptId: String = ""
    private var entryTitle: String = ""

    override fun initView() {
        applyImmersionBar(findViewById(R.id.status_bar_view))

        // Missing extras become empty strings, so the blank check below treats an absent id and an
        // empty id the same.
        entryScriptId = intent.getStringExtra(EXTRA_SCRIPT_ID).orEmpty()
        entryTitle = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        // A given script id skips the library and opens its detail page directly
        if (entryScriptId.isNotBlank()) {
            AiComicAssetCategoryDetailActivity.open(this, entryScriptId, entryTitle.ifBlank { "资产详情" })
            // Returning here skips the findViewById calls, so the lateinit views stay unset on
            // this path and nothing after it may touch them.
            finish()
            return
        }

        tvTitle = findViewById(R.id.tv_title)
        rvContent = findViewById(R.id.rv_content)
        tvEmpty = findViewById(R.id.tv_empty)

        tvTitle.text = "资产管理"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        // This span count must match the spanCount given to the decoration in
        // addGridSpacingIfNeeded, or the gaps will not line up with the columns.
        rvContent.layoutManager = GridLayoutManager(this, 2)
        addGridSpacingIfNeeded(rvContent)
        requestFolderList()
    }

    override fun setLayout(): Int {
        return R.layout.activity_ai_comic_asset_library
    }

    /**
     * Creates a new adapter around folderList on every call and refreshes the empty label, so
     * callers must update folderList before calling it.
     */
    private fun bindTotalFolders() {
        rvContent.adapter = AssetGridAdapter(
            list = folderList,
            squareImage = true,
            showDelete = true,
            onContentClick = { item ->
                AiComicAssetCategoryDetailActivity.open(
                    this, item.id, item.name.ifBlank { "资产详情" }
                )
            },
            onDeleteClick = { item -> confirmDeleteFolder(item) }
        )
        updateEmptyState("暂无资产库", folderList.isEmpty())
    }

    /**
     * deleteFolder runs only through posCallback, so nothing is sent unless the user confirms.
     */
    private fun confirmDeleteFolder(item: AssetGridItem) {
        DialogHelper.showConfirmDialog(
            context = this,
            title = "提示",
            content = "删除文件会连同角色、道具、场景、视频素材一起删除!",
            posText = "确认删除",
            negText = "暂不删除",
            posCallback = { deleteFolder(item) }
        )
    }

    /**
     * On success the folder is removed locally by id without reloading the list, and removeAll
     * drops every entry with that id. On failure the list stays unchanged and only a non-blank
     * error is shown.
     */
    private fun deleteFolder(item: AssetGridItem) {
        showDialog("删除中...")
        val urlMap = HashMap<String, Any>().apply {
            put("id", item.id)
        }
        NetworkRequest.request(this, "13229", urlMap, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                folderList.removeAll { it.id == item.id }
                bindTotalFolders()
                ToastUtils.show("删除成功")
            }

            override fun onFailed(error: String?) {
                dismissDialog()
                if (!error.isNullOrBlank()) {
                    ToastUtils.show(error)
                }
            }
        })
    }

    /**
     * Asks for a single page of up to 200 folders and requests no further pages. On failure the
     * list is cleared, so the grid shows the empty state instead of stale data.
     */
    private fun requestFolderList() {
        showDialog("加载中...")
        val urlMap = HashMap<String, Any>().apply {
            put("pageNum", 1)
            put("pageSize", 200)
            put("statusList", "3,4,5,6,7,8,9,10,11,12")
        }
        NetworkRequest.request(this, "13212", urlMap, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                folderList.clear()
                folderList.addAll(parseFolderList(response))
                bindTotalFolders()
            }

            override fun onFailed(error: String?) {
                dismissDialog()
                folderList.clear()
                bindTotalFolders()
                if (!error.isNullOrBlank()) {
                    ToastUtils.show(error)
                }
            }
        })
    }

    /**
     * Entries that are not objects, or that have neither scriptId nor id, are skipped. The name
     * falls back from scriptName to assetName to name and then to a placeholder, and the date
     * falls back from createTime to updateTime. For example, {"id":"7","assetName":"A"} gives id
     * "7", name "A" and an empty date.
     */
    private fun parseFolderList(response: String?): List<AssetGridItem> {
        if (response.isNullOrBlank()) return emptyList()
        val arr = findListArray(response) ?: return emptyList()
        val out = arrayListOf<AssetGridItem>()
        for (index in 0 until arr.length()) {
            val obj = arr.optJSONObject(index) ?: continue
            val id = obj.optString("scriptId").let { if (it.isBlank()) obj.optString("id") else it }
            if (id.isBlank()) continue

            val name = obj.optString("scriptName").let {
                if (it.isBlank()) obj.optString("assetName").let { asset ->
                    if (asset.isBlank()) obj.optString("name").let { n -> if (n.isBlank()) "未命名" else n } else asset
                } else it
            }
            val dateRaw = obj.optString("createTime").let { if (it.isBlank()) obj.optString("updateTime") else it }
            val date = normalizeDate(dateRaw)
            out.add(AssetGridItem(id = id, name = name, date = date, img = obj.optSafeString("assetUrl")))
        }
        return out
    }

    private fun addGridSpacingIfNeeded(rv: RecyclerView) {
        // Guards against adding a second decoration if this runs again, which would double the
        // gaps.
        if (rv.itemDecorationCount > 0) return
        val spacing = dip(10)
        rv.addItemDecoration(GridSpacingItemDecoration(spanCount = 2, spacing = spacing, includeEdge = true, spacingEdge = spacing))
    }

    private fun updateEmptyState(emptyText: String, isEmpty: Boolean) {
        tvEmpty.text = emptyText
        tvEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * Converts dp to px by truncating; at density 2.75, dip(10) gives 27.
     */
    private fun dip(value: Int): Int = (resources.displayMetrics.density * value).toInt()

    companion object {
        const val EXTRA_SCRIPT_ID = "extra_script_id"
        const val EXTRA_TITLE = "extra_title"

        // Looks in root.data first, then root.list, then the root object's own list, records, rows
        // and data keys. Text that is not a JSON object is parsed as a top-level array, and
        // anything else gives null. For example, {"data":{"records":[...]}} resolves through data
        // and then records.
        private fun findListArray(data: String): JSONArray? {
            return try {
                val root = JSONObject(data)
                root.opt("data").resolveArray()
                    ?: root.opt("list").resolveArray()
                    ?: root.resolveArray()
            } catch (_: Exception) {
                try {
                    JSONArray(data)
                } catch (_: Exception) {
                    null
                }
            }
        }

        // A literal "null" value is treated as missing
        private fun JSONObject.optSafeString(key: String, fallback: String = ""): String {
            val v = optString(key, fallback)
            // The trim is used only for the comparison; the untrimmed value is returned.
            return if (v.trim().equals("null", true)) fallback else v
        }

        // "yyyy-MM-dd HH:mm:ss" -> "yyyy.MM.dd"
        private fun normalizeDate(raw: String): String {
            if (raw.isBlank()) return ""
            // Keeps only the part before the first space after the dashes are swapped, so a value
            // with no time part passes through with only its dashes replaced.
            return raw.replace("-", ".").substringBefore(" ")
        }

        // Arrays pass through unchanged, objects are searched for list, records, rows and data in
        // that order, and any other value, including null, gives null.
        private fun Any?.resolveArray(): JSONArray? = when (this) {
            is JSONArray -> this
            is JSONObject -> optJSONArray("list") ?: optJSONArray("records") ?: optJSONArray("rows") ?: optJSONArray("data")
            else -> null
        }

        // With the default empty scriptId the library page opens; a non-blank id makes initView
        // forward to the detail page and close itself.
        fun open(context: Context, scriptId: String = "", title: String = "资产详情") {
            context.startActivity(
                Intent(context, AiComicAssetLibraryActivity::class.java).apply {
                    putExtra(EXTRA_SCRIPT_ID, scriptId)
                    putExtra(EXTRA_TITLE, title)
                }
            )
        }
    }

    /**
     * Loads imageUrl with the folder icon as placeholder and error image, or shows that icon
     * directly when the url is blank.
     */
    private fun showPreviewDialog(title: String, imageUrl: String) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_ai_comic_library_preview, null)
        val photoView = dialogView.findViewById<ImageView>(R.id.iv_preview)
        dialogView.findViewById<TextView>(R.id.tv_preview_name).text = title
        if (!imageUrl.isBlank()) {
            Glide.with(this)
                .load(imageUrl)
                .placeholder(R.mipmap.ic_ai_comic_asset_folder)
                .error(R.mipmap.ic_ai_comic_asset_folder)
                .centerCrop()
                .into(photoView)
        } else {
            photoView.setImageResource(R.mipmap.ic_ai_comic_asset_folder)
        }
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()
        // A transparent window background lets only the inflated layout's own background show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // The size is set after show(); the width is 82% of the screen, so a 1080 px wide screen
        // gives 885 px.
        dialog.window?.let { w ->
            val width = (resources.displayMetrics.widthPixels * 0.82f).toInt()
            w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            w.setGravity(Gravity.CENTER)
        }
    }
}
