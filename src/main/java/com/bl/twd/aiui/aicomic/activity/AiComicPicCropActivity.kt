/*
 * Lets the user crop an image with uCrop's GestureCropImageView and hands back the cropped file's
 * URI. Callers build the launch intent with createIntent, which carries the input and output URIs
 * and either a single fixed ratio or picker mode. initView loads the image through setImageData
 * and closes with a toast if that fails. In picker mode, a 5-column grid of ratios from
 * DataManager sets the crop aspect, starting with the first item. Confirming crops to JPEG at
 * quality 90 and returns the URI as EXTRA_RESULT_URI with RESULT_OK.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.user.DataManager
import com.hjq.toast.ToastUtils
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.UCropView
import java.io.File

/**
 * 图片裁剪页面
 */
class AiComicPicCropActivity : BaseActivity() {

    private lateinit var rvRatio: RecyclerView
    private lateinit var cropImageView: GestureCropImageView

    /**
     * Lazy, so the list is fetched once and shared by the adapter callback and the initial
     * selection; adapter positions index straight into this same list.
     */
    private val cropRatioItems by lazy { DataManager.getInstance().getCropRatios() }

    override fun setLayout(): Int {
        return R.layout.activity_ai_comic_pic_crop
    }

    override fun initView() {
        applyImmersionBar(findViewById<View>(R.id.rl_title))

        findViewById<View>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        rvRatio = findViewById(R.id.rv_ratio)
        
        // Initialize UCrop view
        val ucrop = findViewById<UCropView>(R.id.ucrop)
        
        val bgColor = ContextCompat.getColor(this, R.color.ai_comic_home_background)
        
        // 设置顶层容器背景并获取 CropImageView
        ucrop.setBackgroundColor(bgColor)
        cropImageView = ucrop.cropImageView
        cropImageView.setBackgroundColor(bgColor)
        cropImageView.setMaxScaleMultiplier(5f)
        cropImageView.setScaleEnabled(true)
        cropImageView.setRotateEnabled(true)
        
        // Must run after cropImageView is assigned above, because setImageData calls into it. The
        // early return skips ratio and confirm-button setup for a page that is closing.
        if (!setImageData(intent)) {
            ToastUtils.show("读取图片失败")
            finish()
            return
        }

        if (intent.getBooleanExtra(EXTRA_IS_SINGLE, false)) {
            rvRatio.visibility = View.GONE
            // Falls back to 1f (square) when the extra is absent. createIntent writes this extra
            // only when isSingle is true.
            val ratio = intent.getFloatExtra(EXTRA_RATIO, 1f)
            cropImageView.targetAspectRatio = ratio
            cropImageView.setImageToWrapCropBounds()
        } else {
            rvRatio.layoutManager = GridLayoutManager(this, 5)
            rvRatio.adapter = RatioAdapter(cropRatioItems) { position: Int ->
                val ratio = cropRatioItems[position].radio
                cropImageView.targetAspectRatio = ratio
                cropImageView.setImageToWrapCropBounds()
            }

            // With an empty list, no ratio is applied and the view keeps its own default aspect
            // ratio.
            if (cropRatioItems.isNotEmpty()) {
                cropImageView.targetAspectRatio = cropRatioItems[0].radio
                cropImageView.setImageToWrapCropBounds()
            }
        }
        
        // 确定按钮
        findViewById<View>(R.id.btn_sure).setOnClickListener { onConfirmClick(it) }
    }

    private fun onBackClick(view: View?){
        finish()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)

    }

    private fun onConfirmClick(view: View?){
        showDialog("裁剪中...")

        // Writes to the output URI that setImageData handed to the view. Both callbacks dismiss
        // the progress dialog shown just above.
        cropImageView.cropAndSaveImage(
            Bitmap.CompressFormat.JPEG,
            90,
            object : BitmapCropCallback {
                override fun onBitmapCropped(resultUri: Uri, imageWidth: Int, imageHeight: Int) {
                    dismissDialog()
                    val resultIntent = Intent()
                    resultIntent.putExtra(EXTRA_RESULT_URI, resultUri)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }

                // The page stays open on failure, so the user can adjust the crop and press
                // confirm again.
                override fun onCropFailure(t: Throwable) {
                    dismissDialog()
                    ToastUtils.show("裁剪失败")
                }
            }
        )

        GravityEngineAutoTrackHelper.trackViewOnClick(view)

    }

    /**
     * Returns false instead of throwing, so initView can toast and finish. This covers a missing
     * input or output URI as well as any exception from setImageUri.
     */
    private fun setImageData(intent: Intent): Boolean {
        val inputUri = intent.getParcelableExtra<Uri>(EXTRA_INPUT_URI)
        val outputUri = intent.getParcelableExtra<Uri>(EXTRA_OUTPUT_URI)
        if (inputUri == null || outputUri == null) {
            return false
        }

        return try {
            cropImageView.setImageUri(inputUri, outputUri)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops any running gesture animation on the crop view once the page is no longer visible.
        cropImageView.cancelAllAnimations()
    }

    companion object {
        /**
         * The input and output keys use uCrop's own extra names; the remaining keys are private to
         * this page.
         */
        const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        const val EXTRA_RESULT_URI = "extra_result_uri"
        const val EXTRA_IS_SINGLE = "extra_is_single"
        const val EXTRA_RATIO = "extra_ratio"

        /**
         * 构建打开裁剪页面的 Intent
         */
        fun createIntent(
            context: Context,
            source: Uri,
            destination: Uri = Uri.fromFile(File(com.bl.twd.utils.CommonConfig.getCropPath())),
            isSingle: Boolean = false,
            ratio: Float = 1.0f
        ): Intent {
            // For example, createIntent(ctx, uri) gives picker mode with the default destination,
            // a file URI built from CommonConfig.getCropPath(). No ratio extra is written, so the
            // page starts at the first listed ratio.
            val intent = Intent(context, AiComicPicCropActivity::class.java)
            intent.putExtra(EXTRA_INPUT_URI, source)
            intent.putExtra(EXTRA_OUTPUT_URI, destination)
            intent.putExtra(EXTRA_IS_SINGLE, isSingle)
            if (isSingle) {
                intent.putExtra(EXTRA_RATIO, ratio)
            }
            return intent
        }
    }

}
