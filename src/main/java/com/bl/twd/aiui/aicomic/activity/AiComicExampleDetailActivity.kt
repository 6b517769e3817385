/*
 * Shows one example comic passed in the launching intent's extras under "item": its cover (loaded
 * with Glide), title and description. The play button opens the video preview, or shows a toast
 * when there is no video URL. If the extra is missing or is not a ComicListDataItem, the page
 * closes at once.
 */
package com.bl.twd.aiui.aicomic.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.network.bean.ComicListDataItem
import com.bumptech.glide.Glide
import com.hjq.toast.ToastUtils

/**
 * 示例漫剧详情：封面、标题、简介，可播放示例视频。
 */
class AiComicExampleDetailActivity : BaseActivity() {

    override fun setLayout(): Int = R.layout.activity_ai_comic_example_detail

    override fun initView() {
        applyImmersionBar(findViewById<View>(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // Read without a Parcelable/Serializable bound, so either bean form works.
        @Suppress("DEPRECATION")
        val item = intent.extras?.get("item") as? ComicListDataItem ?: run { finish(); return }
        val cover = findViewById<ImageView>(R.id.iv_cover)
        Glide.with(cover).load(item.coverUrl).into(cover)
        findViewById<TextView>(R.id.tv_name).text = item.title
        findViewById<TextView>(R.id.tv_desc).text = item.desc
        findViewById<View>(R.id.tv_play).setOnClickListener {
            // A null videoUrl becomes empty here, so a null URL and an empty URL both take the
            // toast branch.
            val url = item.videoUrl.orEmpty()
            if (url.isEmpty()) ToastUtils.show("暂无视频地址")
            else AiComicVideoPreviewActivity.open(this, url, item.title.orEmpty())
        }
    }
}
