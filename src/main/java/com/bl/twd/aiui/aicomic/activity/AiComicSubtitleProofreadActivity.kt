/*
 * Shows an editable list of subtitles for one script and stores the proofread result in a draft
 * store keyed by script id. On start it reads the script id and video URL from the intent. It then
 * shows a saved draft if there is one; otherwise it requests subtitles for the video and parses
 * the JSON reply into the adapter. With no draft and a blank URL it only shows a message. The
 * confirm button checks the edited rows, saves or clears the draft and closes the screen.
 * updateEmptyState switches between the list and the empty text after each of these paths.
 */
package com.bl.twd.aiui.aicomic.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.adapter.AiComicSubtitleProofreadAdapter
import com.bl.twd.aiui.aicomic.repository.AiComicSubtitleDraftStore
import com.bl.twd.network.bean.SubTitlesText
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.hjq.toast.ToastUtils
import org.json.JSONObject

class AiComicSubtitleProofreadActivity : BaseActivity() {

    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var confirmView: TextView
    private val adapter = AiComicSubtitleProofreadAdapter()

    /**
     * Stays empty when the extra is missing and is still used as the draft key.
     */
    private var scriptId: String = ""
    private var videoUrl: String = ""

    override fun setLayout(): Int = R.layout.activity_ai_comic_subtitle_proofread

    override fun initView() {
        rootView = findViewById(R.id.rootView)
        recyclerView = findViewById(R.id.rv_subtitle_proofread)
        emptyView = findViewById(R.id.tv_subtitle_proofread_empty)
        confirmView = findViewById(R.id.tv_subtitle_proofread_confirm)
        applyImmersionBar(rootView)
        setTitleWithView("字幕校对")

        scriptId = intent.getStringExtra(EXTRA_SCRIPT_ID).orEmpty()
        videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL).orEmpty()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The guard keeps decorations from stacking if this runs again. The bottom offset is 0dp,
        // so rows get no extra spacing.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: android.graphics.Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.bottom = com.bl.twd.utils.Utils.dip2px(this@AiComicSubtitleProofreadActivity, 0f)
                }
            })
        }

        confirmView.setOnClickListener {
            saveProofreadResult()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        // A saved draft wins over the network. The early return keeps a new request from replacing
        // the user's earlier edits.
        val savedSubTitles = AiComicSubtitleDraftStore.getProofreadSubTitles(scriptId)
        if (savedSubTitles.isNotEmpty()) {
            adapter.setSubTitles(savedSubTitles)
            updateEmptyState()
            return
        }

        // No request is made without a URL, and the empty text is replaced with this prompt.
        if (videoUrl.isBlank()) {
            emptyView.text = "请先完成视频合成后再进行字幕校对"
            updateEmptyState()
            return
        }

        loadSubTitles()
    }

    private fun saveProofreadResult() {
        val data = adapter.getEditedSubTitles()
        // The blank check comes before the empty-list check. For example, if the third row is
        // blank, invalidIndex is 2, the toast reports row 3, nothing is saved and the screen stays
        // open.
        val invalidIndex = data.indexOfFirst { it.text.isBlank() }
        if (invalidIndex >= 0) {
            ToastUtils.show("第${invalidIndex + 1}条字幕不能为空")
            return
        }
        // An empty edit result removes the stored draft instead of saving an empty list.
        if (data.isEmpty()) {
            AiComicSubtitleDraftStore.clearProofreadSubTitles(scriptId)
        } else {
            AiComicSubtitleDraftStore.saveProofreadSubTitles(scriptId, data)
        }
        finish()
    }

    private fun loadSubTitles() {
        showDialog("正在获取字幕...")
        NetworkRequest.request(
            this,
            "13002",
            mapOf("videoUrl" to videoUrl),
            object : ResponseCallback {
                // The adapter is left unchanged, so the view shows whatever data it already held.
                override fun onFailed(errorMsg: String?) {
                    dismissDialog()
                    if (!errorMsg.isNullOrBlank()) {
                        ToastUtils.show(errorMsg)
                    }
                    updateEmptyState()
                }

                override fun onSuccess(content: String?) {
                    dismissDialog()
                    adapter.setSubTitles(parseSubTitles(content))
                    updateEmptyState()
                }
            }
        )
    }

    private fun updateEmptyState() {
        // A null data list counts as empty.
        val empty = adapter.getData().isNullOrEmpty()
        recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
    }

    private fun parseSubTitles(content: String?): ArrayList<SubTitlesText> {
        val result = arrayListOf<SubTitlesText>()
        // Any parse error is swallowed, and the rows added before the error are still returned.
        try {
            // Null content parses as an empty object and yields an empty list.
            val root = JSONObject(content ?: "{}")
            // Subtitles may be wrapped in a "data" object or sit at the top level
            val dataObject = if (root.has("data")) root.optJSONObject("data") ?: root else root
            val subTitlesArray = dataObject.optJSONArray("subTitles") ?: return result
            for (index in 0 until subTitlesArray.length()) {
                // Entries that are not objects are skipped. Missing fields default to "" and 0, so
                // a missing text shows as blank and will block saving until edited.
                val item = subTitlesArray.optJSONObject(index) ?: continue
                result.add(
                    SubTitlesText(
                        text = item.optString("text", ""),
                        startTime = item.optLong("startTime", 0L),
                        duration = item.optLong("duration", 0L)
                    )
                )
            }
        } catch (_: Exception) {
        }
        return result
    }

    companion object {
        /**
         * Callers put the script id and video URL under these keys. Either one may be absent, and
         * it is then read as an empty string.
         */
        const val EXTRA_SCRIPT_ID = "extra_script_id"
        const val EXTRA_VIDEO_URL = "extra_video_url"
    }
}
