package com.bl.twd.aiui.aicomic.adapter

import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.bl.twd.R
import com.bl.twd.network.bean.WorkTaskBean3
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Works grid. Status 2/3 = generating (a progress bar the list redraws every second), 1 = done
 * (video, download), 0 = failed and 5 = editable (both with the re-edit entry err_tv).
 */
class AiComicWorkRVAdapter : BaseQuickAdapter<WorkTaskBean3, BaseViewHolder>(R.layout.item_ai_comic_work) {

    /** When each generating work was first shown; the server gives no progress, so it is estimated from this. */
    private val generatingSince = HashMap<String, Long>()

    init {
        addChildClickViewIds(R.id.iv_more, R.id.tvWorkDownLoad, R.id.err_tv)
    }

    override fun convert(holder: BaseViewHolder, item: WorkTaskBean3) {
        val status = item.status ?: -1
        val generating = status == 2 || status == 3
        holder.setText(R.id.tv_work_name, item.taskName.orEmpty().ifBlank { "未命名" })
        holder.setGone(R.id.pb_work_progress, !generating)
        holder.setGone(R.id.tvWorkDownLoad, status != 1)
        holder.setGone(R.id.err_tv, status != 0 && status != 5)
        holder.setText(R.id.err_tv, if (status == 0) "生成失败，重新编辑" else "继续编辑")
        holder.setGone(R.id.iv_more, status != 0 && status != 1 && status != 5)
        val statusText = when (status) {
            1 -> "已完成"
            0 -> "生成失败"
            5 -> "待编辑"
            2, 3 -> {
                // Climbs one percent every 3 s and stops at 99 until the work is done.
                val since = generatingSince.getOrPut(item.id.toString()) { SystemClock.elapsedRealtime() }
                val percent = ((SystemClock.elapsedRealtime() - since) / 3000 + 1).coerceAtMost(99).toInt()
                holder.getView<ProgressBar>(R.id.pb_work_progress).progress = percent
                "生成中 $percent%"
            }
            else -> ""
        }
        holder.setText(R.id.tv_work_status, statusText)
        val cover = holder.getView<ImageView>(R.id.iv_work_cover)
        if (status == 1) {
            Glide.with(cover).load(item.result).centerCrop().into(cover)
        } else {
            Glide.with(cover).clear(cover)
        }
        holder.getView<View>(R.id.iv_play).visibility = if (status == 1) View.VISIBLE else View.GONE
    }
}
