/*
 * Shows the upload area for one comic asset, whose label and numeric type come from the bundle
 * built by newInstance. The hosting activity, if it implements Host, supplies the starting image
 * and receives taps on the placeholder, the image and the reupload strip. onViewCreated binds the
 * views, applies the type-specific tips, then calls setImage, which switches between the
 * placeholder and the image container. The host may call setImage again later to show a newly
 * picked image.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bl.twd.R
import com.bumptech.glide.Glide

/** 漫画配置上传区 Fragment（对齐 fragment_ai_comic_config_upload.xml） */
class AiComicConfigUploadFragment : LazyLoadFragment() {

    private lateinit var flImageContainer: FrameLayout

    private lateinit var llUploadPlaceholder: LinearLayout

    private lateinit var llReuploadStrip: LinearLayout

    private lateinit var llRoleExampleSection: LinearLayout

    private lateinit var tvTipTitle: TextView

    private lateinit var tvTipContent: TextView

    private lateinit var ivUploadBg: ImageView

    private lateinit var ivUploadImage: ImageView

    private var assetLabel: String = ""

    private var assetType: Int = 0

    /**
     * The activity has to implement this. Otherwise host() returns null, taps do nothing and the
     * starting image is empty.
     */
    interface Host {
        fun onPickLocalUpload()

        fun onClearLocalUpload()

        fun getInitialUploadImage(): String
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ai_comic_config_upload, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assetLabel = arguments?.getString(ARG_ASSET_LABEL).orEmpty()
        // A missing argument falls back to 0, which matches neither TYPE_ROLE nor TYPE_PROP. That
        // gives the general tips and a centre-cropped image.
        assetType = arguments?.getInt(ARG_ASSET_TYPE, 0) ?: 0
        flImageContainer = view.findViewById(R.id.fl_image_container)
        ivUploadBg = view.findViewById(R.id.iv_upload_bg)
        ivUploadImage = view.findViewById(R.id.iv_upload_image)
        llUploadPlaceholder = view.findViewById(R.id.ll_upload_placeholder)
        llReuploadStrip = view.findViewById(R.id.ll_reupload)
        llRoleExampleSection = view.findViewById(R.id.ll_role_example_section)
        tvTipTitle = view.findViewById(R.id.tv_tip_title)
        tvTipContent = view.findViewById(R.id.tv_tip_content)

        view.findViewById<TextView>(R.id.tv_upload_hint).text = "上传${assetLabel}图"
        bindTypeSpecificUi()
        llUploadPlaceholder.setOnClickListener {
            host()?.onPickLocalUpload()
        }
        flImageContainer.setOnClickListener {
            host()?.onPickLocalUpload()
        }
        llReuploadStrip.setOnClickListener {
            host()?.onPickLocalUpload()
        }
        // With no host, the empty string makes setImage show the placeholder.
        setImage(host()?.getInitialUploadImage().orEmpty())
    }

    override fun onLazyLoad() {
        // no-op
    }

    fun setImage(url: String) {
        // Calls made before onViewCreated binds the lateinit views are dropped rather than
        // crashing. The image shown at creation then comes only from getInitialUploadImage.
        if (!::flImageContainer.isInitialized) {
            return
        }
        // Blank means empty or whitespace only. The placeholder takes over, and the old picture
        // stays loaded in ivUploadImage but hidden with its container.
        if (url.isBlank()) {
            ivUploadBg.visibility = View.GONE
            flImageContainer.visibility = View.GONE
            llUploadPlaceholder.visibility = View.VISIBLE
        } else {
            // Prop images are fitted whole over a visible background that fills any letterbox
            // gaps. Other types crop to fill and hide the background.
            ivUploadBg.visibility = if (assetType == TYPE_PROP) View.VISIBLE else View.GONE
            ivUploadImage.scaleType = if (assetType == TYPE_PROP) {
                ImageView.ScaleType.FIT_CENTER
            } else {
                ImageView.ScaleType.CENTER_CROP
            }
            // Glide.with(this) scopes the load to this fragment's lifecycle.
            Glide.with(this).load(url).into(ivUploadImage)
            flImageContainer.visibility = View.VISIBLE
            llUploadPlaceholder.visibility = View.GONE
        }
    }

    private fun host(): Host? = activity as? Host

    private fun bindTypeSpecificUi() {
        // Only the role type shows the example section and puts a 24dp gap above the tip title.
        val roleSection = assetType == TYPE_ROLE
        llRoleExampleSection.visibility = if (roleSection) View.VISIBLE else View.GONE
        (tvTipTitle.layoutParams as LinearLayout.LayoutParams).topMargin =
            if (roleSection) dp(24) else 0
        // Assigning the same params back makes the view pick up the changed margin.
        tvTipTitle.layoutParams = tvTipTitle.layoutParams
        tvTipContent.text = if (roleSection) {
            "1、为了确保人物一致性，角色图最佳为四视图(四视图即1张图片上包含人物特写图、正面图、侧面图、背面图)。\n" +
                    "2、格式： JPEG、JPG、PNG（不支持透明通道）、BMP、WEBP。文件大小：不超过20MB\n" +
                    "3、分辨率建议大于240x240px，不得超过8000x8000px。\n" +
                    "4、请确保照片人物五官特征清晰可见，避免半身、侧脸、背景、过度遮挡的图片。\n" +
                    "5、请勿使用版权照片。"
        } else {
            "1、格式： JPEG、JPG、PNG（不支持透明通道）、BMP、WEBP。\n文件大小：不超过20MB\n" +
                    "2、分辨率建议大于240x240px，不得超过8000x8000px。\n" +
                    "3、请勿使用版权照片。\n" +
                    "4、禁止上传包含色情、暴力、低俗、擦边元素的图片。"
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, at density 2.75, dp(24)
     * gives 24 × 2.75 + 0.5 = 66.5, which truncates to 66.
     */
    private fun dp(value: Int): Int {
        val scale = resources.displayMetrics.density
        return (value * scale + 0.5f).toInt()
    }

    companion object {
        private const val ARG_ASSET_LABEL = "arg_asset_label"

        private const val TYPE_ROLE = 1

        private const val ARG_ASSET_TYPE = "arg_asset_type"

        private const val TYPE_PROP = 3

        /**
         * Label and type are stored in the arguments bundle so they can be read back in
         * onViewCreated.
         */
        fun newInstance(assetLabel: String, assetType: Int): AiComicConfigUploadFragment {
            return AiComicConfigUploadFragment().apply {
                this.arguments = Bundle().apply {
                    putString(ARG_ASSET_LABEL, assetLabel)
                    putInt(ARG_ASSET_TYPE, assetType)
                }
            }
        }
    }
}
