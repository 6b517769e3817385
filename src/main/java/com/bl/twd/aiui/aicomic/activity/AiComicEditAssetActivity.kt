/*
 * Edits or creates one comic asset (character, scene or prop, chosen by the "type" extra) and
 * hands the result back through setResult. initView reads the Intent extras and fills the form,
 * then wires the listeners. The generate/custom state in activeTab decides whether the main bottom
 * button generates an image or submits the custom picture. Picked images are copied to the cache
 * directory and uploaded to OSS, and their URLs land in referenceImages or customImageUrl, which
 * the later requests read. Each server call goes through NetworkRequest with a numeric code, and
 * its success handler reads fields from a "data" object when present, otherwise from the response
 * root.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.adapter.RefImageAdapter
import com.bl.twd.network.bean.ComicAsset
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.bl.twd.upload.OssUploader
import com.bl.twd.upload.UploadCallback
import com.bl.twd.aiui.aicomic.repository.DialogHelper
import com.bl.twd.user.UserManager
import com.bl.twd.utils.Utils
import com.bumptech.glide.Glide
import com.hjq.toast.ToastUtils
import java.io.File

/**
 * 漫剧编辑页 - 角色编辑 / 场景编辑 / 道具编辑（复用同一页面）
 *
 * 布局说明：
 *   - 两个菜单Tab：[AI生图]  [自定义]
 *   - 角色界面：名称 + 别名 两行
 *   - AI生图界面：提示词输入框
 *   - 自定义界面：单张图片上传框（不是列表）
 *   - 底部按钮：[保存] [开始生图]
 */
class AiComicEditAssetActivity : BaseActivity() {

    /**
     * BaseActivity inflates this layout before initView runs, so every findViewById below depends
     * on the ids in it.
     */
    override fun setLayout() = R.layout.activity_ai_comic_edit_asset

    // ==================== View ====================
    private lateinit var etName: EditText
    /**
     * Shown only for characters (assetType 0); for scenes and props its row is hidden, but its
     * text, usually empty, is still sent by the add and update requests.
     */
    private lateinit var etAlias: EditText
    private lateinit var etPrompt: EditText
    /**
     * Shows the prompt length as "n/2000"; it only displays the count, and nothing here cuts input
     * at that length.
     */
    private lateinit var tvPromptCount: TextView

    /**
     * Row that holds etAlias; its visibility is the switch for the alias field.
     */
    private lateinit var llAlias: LinearLayout

    /**
     * The two tab labels are restyled in pairs by switchTab; one always has the blue stroke and
     * the other the grey fill.
     */
    private lateinit var tvTabGenerate: TextView
    private lateinit var tvTabCustom: TextView
    /**
     * Exactly one of these panels is visible after switchTab runs.
     */
    private lateinit var llGeneratePanel: LinearLayout
    private lateinit var llCustomPanel: LinearLayout

    // 参考图（多图辅助图生图）
    private lateinit var rvRefImages: RecyclerView
    /**
     * Nullable because it is created in initView; its callbacks read and change referenceImages
     * directly.
     */
    private var refImageAdapter: RefImageAdapter? = null

    // 自定义界面单一图 + 当前生成图
    private lateinit var flUpload: FrameLayout
    /**
     * Stays hidden behind llUploadPlaceholder until an uploaded custom image URL arrives; then the
     * two swap visibility.
     */
    private lateinit var ivCustomImage: ImageView
    private lateinit var llUploadPlaceholder: LinearLayout

    /**
     * Together with tvCurrentImageLabel it shows the asset's confirmed image, from the passed
     * asset or from a finished generation.
     */
    private lateinit var ivCurrentImage: ImageView
    private lateinit var tvCurrentImageLabel: TextView

    // ==================== 数据 ====================
    private var asset: ComicAsset? = null
    /** 0角色  1场景  2道具 */
    private var assetType = 0

    /** 参考图 URL 列表（多图辅助图生图） */
    private val referenceImages = ArrayList<String>()

    /** 自定义模式当前上传的图片 URL */
    private var customImageUrl: String = ""

    /** "edit" = 编辑已有资产, "add" = 添加新资产 */
    private var mode: String = "edit"

    /** 剧本 ID，添加资产时提交 */
    private var scriptId: String = ""

    /** 当前激活 Tab：generate / custom */
    private var activeTab: String = "generate"

    // ==================== 请求码 ====================
    companion object {
        /**
         * The two request codes let onActivityResult tell a reference-image pick from a
         * custom-image pick, since both launch the same picker intent.
         */
        private const val REQUEST_PICK_REF_IMAGE = 2001
        private const val REQUEST_PICK_CUSTOM_IMAGE = 2002
    }

    // ==================== 初始化 ====================

    override fun initView() {
        applyImmersionBar(findViewById(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        etName = findViewById(R.id.et_name)
        etAlias = findViewById(R.id.et_alias)
        etPrompt = findViewById(R.id.et_prompt)
        tvPromptCount = findViewById(R.id.tv_prompt_count)

        llAlias = findViewById(R.id.ll_alias)

        tvTabGenerate = findViewById(R.id.tv_tab_generate)
        tvTabCustom = findViewById(R.id.tv_tab_custom)
        llGeneratePanel = findViewById(R.id.ll_generate_panel)
        llCustomPanel = findViewById(R.id.ll_custom_panel)

        rvRefImages = findViewById(R.id.rv_ref_images)

        flUpload = findViewById(R.id.fl_upload)
        ivCustomImage = findViewById(R.id.iv_custom_image)
        llUploadPlaceholder = findViewById(R.id.ll_upload_placeholder)

        ivCurrentImage = findViewById(R.id.iv_current_image)
        tvCurrentImageLabel = findViewById(R.id.tv_current_image_label)

        // ── 读取 Intent 参数 ──
        asset = intent.getParcelableExtra("asset")
        // Missing extras fall back to type 0 (character), mode "edit" and an empty script id, so a
        // bare launch behaves as editing a character with no asset.
        assetType = intent.getIntExtra("type", 0)
        mode = intent.getStringExtra("mode") ?: "edit"
        scriptId = intent.getStringExtra("scriptId") ?: ""

        // 标题
        val typeName = when (assetType) {
            0 -> "角色"
            1 -> "场景"
            2 -> "道具"
            else -> "资产"
        }
        // Any mode other than "add" counts as edit; for example mode "add" with type 1 gives the
        // title "添加场景", and an unknown type gives "编辑资产".
        val modeText = if (mode == "add") "添加" else "编辑"
        findViewById<TextView>(R.id.tv_title).text = modeText + typeName

        // 别名行：仅角色可见
        llAlias.visibility = if (assetType == 0) View.VISIBLE else View.GONE

        // ── 填充现有数据 ──
        asset?.let {
            // A field whose text is the literal string "null" is shown as empty rather than
            // printed.
            etName.setText(if (it.assetName == "null") "" else it.assetName)
            etAlias.setText(if (it.assetAlias == "null") "" else it.assetAlias)
            etPrompt.setText(if (it.assetPrompt == "null") "" else it.assetPrompt)
            // The counter is set by hand because the TextWatcher is only added later in
            // initListeners, so these setText calls do not trigger it.
            tvPromptCount.text = "${etPrompt.text.length}/2000"

            // An empty image URL hides both the label and the preview instead of loading nothing
            // into a visible view.
            if (it.affirmAssetImg.isNotEmpty()) {
                tvCurrentImageLabel.visibility = View.VISIBLE
                ivCurrentImage.visibility = View.VISIBLE
                Glide.with(this).load(it.affirmAssetImg).into(ivCurrentImage)
            } else {
                tvCurrentImageLabel.visibility = View.GONE
                ivCurrentImage.visibility = View.GONE
            }
        } ?: run {
            // With no asset passed in, typically add mode, there is no current image to show.
            tvCurrentImageLabel.visibility = View.GONE
            ivCurrentImage.visibility = View.GONE
        }

        // The adapter is given referenceImages itself, so changes made here or in onActivityResult
        // only need a notify to appear.
        refImageAdapter = RefImageAdapter(
            referenceImages,
            { pickRefImage() },
            { pos ->
                if (pos in referenceImages.indices) {
                    // A position outside the list is ignored. The whole list is redrawn because
                    // removing one item shifts every later position.
                    referenceImages.removeAt(pos)
                    refImageAdapter?.notifyDataSetChanged()
                }
            }
        )
        // Reference thumbnails scroll sideways in one row.
        rvRefImages.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvRefImages.adapter = refImageAdapter

        // 占位图标
        Glide.with(this)
            .load("https://cdn.example/res/shared/6jo8egw5tgscjst.png")
            .into(findViewById(R.id.iv_upload_icon))

        // Listeners are attached only after the form is filled, which keeps the initial setText
        // calls from firing the watcher.
        initListeners()
    }

    // ==================== 事件监听 ====================

    private fun initListeners() {
        // 提示词字数
        etPrompt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as length 0, so the counter never shows "null/2000".
                tvPromptCount.text = "${s?.length ?: 0}/2000"
            }
        })

        // Tab 切换
        tvTabGenerate.setOnClickListener { switchTab("generate") }
        tvTabCustom.setOnClickListener { switchTab("custom") }

        // 自定义上传框
        flUpload.setOnClickListener { pickCustomImage() }

        // 底部保存按钮
        findViewById<View>(R.id.btn_save).setOnClickListener { saveAsset() }

        // 底部主按钮：AI生图 Tab 下生图，自定义 Tab 下提交自定义图片
        findViewById<View>(R.id.btn_generate_image).setOnClickListener {
            // The same button does two jobs; activeTab, set by switchTab, picks which one.
            if (activeTab == "generate") {
                generateImage()
            } else {
                uploadCustomImage()
            }
        }

        // 刷新积分显示
        refreshPointsDisplay()
    }

    /** 切换 AI生图 / 自定义 面板并刷新底部按钮 */
    private fun switchTab(tab: String) {
        // Stored so the bottom button and refreshPointsDisplay can read the current tab later.
        activeTab = tab
        val isGenerate = tab == "generate"

        // The selected tab gets the blue stroke drawable and #276EFF text, and the other gets
        // grey; the two are always set as opposites.
        tvTabGenerate.setBackgroundResource(if (isGenerate) R.drawable.rect_stroke_276eff_r9 else R.drawable.rect_f6f6f6_r9)
        tvTabGenerate.setTextColor(Color.parseColor(if (isGenerate) "#276EFF" else "#888888"))
        tvTabCustom.setBackgroundResource(if (isGenerate) R.drawable.rect_f6f6f6_r9 else R.drawable.rect_stroke_276eff_r9)
        tvTabCustom.setTextColor(Color.parseColor(if (isGenerate) "#888888" else "#276EFF"))

        llGeneratePanel.visibility = if (isGenerate) View.VISIBLE else View.GONE
        llCustomPanel.visibility   = if (isGenerate) View.GONE    else View.VISIBLE

        val tvBtnTitle  = findViewById<TextView>(R.id.tv_btn_generate_title)
        val tvBtnPoints  = findViewById<TextView>(R.id.tv_btn_generate_points)
        val btnSave     = findViewById<TextView>(R.id.btn_save)
        val btnGenerate = findViewById<View>(R.id.btn_generate_image)
        // In the generate tab both buttons show and the points estimate is refreshed. In the
        // custom tab the separate save button is hidden and the main button is relabelled "保存", so
        // saving there goes through uploadCustomImage.
        if (isGenerate) {
            btnSave.visibility = View.VISIBLE
            btnGenerate.visibility = View.VISIBLE
            tvBtnTitle.text = "开始生图"
            tvBtnPoints.visibility = View.VISIBLE
            refreshPointsDisplay()
        } else {
            btnSave.visibility = View.GONE
            btnGenerate.visibility = View.VISIBLE
            tvBtnTitle.text = "保存"
            tvBtnPoints.visibility = View.GONE
        }
    }

    // ==================== 上传 → OSS ====================

    /** 提交自定义图片：add 模式添加新资产，edit 模式调用 13204 更新资产图片 */
    private fun uploadCustomImage() {
        // customImageUrl is only set after a successful OSS upload, so an empty value means no
        // picture has been uploaded yet.
        if (customImageUrl.isEmpty()) {
            ToastUtils.show("请先选择图片")
            return
        }
        // Not logged in sends the user to login and stops; nothing is sent.
        if (!UserManager.getInstance().isLoggedIn()) { Utils.goLogin(this); return }

        val id = asset?.id ?: ""
        // Only non-add modes need an existing asset id; add mode creates the asset instead.
        if (id.isEmpty() && mode != "add") { ToastUtils.show("资产数据异常"); return }

        // In add mode the custom image reaches the server through addNewAsset, which sends
        // customImageUrl as affirmAssetImg, so a name is still required.
        if (mode == "add") {
            val name = etName.text.toString().trim()
            if (name.isEmpty()) {
                ToastUtils.show("请输入名称")
                return
            }
            addNewAsset(name)
        } else {
            showDialog("正在上传图片...")
            val param = HashMap<String, Any>()
            param["assetId"] = id
            param["imgUrl"]  = customImageUrl
            NetworkRequest.request(this, "13204", param, object : ResponseCallback {
                override fun onSuccess(response: String?) {
                    dismissDialog()
                    ToastUtils.show("图片上传成功")
                    // This path returns RESULT_OK with no Intent data, so the caller gets no
                    // updated asset extra from it.
                    setResult(RESULT_OK)
                    finish()
                }
                override fun onFailed(error: String?) {
                    dismissDialog()
                    // A null or empty error message closes the dialog silently with no toast.
                    error?.takeIf { it.isNotEmpty() }?.let { ToastUtils.show(it) }
                }
            })
        }
    }

    // ==================== 保存 ====================

    /** 底部「保存」按钮 */
    private fun saveAsset() {
        // The name is trimmed first, so a name of only spaces counts as empty.
        val name = etName.text.toString().trim()
        if (name.isEmpty()) {
            ToastUtils.show("请输入名称")
            return
        }

        if (!UserManager.getInstance().isLoggedIn()) { Utils.goLogin(this); return }

        // Anything other than "add" goes to the update request, including a mode value that is
        // neither "add" nor "edit".
        if (mode == "add") {
            addNewAsset(name)
        } else {
            updateExistingAsset(name)
        }
    }

    /** add 模式：调用 13205 添加新资产 */
    private fun addNewAsset(name: String) {
        showDialog("正在添加...")
        val param = HashMap<String, Any>()
        param["scriptId"]      = scriptId
        // The page counts types from 0 but the request counts from 1: scene (1) is sent as 2.
        param["assetType"]     = assetType + 1
        param["assetName"]     = name
        param["assetAlias"]    = etAlias.text.toString().trim()
        param["assetPrompt"]   = etPrompt.text.toString().trim()
        // From the generate tab this is usually still empty, since customImageUrl is only set by a
        // custom-image upload.
        param["affirmAssetImg"] = customImageUrl

        NetworkRequest.request(this, "13205", param, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                ToastUtils.show("添加成功")
                // A response that is not JSON, including null turned into "", throws here and
                // leaves resultAsset null; the page still finishes with RESULT_OK.
                val resultAsset: ComicAsset? = try {
                    val resp = org.json.JSONObject(response ?: "")
                    // A "data" key that is not an object falls back to the root, so fields are
                    // read from there.
                    val json = if (resp.has("data")) resp.optJSONObject("data") ?: resp else resp
                    ComicAsset(
                        id            = json.optString("id", ""),
                        assetName     = json.optString("assetName"),
                        assetAlias    = json.optString("assetAlias"),
                        assetPrompt   = json.optString("assetPrompt"),
                        affirmAssetImg = json.optString("affirmAssetImg", ""),
                        assetType     = json.optInt("assetType", assetType + 1),
                        status        = json.optInt("status", 1)
                    )
                } catch (e: Exception) { null }
                val intent = Intent()
                // The caller receives the "asset" extra only when parsing worked.
                if (resultAsset != null) intent.putExtra("asset", resultAsset)
                setResult(RESULT_OK, intent)
                finish()
            }
            override fun onFailed(error: String?) {
                dismissDialog()
                error?.takeIf { it.isNotEmpty() }?.let { ToastUtils.show(it) }
            }
        })
    }

    /** edit 模式：保存名称/别名/提示词 */
    private fun updateExistingAsset(name: String) {
        showDialog("正在保存...")
        val param = HashMap<String, Any>()
        // saveAsset does not check the id, so when no asset was passed in an empty string is sent
        // as assetId.
        val id = asset?.id ?: ""
        param["assetId"]    = id
        param["assetName"]  = name
        param["assetAlias"] = etAlias.text.toString().trim()
        param["assetPrompt"] = etPrompt.text.toString().trim()

        NetworkRequest.request(this, "13202", param, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                ToastUtils.show("保存成功")
                val updatedAsset: ComicAsset? = try {
                    val resp = org.json.JSONObject(response ?: "")
                    val json = if (resp.has("data")) resp.optJSONObject("data") ?: resp else resp
                    ComicAsset(
                        id            = json.optString("id", asset?.id ?: ""),
                        assetName     = json.optString("assetName", etName.text.toString().trim()),
                        assetAlias    = json.optString("assetAlias", etAlias.text.toString().trim()),
                        assetPrompt   = json.optString("assetPrompt", etPrompt.text.toString().trim()),
                        affirmAssetImg = json.optString("affirmAssetImg", asset?.affirmAssetImg ?: ""),
                        assetType     = json.optInt("assetType", asset?.assetType ?: (assetType + 1)),
                        status        = json.optInt("status", asset?.status ?: 1)
                    )
                } catch (e: Exception) { null }
                val intent = Intent()
                if (updatedAsset != null) intent.putExtra("asset", updatedAsset)
                setResult(RESULT_OK, intent)
                finish()
            }
            override fun onFailed(error: String?) {
                dismissDialog()
                error?.takeIf { it.isNotEmpty() }?.let { ToastUtils.show(it) }
            }
        })
    }

    // ==================== 生图预览 ====================

     private fun generateImage() {
        // Only the trimmed prompt is checked here; an all-space prompt is refused.
        val prompt = etPrompt.text.toString().trim()
        if (prompt.isEmpty()) {
            ToastUtils.show("请输入提示词")
            return
        }
        if (!UserManager.getInstance().isLoggedIn()) { Utils.goLogin(this); return }

        val id = asset?.id ?: ""
        // Only edit mode demands an id, so in add mode an empty id is passed on to the draw calls.
        if (id.isEmpty() && mode == "edit") { ToastUtils.show("资产数据异常"); return }

        // The charge is based on whether any reference image exists, not on how many there are.
        val hasRefImages = referenceImages.isNotEmpty()
        // With no references this asks for imageCount 1, refImageCount 0; with three references it
        // asks for imageCount 0, refImageCount 1.
        calculatePoints(
            imageCount = if (hasRefImages) 0 else 1,
            refImageCount = if (hasRefImages) 1 else 0
        ) { totalPoints ->
            if (totalPoints <= 0) { ToastUtils.show("预计消耗查询失败请联系客服"); return@calculatePoints }
            // Generation starts only after the user confirms the estimate; a total of 0 or less,
            // which calculatePoints returns on any failure, stops before the dialog.
            DialogHelper.showConfirmDialog(this, "提示", "是否开始生图？预计消耗${totalPoints}积分", "确认开始", "暂不开始") {
                // hasRefImages was captured before the estimate request, so the path matches the
                // estimate shown even if the list changes meanwhile.
                if (hasRefImages) drawMultiImageFusion(id, prompt) else drawAssetImg(id)
            }
        }
    }

    /** 调用 13222 多图辅助图生图 */
    private fun drawMultiImageFusion(assetId: String, prompt: String) {
        showDialog("正在生成图片...")
        val param = HashMap<String, Any>()
        param["assetId"]       = assetId
        param["prompt"]        = prompt
        // The live list is placed in the map, so the request carries whatever URLs it holds when
        // NetworkRequest serializes it.
        param["refImageUrls"]  = referenceImages   // List<String>

        NetworkRequest.request(this, "13222", param, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                // An unparsable response or a missing field yields "", which falls to the failure
                // toast below.
                val imgUrl = try {
                    val resp = org.json.JSONObject(response ?: "")
                    val json = if (resp.has("data")) resp.optJSONObject("data") ?: resp else resp
                    json.optString("affirmAssetImg", "")
                } catch (e: Exception) { "" }
                if (imgUrl.isNotEmpty()) {
                    tvCurrentImageLabel.visibility = View.VISIBLE
                    ivCurrentImage.visibility = View.VISIBLE
                    Glide.with(this@AiComicEditAssetActivity).load(imgUrl).into(ivCurrentImage)
                    // Writing into the asset object lets a later updateExistingAsset fall back to
                    // this new image when the save response omits it.
                    asset?.affirmAssetImg = imgUrl
                    ToastUtils.show("图片生成成功")
                } else {
                    ToastUtils.show("图片生成失败")
                }
            }
            override fun onFailed(error: String?) {
                dismissDialog()
                error?.takeIf { it.isNotEmpty() }?.let { ToastUtils.show(it) }
            }
        })
    }

    /** 调用 13203 文生图 */
    private fun drawAssetImg(assetId: String) {
        showDialog("正在生成图片...")
        val param = HashMap<String, Any>()
        // Only the asset id is sent; the prompt typed on this page is not part of this request.
        param["assetId"] = assetId
        NetworkRequest.request(this, "13203", param, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                // 响应中 affirmAssetImg 存在 -> 刷新"当前生成图片"展示
                val imgUrl = try {
                    val resp = org.json.JSONObject(response ?: "")
                    val json = if (resp.has("data")) resp.optJSONObject("data") ?: resp else resp
                    json.optString("affirmAssetImg", "")
                } catch (e: Exception) { "" }
                if (imgUrl.isNotEmpty()) {
                    tvCurrentImageLabel.visibility = View.VISIBLE
                    ivCurrentImage.visibility = View.VISIBLE
                    Glide.with(this@AiComicEditAssetActivity).load(imgUrl).into(ivCurrentImage)
                    asset?.affirmAssetImg = imgUrl
                    ToastUtils.show("图片生成成功")
                } else {
                    ToastUtils.show("图片生成失败")
                }
            }
            override fun onFailed(error: String?) {
                dismissDialog()
                error?.takeIf { it.isNotEmpty() }?.let { ToastUtils.show(it) }
            }
        })
    }

    // ==================== 工具方法 ====================

    private fun pickRefImage() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_PICK_REF_IMAGE)
    }

    private fun pickCustomImage() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_PICK_CUSTOM_IMAGE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        val uri = data?.data ?: return
        when (requestCode) {
            REQUEST_PICK_REF_IMAGE -> {
                // If the image cannot be copied to a local file the pick is dropped with no
                // message.
                val path = getPathFromUri(uri) ?: return
                uploadToOSS(path) { url ->
                    referenceImages.add(url)
                    // The adapter is notified so the new URL shows up right away, because it
                    // shares this list.
                    refImageAdapter?.notifyDataSetChanged()
                }
            }
            REQUEST_PICK_CUSTOM_IMAGE -> {
                val path = getPathFromUri(uri) ?: return
                uploadToOSS(path) { url ->
                    customImageUrl = url
                    // Swapping the placeholder for the image view shows the custom picture, and
                    // customImageUrl is now non-empty for uploadCustomImage.
                    ivCustomImage.visibility = View.VISIBLE
                    llUploadPlaceholder.visibility = View.GONE
                    Glide.with(this).load(url).into(ivCustomImage)
                }
            }
        }
    }

    /** 将选中的图片复制到缓存目录，返回本地路径 */
    private fun getPathFromUri(uri: android.net.Uri): String? {
        // Any read or write error returns null, which onActivityResult treats as a cancelled pick.
        return try {
            val inputStream = contentResolver.openInputStream(uri) ?: return null
            // The millisecond timestamp keeps successive picks from overwriting each other. The
            // name always ends in .jpg whatever the source format is.
            val tempFile = File(cacheDir, "temp_${System.currentTimeMillis()}.jpg")
            // Both streams are closed, also when the copy throws.
            inputStream.use { tempFile.outputStream().use { inputStream.copyTo(it) } }
            // Because of use, the temp file is complete and both streams are closed by the time
            // this path is returned.
            tempFile.absolutePath
        } catch (e: Exception) { null }
    }

    private fun uploadToOSS(localPath: String, onComplete: (String) -> Unit) {
        // The dialog stays up until the upload callback; both success and failure dismiss it.
        showDialog("正在上传图片...")
        // The scaled file is uploaded under a random name with its own extension as the suffix.
        val compressedPath = Utils.maximumResolutionOfOneSideOfAnImage(localPath)
        // The arguments are the local path, the "AIDraw" folder, a random UUID name and the file's
        // own extension, with no extra argument in the fifth slot.
        OssUploader.getInstance().upload(
            compressedPath, "AIDraw", java.util.UUID.randomUUID().toString(), File(compressedPath).extension, null,
            object : UploadCallback {
                override fun onProgress(progress: Float) {}
                override fun onUploadResult(success: Boolean, message: String?, url: String?) {
                    // The callback is posted to the UI thread because it touches the dialog,
                    // toasts and views.
                    runOnUiThread {
                        dismissDialog()
                        // Success is judged only by a non-empty URL; the success flag and message
                        // are ignored.
                        if (!url.isNullOrEmpty()) onComplete(url)
                        else ToastUtils.show("图片上传失败")
                    }
                }
            }
        )
    }

    // ==================== 积分预计消耗 ====================

    /**
     * 调用 13221 计费接口，返回总积分
     * @param imageCount       图片生成张数
     * @param refImageCount    参考图数量
     * @param onResult         回调 totalPoints，失败返回 0
     */
    private fun calculatePoints(
        imageCount: Int = 0,
        refImageCount: Int = 0,
        onResult: (Int) -> Unit
    ) {
        // Word and video counts are always 0, so the estimate covers images only.
        val param = HashMap<String, Any>()
        param["wordCount"]     = 0
        param["imageCount"]    = imageCount
        param["videoCount"]    = 0
        param["refImageCount"] = refImageCount

        NetworkRequest.request(this, "13221", param, object : ResponseCallback {
            override fun onSuccess(response: String?) {
                try {
                    // A null response is parsed as "{}", giving 0 rather than an exception.
                    val root = org.json.JSONObject(response ?: "{}")
                    // Unlike the other parsers, a "data" key that is not an object yields an empty
                    // object here, so the total becomes 0.
                    val data = if (root.has("data")) root.optJSONObject("data") ?: org.json.JSONObject() else root
                    val total = data.optInt("totalPoints", 0)
                    // Both the parsed and the failure results reach onResult on the UI thread, so
                    // callers can update views directly.
                    runOnUiThread { onResult(total) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread { onResult(0) }
                }
            }
            override fun onFailed(error: String?) {
                runOnUiThread { onResult(0) }
            }
        })
    }

    /** 刷新底部按钮旁积分预计消耗显示（仅 AI生图 Tab 时生效） */
    private fun refreshPointsDisplay() {
        // The estimate is only asked for in the generate tab; switchTab calls this again when that
        // tab is chosen.
        if (activeTab != "generate") return
        val hasRefImages = referenceImages.isNotEmpty()
        calculatePoints(
            imageCount = if (hasRefImages) 0 else 1,
            refImageCount = if (hasRefImages) 1 else 0
        ) { total ->
            val tv = findViewById<TextView>(R.id.tv_btn_generate_points)
            // A total of 0 or less, including every failed request, shows the label without a
            // number.
            if (total > 0) {
                tv.text = "预计消耗${total}积分"
            } else {
                tv.text = "预计消耗积分"
            }
        }
    }
}
