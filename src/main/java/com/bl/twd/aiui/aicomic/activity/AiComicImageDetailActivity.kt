/*
 * Shows one generated comic asset image full-screen and lets the user either go back to regenerate
 * it or apply it. Callers start the page through openForResult or createIntent, which put the URL,
 * asset id and type into extras. initView reads those extras back, sets the title from the type
 * and loads the image with Glide. Applying sends the id and URL as request "13204". On success it
 * returns the URL under EXTRA_RESULT_IMAGE_URL with RESULT_OK, while replacing only finishes after
 * the confirm dialog, so no result data comes back.
 */
package com.bl.twd.aiui.aicomic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.bl.twd.aiui.aicomic.repository.DialogHelper
import com.bumptech.glide.Glide
import com.hjq.toast.ToastUtils

class AiComicImageDetailActivity : BaseActivity() {

    private lateinit var tvTitle: TextView
    private lateinit var ivDetail: ImageView
    private var imageUrl: String = ""

    private var assetId: String = ""
    /**
     * Defaults to 1 when the extra is absent, and any value outside 1–3 falls back to the generic
     * title in initView.
     */
    private var assetType: Int = 1 // 1=角色, 2=场景, 3=道具

    override fun setLayout(): Int = R.layout.activity_ai_comic_image_detail

    override fun initView() {
        applyImmersionBar(findViewById(R.id.rlTitleBar))
        tvTitle = findViewById(R.id.tv_title)
        ivDetail = findViewById(R.id.iv_detail_image)

        // Missing extras become empty strings, so later isBlank checks, not null checks, guard the
        // image load and the apply request.
        imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL) ?: ""
        assetId = intent.getStringExtra(EXTRA_ASSET_ID) ?: ""
        assetType = intent.getIntExtra(EXTRA_ASSET_TYPE, 1)

        tvTitle.text = when (assetType) {
            1 -> "角色"
            2 -> "场景"
            3 -> "道具"
            else -> "资产"
        }

        // With a blank URL no Glide request is made and the image view keeps its layout default.
        if (!imageUrl.isBlank()) {
            Glide.with(this).load(imageUrl).into(ivDetail)
        }

        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        // 重新修改：弹窗确认后关闭当前图片查看页
        findViewById<View>(R.id.btn_replace).setOnClickListener {
            confirmReplace()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        // 应用：调用 13204 成功后带回图片地址并关闭当前页
        findViewById<View>(R.id.btn_apply).setOnClickListener {
            instantApply()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * The confirm callback only finishes the page without calling setResult, so the caller
     * receives RESULT_CANCELED with no data.
     */
    private fun confirmReplace() {
        DialogHelper.showConfirmDialog(
            this,
            "重新修改",
            "是否确认重新修改，重新生成将消耗积分",
            "确认",
            "取消",
            true
        ) {
            finish()
        }
    }

    private fun instantApply() {
        // Both checks run before the progress dialog opens, so invalid input shows a toast and no
        // dialog is left showing.
        if (assetId.isBlank()) {
            ToastUtils.show("资产ID无效")
            return
        }
        if (imageUrl.isBlank()) {
            ToastUtils.show("图片地址无效")
            return
        }
        showDialog("应用中...")
        val map: MutableMap<String, Any> = HashMap()
        map["assetId"] = assetId
        map["imgUrl"] = imageUrl
        NetworkRequest.request(this, "13204", map, object : ResponseCallback {
            override fun onSuccess(responseInfo: String?) {
                // The dialog is closed in both callbacks, and responseInfo is ignored: the
                // returned URL is the one that was sent.
                dismissDialog()
                val result = Intent()
                result.putExtra(EXTRA_RESULT_IMAGE_URL, imageUrl)
                setResult(RESULT_OK, result)
                finish()
            }

            override fun onFailed(errorMessage: String?) {
                dismissDialog()
                // Null or blank error messages are dropped silently, and the page stays open so
                // the user can try again.
                if (errorMessage != null && !errorMessage.isBlank()) {
                    ToastUtils.show(errorMessage)
                }
            }
        })
    }

    companion object {
        const val EXTRA_IMAGE_URL = "extra_image_url"
        const val EXTRA_ASSET_ID = "extra_asset_id"
        const val EXTRA_ASSET_TYPE = "extra_asset_type"
        const val EXTRA_RESULT_IMAGE_URL = "extra_result_image_url"

        /**
         * The keys must match the constants above, because initView reads exactly these three
         * extras.
         */
        fun createIntent(context: Context, imageUrl: String, assetId: String, assetType: Int): Intent {
            val intent = Intent(context, AiComicImageDetailActivity::class.java)
            intent.putExtra(EXTRA_IMAGE_URL, imageUrl)
            intent.putExtra(EXTRA_ASSET_ID, assetId)
            intent.putExtra(EXTRA_ASSET_TYPE, assetType)
            return intent
        }

        /**
         * The caller gets requestCode back in onActivityResult, with RESULT_OK and the URL only
         * when applying succeeds.
         */
        fun openForResult(activity: Activity, requestCode: Int, imageUrl: String, assetId: String, assetType: Int) {
            activity.startActivityForResult(createIntent(activity, imageUrl, assetId, assetType), requestCode)
        }
    }
}
