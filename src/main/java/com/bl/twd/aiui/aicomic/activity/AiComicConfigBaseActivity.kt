/*
 * Hosts a four-page screen where the user picks, generates or uploads an image for one script
 * asset, then creates or updates that asset on the server. Subclasses supply the labels, the asset
 * type and the placeholder. The four page fragments report selections, prompt edits and picks
 * through the Host callbacks into the fields here. The primary button starts generation on the
 * generate page and saves on every other page. In add mode, generation first creates the asset and
 * switches to edit mode. Picked images are copied to the cache, optionally cropped, and uploaded
 * through OssUploader before their URLs are used.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.adapter.CategoryTabAdapter
import com.bl.twd.aiui.aicomic.fragment.AiComicConfigAssetsFragment
import com.bl.twd.aiui.aicomic.fragment.AiComicConfigGenerateFragment
import com.bl.twd.aiui.aicomic.fragment.AiComicConfigLibraryFragment
import com.bl.twd.aiui.aicomic.fragment.AiComicConfigUploadFragment
import com.bl.twd.aiui.aicomic.model.AiComicConfigImageItem
import com.bl.twd.aiui.aicomic.repository.AiComicPromptGenerator
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.bl.twd.network.bean.ComicAsset
import com.bl.twd.upload.OssUploader
import com.bl.twd.upload.UploadCallback
import com.bl.twd.user.UserManager
import com.bl.twd.utils.CommonConfig
import com.bl.twd.utils.Utils
import com.hjq.toast.ToastUtils
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.UUID

/**
 * Shared base for AI comic asset configuration pages.
 */
abstract class AiComicConfigBaseActivity : BaseActivity(), AiComicConfigLibraryFragment.Host,
    AiComicConfigGenerateFragment.Host,
    AiComicConfigAssetsFragment.Host,
    AiComicConfigUploadFragment.Host {

    /**
     * Page indices are positions in pageFragments and in the tab title list, so all three must
     * stay in the same order.
     */
    companion object {
        private const val PAGE_LIBRARY = 0
        private const val PAGE_GENERATE = 1
        private const val PAGE_ASSETS = 2
        private const val PAGE_UPLOAD = 3

        /**
         * Request codes tell onActivityResult which screen or picker answered, since every result
         * arrives through the same callback.
         */
        private const val REQUEST_PICK_REF_IMAGE = 6101
        private const val REQUEST_PICK_LOCAL_UPLOAD = 6102
        private const val REQUEST_CROP_LOCAL_UPLOAD = 6103
        private const val REQUEST_IMAGE_DETAIL = 6104
        private const val REQUEST_ROLE_ALIAS = 6105

        /**
         * The assetType value that turns on alias support: the alias link, the alias extra and the
         * assetAlias request parameter.
         */
        private const val TYPE_ROLE = 1
    }

    // UI
    private lateinit var tvTitle: TextView
    private lateinit var tvNameLabel: TextView
    private lateinit var etName: EditText
    private lateinit var ivNameTip: ImageView
    private lateinit var tvNameTip: TextView
    private lateinit var llAliasLink: LinearLayout
    private lateinit var viewAliasDivider: View
    private lateinit var tvAliasLink: TextView
    private lateinit var rvConfigTabs: RecyclerView
    private lateinit var viewPager: ViewPager2
    private lateinit var btnPreviousStep: LinearLayout
    private lateinit var btnPrimaryAction: LinearLayout
    private lateinit var tvActionTitle: TextView
    private lateinit var tvActionPoints: TextView
    /**
     * Set only through onConfigAssetNavigationChanged. It decides whether the previous-step button
     * shows and which toast submitAsset shows when nothing is selected on the assets page.
     */
    private var assetPageCanGoBack = false

    // Fragments
    private var generateFragment: AiComicConfigGenerateFragment? = null
    /**
     * Assigned in setupTabsAndPages, either to restored instances or to new ones, so that
     * callbacks reach the fragments the pager actually shows.
     */
    private var assetsFragment: AiComicConfigAssetsFragment? = null
    private var uploadFragment: AiComicConfigUploadFragment? = null
    /**
     * Order must match PAGE_LIBRARY..PAGE_UPLOAD, because the pager adapter indexes this list by
     * position.
     */
    private lateinit var pageFragments: List<Fragment>
    private lateinit var tabAdapter: CategoryTabAdapter
    private lateinit var promptGenerator: AiComicPromptGenerator

    // state
    private var mode = "add"           // add / edit
    /**
     * Required only when creating an asset (addScriptAsset, addAssetToImage, add-mode submit). It
     * is also sent with every add-mode generation request.
     */
    private var scriptId = ""
    /**
     * Empty in add mode until the create request returns an id. Edit mode, generation and the
     * detail page all refuse to proceed while it is blank.
     */
    private var assetId = ""
    /**
     * Comma-separated alias list, as counted in updateAliasLinkText. It is sent only for role
     * assets.
     */
    private var assetAlias = ""
    /**
     * Single source of the prompt text. It is written by onPromptChanged and the prompt generator,
     * and read by generation, saving and getInitialPrompt.
     */
    private var prompt = ""
    /**
     * Together with assetStatus, this holds the confirmed image. Both are copied into the
     * ComicAsset returned to the caller after a save.
     */
    private var assetAffirmImg = ""
    private var assetStatus = 0
    /**
     * Exposed through the Host interface, so the generate fragment shows and edits this same list.
     * Whether it is empty selects the generation endpoint and the points estimate, and the list
     * itself is sent as refImageUrls.
     */
    override val referenceImages: MutableList<String> = mutableListOf()
    private var selectedLibraryItem: AiComicConfigImageItem? = null
    private var selectedAssetItem: AiComicConfigImageItem? = null
    /**
     * Set to the uploaded URL after cropping and uploading, and cleared by onClearLocalUpload.
     * When it is blank, saving from the upload page stops with a toast.
     */
    private var localUploadUrl = ""
    private var isGenerating = false
    /**
     * Mirrors the pager position through onPageSelected. It drives the primary action, the button
     * labels and which selection submitAsset reads.
     */
    private var activePage = PAGE_LIBRARY

    /**
     * Posted by showNameTip and removed in onDestroy. The isInitialized check keeps it from
     * touching an unbound view.
     */
    private val hideNameTipRunnable = Runnable {
        if (::tvNameTip.isInitialized) {
            tvNameTip.visibility = View.GONE
        }
    }

    /**
     * The Host getters let fragments rebuild their state from the activity's fields whenever they
     * are created or recreated.
     */
    override fun getInitialPrompt(): String = prompt

    override fun getInitialUploadImage(): String = localUploadUrl

    /**
     * Returns an empty string when nothing is selected, so a fragment can tell that no item should
     * be highlighted.
     */
    override fun getSelectedLibraryItemId(): String = selectedLibraryItem?.id.orEmpty()

    override fun getSelectedAssetItemId(): String = selectedAssetItem?.id.orEmpty()

    override fun setLayout(): Int = R.layout.activity_ai_comic_config

    /**
     * The order matters. bindViews must come first because parseIntentData writes etName.
     * parseIntentData must precede setupHeader and setupTabsAndPages, which read assetAlias and
     * scriptId. refreshPoints runs last, so its estimate sees reference images seeded from the
     * intent.
     */
    override fun initView() {
        applyImmersionBar(findViewById(R.id.rl_title))
        bindViews()
        parseIntentData()
        setupHeader()
        setupPromptGenerator()
        setupTabsAndPages()
        setupListeners()
        refreshPoints()
    }

    /**
     * Subclass configuration read while building the header, the fragments and every request. It
     * must already be available when initView runs.
     */
    protected abstract val pageTitle: String
    protected abstract val assetLabel: String
    protected abstract val assetType: Int
    protected abstract val placeholderRes: Int
    protected abstract val libraryTabTitle: String
    protected abstract val generateTabTitle: String

    /**
     * Open defaults that subclasses may override. The tip text fills tvNameTip, and the gender
     * flag is passed only to the library fragment.
     */
    protected open val nameTipText: String = "算法会优先引导添加已缺少的配置项"
    protected open val showGenderFilters: Boolean = false

    private fun bindViews() {
        // 控件绑定与返回处理
        tvTitle = findViewById(R.id.tv_title)
        tvNameLabel = findViewById(R.id.tv_name_label)
        etName = findViewById(R.id.et_name)
        ivNameTip = findViewById(R.id.iv_name_tip)
        tvNameTip = findViewById(R.id.tv_name_tip)
        llAliasLink = findViewById(R.id.ll_alias_link)
        viewAliasDivider = findViewById(R.id.view_alias_divider)
        tvAliasLink = findViewById(R.id.tv_alias_link)
        rvConfigTabs = findViewById(R.id.rv_config_tabs)
        viewPager = findViewById(R.id.vp_config_pages)
        btnPreviousStep = findViewById(R.id.btn_previous_step)
        btnPrimaryAction = findViewById(R.id.btn_primary_action)
        tvActionTitle = findViewById(R.id.tv_action_title)
        tvActionPoints = findViewById(R.id.tv_action_points)
        // Back closes the page without setting a result.
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    /**
     * Any asset in the intent pre-fills the fields. The name goes straight into etName, which must
     * therefore already be bound.
     */
    private fun parseIntentData() {
        // 解析 mode/assetId 等参数，区分新增与编辑场景
        val asset = intent.getParcelableExtra<ComicAsset>("asset")
        // An explicit "add"/"edit" wins after trim and lowercasing. For example, " Edit " becomes
        // "edit", while a missing or unknown mode becomes "edit" if an asset extra exists and
        // "add" otherwise.
        mode = intent.getStringExtra("mode").orEmpty().trim().lowercase().let {
            if (it == "add" || it == "edit") it else if (asset != null) "edit" else "add"
        }
        // Normalized so that a literal "null" string counts as blank and fails the isBlank checks
        // later on.
        scriptId = normalizeText(intent.getStringExtra("scriptId"))

        asset?.let {
            assetId = it.id
            assetAlias = normalizeAliasText(it.assetAlias)
            prompt = normalizeText(it.assetPrompt)
            assetAffirmImg = normalizeText(it.affirmAssetImg)
            assetStatus = it.status
            etName.setText(normalizeText(it.assetName))
            // An existing confirmed image with status 3 is seeded as a reference image. Generation
            // then uses the reference-image endpoint and the points estimate counts a reference
            // image.
            if (assetStatus == 3 && assetAffirmImg.isNotEmpty()) {
                referenceImages.add(assetAffirmImg)
            }
        }
    }

    /**
     * The alias link and its divider appear only for role assets. openAliasPage repeats the same
     * check.
     */
    private fun setupHeader() {
        tvTitle.text = pageTitle
        tvNameLabel.text = assetLabel
        etName.hint = "${assetLabel}名称"
        tvNameTip.text = nameTipText
        if (assetType == TYPE_ROLE) {
            viewAliasDivider.visibility = View.VISIBLE
            llAliasLink.visibility = View.VISIBLE
            updateAliasLinkText()
        } else {
            viewAliasDivider.visibility = View.GONE
            llAliasLink.visibility = View.GONE
        }
    }

    /**
     * The lambdas read etName and prompt at call time, so each generation uses the current input
     * rather than the values captured at setup.
     */
    private fun setupPromptGenerator() {
        // 一键生成提示词：读取当前名称与提示词，生成结果回写到生图页
        promptGenerator = AiComicPromptGenerator(
            this,
            assetLabel,
            { etName.text.toString() },
            { prompt },
            { generatedPrompt: String ->
                prompt = generatedPrompt
                // The generated text updates the shared field and the visible page together. The
                // safe call covers the time before setupTabsAndPages assigns the fragment.
                generateFragment?.setPrompt(generatedPrompt)
            },
            { generating: Boolean ->
                generateFragment?.setAiPromptEnabled(!generating)
            }
        )
    }

    /**
     * Tab clicks move the pager, and pager changes move the tab highlight, so the two stay in sync
     * in both directions.
     */
    private fun setupTabsAndPages() {
        tabAdapter = CategoryTabAdapter(
            listOf(libraryTabTitle, generateTabTitle, "我的资产", "本地上传"),
            18f,
            { position: Int ->
                if (viewPager.currentItem != position) {
                    // The position check avoids redundant moves, and false switches pages without
                    // the scroll animation.
                    viewPager.setCurrentItem(position, false)
                }
            }
        )
        rvConfigTabs.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvConfigTabs.adapter = tabAdapter

        // After a recreation the pager restores its pages under the tags "f0".."f3", so the fields
        // point at those rather than at new instances that never show.
        val restored = { position: Int -> supportFragmentManager.findFragmentByTag("f$position") }
        generateFragment = restored(1) as? AiComicConfigGenerateFragment ?: AiComicConfigGenerateFragment.newInstance(assetLabel)
        assetsFragment = restored(2) as? AiComicConfigAssetsFragment ?: AiComicConfigAssetsFragment.newInstance(assetType, scriptId, placeholderRes)
        uploadFragment = restored(3) as? AiComicConfigUploadFragment ?: AiComicConfigUploadFragment.newInstance(assetLabel, assetType)

        // The library fragment is not kept in a field because the activity only receives its
        // callbacks and never calls into it.
        pageFragments = listOf(
            restored(0) ?: AiComicConfigLibraryFragment.newInstance(assetType, placeholderRes, showGenderFilters),
            generateFragment!!,
            assetsFragment!!,
            uploadFragment!!
        )
        // createFragment hands back the prebuilt instances, so each position always maps to the
        // same fragment the fields point at.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pageFragments.size
            override fun createFragment(position: Int): Fragment = pageFragments[position]
        }
        // Keeps the neighbouring pages alive, so state such as a selection survives a tab switch.
        viewPager.offscreenPageLimit = 1
        // Swiping is disabled, so pages change only through tab clicks and activePage always
        // matches the selected tab.
        viewPager.isUserInputEnabled = false
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                activePage = position
                tabAdapter.setSelectedIndex(position)
                updateActionButton()
            }
        })
        // Sets the buttons for the starting page before any page callback has run.
        updateActionButton()
    }

    private fun setupListeners() {
        ivNameTip.setOnClickListener { showNameTip() }
        llAliasLink.setOnClickListener { openAliasPage() }
        btnPreviousStep.setOnClickListener {
            // goBackToFolderList returns true only when it actually moved up a level. Only then
            // are the buttons refreshed.
            if (activePage == PAGE_ASSETS && assetsFragment?.goBackToFolderList() == true) {
                updateActionButton()
            }
        }
        // Every page except generate saves, so submitAsset must handle the library, assets and
        // upload pages.
        btnPrimaryAction.setOnClickListener {
            if (activePage == PAGE_GENERATE) {
                startGenerate()
            } else {
                submitAsset()
            }
        }
    }

    /**
     * The points estimate shows only on the generate page, because only generation spends points.
     */
    private fun updateActionButton() {
        // 主按钮文案和积分显示随当前页切换
        btnPreviousStep.visibility =
            if (activePage == PAGE_ASSETS && assetPageCanGoBack) View.VISIBLE else View.GONE
        if (activePage == PAGE_GENERATE) {
            tvActionTitle.text = "开始生图"
            tvActionPoints.visibility = View.VISIBLE
        } else {
            tvActionTitle.text = "保存"
            tvActionPoints.visibility = View.GONE
        }
    }

    /**
     * Examples: null becomes "", "  a " becomes "a", and " NULL " becomes "". This keeps server
     * placeholders from passing the emptiness checks.
     */
    private fun normalizeText(text: String?): String {
        // 统一 trim 与“null”字符串处理
        val value = text?.trim().orEmpty()
        return if (value.equals("null", ignoreCase = true)) "" else value
    }

    /**
     * Applies the same rules as normalizeText. Every alias read or sent passes through it.
     */
    private fun normalizeAliasText(text: String?): String {
        return normalizeText(text)
    }

    /**
     * Fragment edits land here, so startGenerate, submitAsset and the prompt generator read the
     * latest text without querying the fragment.
     */
    override fun onPromptChanged(prompt: String) {
        this.prompt = prompt
    }

    /**
     * The prompt generator reports its progress through the callbacks set up in
     * setupPromptGenerator.
     */
    override fun onGeneratePromptRequested() {
        promptGenerator.generate()
    }

    /**
     * The chosen image is copied to the cache and sent to the crop page before any upload.
     */
    override fun onPickLocalUpload() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply { type = "image/*" }
        startActivityForResult(intent, REQUEST_PICK_LOCAL_UPLOAD)
    }

    /**
     * The picked image is uploaded right away, and its URL is appended to referenceImages.
     */
    override fun onPickReferenceImage() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply { type = "image/*" }
        startActivityForResult(intent, REQUEST_PICK_REF_IMAGE)
    }

    /**
     * The estimate depends only on whether the reference list is empty, so every change triggers a
     * new request.
     */
    override fun onReferenceImagesChanged() {
        refreshPoints()
    }

    /**
     * Clears only the URL. The fragment itself manages its own display.
     */
    override fun onClearLocalUpload() {
        localUploadUrl = ""
    }

    override fun onConfigLibraryItemSelected(item: AiComicConfigImageItem) {
        selectedLibraryItem = item
    }

    /**
     * After a clear, saving from the assets page stops with the "please select" toast.
     */
    override fun onConfigAssetSelectionCleared() {
        selectedAssetItem = null
    }

    override fun onConfigAssetItemSelected(item: AiComicConfigImageItem) {
        selectedAssetItem = item
    }

    /**
     * Called by the assets fragment when its folder level changes. The button refresh shows or
     * hides the previous-step button.
     */
    override fun onConfigAssetNavigationChanged(canGoBack: Boolean) {
        assetPageCanGoBack = canGoBack
        updateActionButton()
    }

    // ===================== 生图流程 =====================

    private fun startGenerate() {
        // 生图前校验名称/提示词/登录状态，add 与 edit 走不同分支
        val nameInput = etName.text.toString().trim()
        // The prompt comes from the shared field that fragments keep updated, not from any view.
        val promptInput = prompt.trim()
        if (nameInput.isEmpty()) { ToastUtils.show("请输入${assetLabel}名称"); return }
        if (promptInput.isEmpty()) { ToastUtils.show("请输入提示词"); return }
        // A missing login sends the user to the login page and abandons this attempt.
        if (!UserManager.getInstance().isLoggedIn) {
            Utils.goLogin(this); return
        }
        if (mode == "add") {
            // add 模式先创建资产，再返回资产 ID 进入生图
            addScriptAsset(nameInput, promptInput)
        } else {
            // Edit mode needs an existing asset id, which comes from the intent or from an earlier
            // add-mode creation.
            if (assetId.isBlank()) { isGenerating = false; ToastUtils.show("资产ID无效"); return }
            showDialog("生图中...")
            // A non-empty reference list picks the reference-image endpoint; otherwise a
            // prompt-only regeneration runs.
            if (referenceImages.isNotEmpty()) {
                generateWithReferenceImages(promptInput)
            } else {
                regenerateAssetImage(promptInput)
            }
        }
    }

    private fun addScriptAsset(name: String, promptInput: String) {
        // add + 生图：先在剧本下创建资产，拿到 assetId 再继续生成图片
        if (scriptId.isBlank()) { isGenerating = false; ToastUtils.show("剧本ID无效"); return }
        // The dialog stays open through both creation and the generation request. It is dismissed
        // on a creation failure or when requestImageGeneration answers.
        showDialog("正在添加...")
        val params = HashMap<String, Any>().apply {
            put("scriptId", scriptId)
            put("assetType", assetType)
            put("assetName", name)
            // The alias parameter is sent only for role assets, matching updateAsset and
            // addAssetToImage.
            if (assetType == TYPE_ROLE) put("assetAlias", normalizeAliasText(assetAlias))
            put("assetPrompt", promptInput)
        }
        NetworkRequest.post(this, "13205", params, object : ResponseCallback {
            override fun onSuccess(result: String?) {
                val asset = parseAsset(result)
                // A response without an id is treated as a failure, because later steps and the
                // detail page need it.
                if (asset != null && asset.id.isNotEmpty()) {
                    assetId = asset.id
                    // The asset now exists, so a second generate or save works on it instead of
                    // creating another one.
                    mode = "edit"
                    assetAffirmImg = asset.affirmAssetImg
                    // Generation runs on the same prompt that was just saved with the new asset.
                    requestImageGeneration(promptInput)
                } else {
                    dismissDialog(); isGenerating = false; ToastUtils.show("添加失败")
                }
            }
            override fun onFailed(message: String?) {
                dismissDialog(); isGenerating = false; if (!message.isNullOrEmpty()) ToastUtils.show(message)
            }
        })
    }

    /**
     * Used only right after add-mode creation. It identifies the request by scriptId rather than
     * assetId.
     */
    private fun requestImageGeneration(promptInput: String) {
        // 按剧本与提示词生图，有参考图时一并提交
        val params = HashMap<String, Any>().apply {
            put("scriptId", scriptId)
            put("prompt", promptInput)
            put("assetType", assetType)
            // For example, two reference images give type 2 and an empty list gives type 1.
            // refImageUrls is sent in both cases, possibly empty.
            put("type", if (referenceImages.isNotEmpty()) 2 else 1)
            put("refImageUrls", referenceImages)
        }
        NetworkRequest.post(this, "13224", params, object : ResponseCallback {
            override fun onSuccess(result: String?) {
                dismissDialog()
                val imageUrl = parseGeneratedUrl(result)
                // An empty URL after parsing counts as a failed generation, even when the request
                // itself succeeded.
                if (imageUrl.isNotEmpty()) openImageDetail(imageUrl) else { isGenerating = false; ToastUtils.show("生图失败") }
            }
            override fun onFailed(message: String?) {
                dismissDialog(); isGenerating = false; if (!message.isNullOrEmpty()) ToastUtils.show(message)
            }
        })
    }

    /**
     * The edit-mode path when no reference images exist. Its response is handled exactly like the
     * other two generation calls.
     */
    private fun regenerateAssetImage(promptInput: String) {
        // 已有资产、无参考图时按提示词重新生图
        val params = HashMap<String, Any>().apply {
            put("assetId", assetId); put("prompt", promptInput); put("cover", false)
        }
        NetworkRequest.post(this, "13203", params, object : ResponseCallback {
            override fun onSuccess(result: String?) {
                dismissDialog()
                val imageUrl = parseGeneratedUrl(result)
                if (imageUrl.isNotEmpty()) openImageDetail(imageUrl) else { isGenerating = false; ToastUtils.show("生图失败") }
            }
            override fun onFailed(message: String?) {
                dismissDialog(); isGenerating = false; if (!message.isNullOrEmpty()) ToastUtils.show(message)
            }
        })
    }

    /**
     * The edit-mode path with reference images. It sends the whole current list.
     */
    private fun generateWithReferenceImages(promptInput: String) {
        // 已有资产时基于参考图生图
        val params = HashMap<String, Any>().apply {
            put("assetId", assetId); put("prompt", promptInput)
            put("refImageUrls", referenceImages); put("cover", false)
        }
        NetworkRequest.post(this, "13222", params, object : ResponseCallback {
            override fun onSuccess(result: String?) {
                dismissDialog()
                val imageUrl = parseGeneratedUrl(result)
                if (imageUrl.isNotEmpty()) openImageDetail(imageUrl) else { isGenerating = false; ToastUtils.show("生图失败") }
            }
            override fun onFailed(message: String?) {
                dismissDialog(); isGenerating = false; if (!message.isNullOrEmpty()) ToastUtils.show(message)
            }
        })
    }

    // ===================== 添加到图库 =====================

    private fun addAssetToImage(displayName: String, promptInput: String?, affirmImg: String?) {
        // 在剧本下新增资产，提示词与图片非空时一并提交
        if (scriptId.isBlank()) { ToastUtils.show("剧本ID无效"); return }
        // Reached from submitAsset in add mode. Unlike addScriptAsset, it ends the screen instead
        // of continuing to generation.
        showDialog("正在添加...")
        val params = HashMap<String, Any>().apply {
            put("scriptId", scriptId); put("assetType", assetType)
            put("assetName", displayName)
            if (assetType == TYPE_ROLE) put("assetAlias", normalizeAliasText(assetAlias))
            // Blank prompts and images are omitted from the request rather than sent empty.
            if (!promptInput.isNullOrBlank()) put("assetPrompt", promptInput)
            if (!affirmImg.isNullOrBlank()) put("affirmAssetImg", affirmImg)
        }
        NetworkRequest.post(this, "13205", params, object : ResponseCallback {
            override fun onSuccess(result: String?) {
                dismissDialog(); ToastUtils.show("新增成功")
                val asset = parseAsset(result)
                // If the response cannot be parsed, the caller still gets RESULT_OK, but without
                // an asset extra.
                if (asset != null) setResult(RESULT_OK, Intent().putExtra("asset", asset))
                else setResult(RESULT_OK)
                // The screen finishes 800 ms after the success toast appears.
                Handler(Looper.getMainLooper()).postDelayed({ finish() }, 800)
            }
            override fun onFailed(message: String?) {
                dismissDialog(); if (!message.isNullOrEmpty()) ToastUtils.show(message)
            }
        })
    }

    // ===================== 编辑保存 =====================

    private fun submitAsset() {
        // 根据当前 Tab 取图片并决定 add 还是 edit 保存流程
        val displayName = etName.text.toString().trim()
        // A name is required before any page-specific checks run.
        if (displayName.isEmpty()) { ToastUtils.show("请输入${assetLabel}名称"); return }
        // Only add mode needs scriptId here. Edit mode is checked against assetId further down.
        if (mode == "add" && scriptId.isBlank()) { ToastUtils.show("剧本ID无效"); return }

        val selectedItem: AiComicConfigImageItem?
        when (activePage) {
            PAGE_LIBRARY -> {
                selectedItem = selectedLibraryItem
                if (selectedItem == null) { ToastUtils.show("请选择${libraryTabTitle}"); return }
            }
            PAGE_ASSETS -> {
                selectedItem = selectedAssetItem
                if (selectedItem == null) {
                    // The toast depends on whether the assets page is inside a folder
                    // (assetPageCanGoBack) or at its top level.
                    if (assetPageCanGoBack) {
                        ToastUtils.show("请选择我的资产")
                    } else {
                        ToastUtils.show("请选择资产库")
                    }
                    return
                }
            }
            PAGE_UPLOAD -> {
                // The upload page has no selection object, so an item is built from
                // localUploadUrl. A blank URL is caught by the check below.
                selectedItem = AiComicConfigImageItem("local_upload", displayName, localUploadUrl)
            }
            else -> selectedItem = null
        }

        // The else branch yields null, so a save attempted from the generate page also stops at
        // the blank-URL toast.
        val imageUrl = selectedItem?.imageUrl.orEmpty()
        if (imageUrl.isBlank()) { ToastUtils.show("请先选择或上传${assetLabel}图"); return }

        // The chosen item's own prompt wins when it is not blank; otherwise the shared prompt is
        // used. For example, a library item with prompt "x" saves "x" even if the user typed
        // something else.
        val affirmedPrompt = selectedItem?.prompt?.takeIf { it.isNotBlank() } ?: prompt

        if (mode == "add") {
            // Passing null when blank makes addAssetToImage leave out assetPrompt.
            addAssetToImage(displayName, affirmedPrompt.takeIf { it.isNotBlank() }, imageUrl)
        } else {
            if (assetId.isBlank()) { ToastUtils.show("资产ID无效"); return }
            // The image is set first. The name, alias and prompt update runs only if that call
            // succeeds.
            uploadAssetImg(assetId, imageUrl) { updateAsset(displayName, affirmedPrompt) }
        }
    }

    /**
     * On success, the confirmed image and status are recorded locally, so the asset returned by
     * updateAsset carries them.
     */
    private fun uploadAssetImg(assetId: String, imgUrl: String, onDone: () -> Unit) {
        // 为资产设置确认图片，成功后再继续保存
        showDialog("正在上传图片...")
        val params = HashMap<String, Any>().apply {
            put("assetId", assetId); put("imgUrl", imgUrl)
        }
        NetworkRequest.post(this, "13204", params, object : ResponseCallback {
            override fun onSuccess(result: String?) {
                dismissDialog(); assetAffirmImg = imgUrl; assetStatus = 3; onDone()
            }
            override fun onFailed(message: String?) {
                dismissDialog(); if (!message.isNullOrEmpty()) ToastUtils.show(message)
            }
        })
    }

    private fun updateAsset(displayName: String, promptInput: String) {
        // 更新资产名称/别名/提示词后带结果返回
        showDialog("正在保存...")
        // Normalized once, then used both in the request and in the returned asset, so the two
        // always match.
        val normalizedAlias = normalizeAliasText(assetAlias)
        val params = HashMap<String, Any>().apply {
            put("assetId", assetId); put("assetName", displayName)
            if (assetType == TYPE_ROLE) put("assetAlias", normalizedAlias)
            put("assetPrompt", promptInput)
        }
        NetworkRequest.post(this, "13202", params, object : ResponseCallback {
            override fun onSuccess(result: String?) {
                dismissDialog(); ToastUtils.show("保存成功")
                // parseAsset returns null only when the body is not JSON. A JSON body without
                // these fields still yields an asset with empty strings. The lines below then
                // overwrite the fields, the id included, with the submitted values, so the caller
                // always receives what was saved. The alias check reads asset.assetType before the
                // next line overwrites it, so it follows the type in the response (parseAsset
                // defaults it to this page's type).
                val asset = parseAsset(result) ?: ComicAsset(assetId, displayName,
                    if (assetType == TYPE_ROLE) normalizedAlias else "", promptInput, assetAffirmImg, assetType, assetStatus)
                asset.id = assetId; asset.assetName = displayName; asset.assetAlias = if (asset.assetType == TYPE_ROLE) normalizedAlias else ""
                asset.assetPrompt = promptInput; asset.affirmAssetImg = assetAffirmImg
                asset.assetType = assetType; asset.status = assetStatus
                setResult(RESULT_OK, Intent().putExtra("asset", asset)); finish()
            }
            override fun onFailed(message: String?) {
                dismissDialog(); if (!message.isNullOrEmpty()) ToastUtils.show(message)
            }
        })
    }

    // ===================== OSS 流程 =====================

    private fun uploadToOSS(localPath: String, onComplete: (String) -> Unit) {
        // 压缩后的本地图片上传至 OSS，成功后回调图片 URL
        showDialog("正在上传图片...")
        // A downscaled copy is uploaded. Its suffix comes from that copy, and a random UUID names
        // the object, so repeated uploads never collide.
        val scaledPath = Utils.maximumResolutionOfOneSideOfAnImage(localPath)
        val fileSuffix = File(scaledPath).extension
        OssUploader.getInstance().upload(
            scaledPath, "AIDraw", UUID.randomUUID().toString(), fileSuffix, null, object : UploadCallback {
                override fun onUploadFinished(success: Boolean, msg: String?, url: String?) {
                    // The UI is touched only on the main thread, whichever thread the uploader
                    // calls back on.
                    runOnUiThread {
                        dismissDialog()
                        if (!url.isNullOrEmpty()) onComplete(url) else ToastUtils.show("图片上传失败")
                    }
                }
                // Progress is ignored. Only the blocking dialog shows that an upload is running.
                override fun onProgress(progress: Float) {}
            })
    }

    // ===================== 积分 =====================

    private fun refreshPoints() {
        // Failure passes 0 as well, so both an error and a zero estimate show the generic label.
        calculatePoints({ total ->
            tvActionPoints.text = if (total > 0) "预计${total}积分" else "预计消耗积分"
        })
    }

    /**
     * The counts are flags, not totals. Three reference images still send refImageCount 1 and
     * imageCount 0, while none sends imageCount 1 and refImageCount 0.
     */
    private fun calculatePoints(onResult: (Int) -> Unit, onFailure: (() -> Unit)? = null) {
        // 按是否带参考图估算本次生图消耗的积分
        val params = HashMap<String, Any>().apply {
            put("wordCount", 0); put("imageCount", if (referenceImages.isEmpty()) 1 else 0)
            put("videoCount", 0); put("refImageCount", if (referenceImages.isNotEmpty()) 1 else 0)
        }
        NetworkRequest.post(this, "13221", params, object : ResponseCallback {
            override fun onSuccess(result: String?) {
                var points = 0
                try {
                    // A null body becomes "{}", so it yields 0 instead of throwing.
                    val json = JSONObject(result ?: "{}")
                    val obj = if (json.has("data")) json.optJSONObject("data") ?: json else json
                    points = obj.optInt("totalPoints", 0)
                } catch (_: Exception) { }
                runOnUiThread { onResult(points) }
            }
            override fun onFailed(message: String?) {
                // Without an onFailure handler, a failure reports 0 through onResult.
                runOnUiThread { onFailure?.invoke() ?: onResult(0) }
            }
        })
    }

    // ===================== Activity Result =====================

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Alias and detail results are handled before the generic RESULT_OK filter. Each checks OK
        // itself and always returns.
        super.onActivityResult(requestCode, resultCode, data)
        // 区分：别名选择、图片详情页回传、相册选图上传
        if (requestCode == REQUEST_ROLE_ALIAS) {
            if (resultCode == RESULT_OK) {
                // A missing extra becomes an empty alias list, which clears any aliases for the
                // next save.
                assetAlias = normalizeAliasText(data?.getStringExtra(AiComicRoleAliasActivity.EXTRA_RESULT_ALIASES))
                updateAliasLinkText()
            }
            return
        }

        if (requestCode == REQUEST_IMAGE_DETAIL) {
            if (resultCode == RESULT_OK) {
                val url = data?.getStringExtra(AiComicImageDetailActivity.EXTRA_RESULT_IMAGE_URL).orEmpty()
                // Adopting an image saves the asset at once and ends the screen. No further save
                // step is needed.
                if (url.isNotEmpty()) applyGeneratedImageAndSave(url)
            }
            return
        }

        // A cancelled pick or crop does nothing.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            REQUEST_PICK_REF_IMAGE -> {
                // 选参考图后立即上传，成功后加入参考图列表
                val uri = data?.data ?: return
                // The content URI is copied to a real file first, because the upload path needs a
                // file path.
                val path = copyUriToCacheFile(uri) ?: return
                uploadToOSS(path) { url ->
                    referenceImages.add(url)
                    // The fragment is notified because this list was changed from outside it.
                    generateFragment?.notifyReferenceImagesChanged()
                    refreshPoints()
                }
            }
            REQUEST_PICK_LOCAL_UPLOAD -> {
                // 本地上传：选图后进入裁剪页
                val uri = data?.data ?: return
                val localPath = copyUriToCacheFile(uri)
                // A copy failure is reported here, while a failed reference-image copy above
                // returns silently.
                if (localPath.isNullOrBlank()) { ToastUtils.show("读取图片失败"); return }
                openCropPage(localPath)
            }
            REQUEST_CROP_LOCAL_UPLOAD -> {
                // 裁剪完成后上传至 OSS，回写到上传页
                val cropUri = data?.getParcelableExtra<Uri>(AiComicPicCropActivity.EXTRA_RESULT_URI)
                // Only file-style URIs give a usable path, so anything else fails the blank check.
                val cropPath = cropUri?.path
                if (cropPath.isNullOrBlank()) { ToastUtils.show("裁剪结果无效"); return }
                uploadToOSS(cropPath) { url ->
                    localUploadUrl = url
                    // The URL is stored and also pushed to the visible upload page.
                    uploadFragment?.setImage(url)
                }
            }
        }
    }

    /**
     * The crop page writes into a file from CommonConfig.createCropFile, and its URI comes back
     * under EXTRA_RESULT_URI.
     */
    private fun openCropPage(localPath: String) {
        // 创建裁剪输出文件后进入裁剪页
        val cropFile = CommonConfig.createCropFile(localPath)
        val source = Uri.fromFile(File(localPath))
        val dest = Uri.fromFile(cropFile)
        val intent = AiComicPicCropActivity.createIntent(this, source, dest)
        startActivityForResult(intent, REQUEST_CROP_LOCAL_UPLOAD)
    }

    /**
     * The file name comes from the current time and always ends in .jpg, whatever the source type.
     * Any exception, or a null stream, yields null.
     */
    private fun copyUriToCacheFile(uri: Uri): String? {
        // 将选中的图片复制到缓存目录，返回本地路径
        return try {
            val input = contentResolver.openInputStream(uri) ?: return null
            val outFile = File(cacheDir, "temp_${System.currentTimeMillis()}.jpg")
            // The use blocks close both the input and output streams, even when copying fails.
            input.use { FileOutputStream(outFile).use { output -> input.copyTo(output) } }
            outFile.absolutePath
        } catch (_: Exception) {
            null
        }
    }

    // ===================== helpers =====================

    private fun parseAsset(response: String?): ComicAsset? {
        // 兼容 data 包裹的返回结构，提取 ComicAsset 关键字段
        return try {
            // A null response becomes "", which the JSONObject constructor rejects, so the method
            // returns null.
            val json = JSONObject(response.orEmpty())
            // The parser unwraps "data" only when it holds an object. If "data" is a string, the
            // top level is read instead.
            val obj = if (json.has("data")) json.optJSONObject("data") ?: json else json
            // Missing fields become empty strings. assetType defaults to this page's type and
            // status defaults to 1.
            ComicAsset(
                optSafeString(obj, "id"),
                optSafeString(obj, "assetName"),
                normalizeAliasText(obj.optString("assetAlias")),
                optSafeString(obj, "assetPrompt"),
                optSafeString(obj, "affirmAssetImg"),
                obj.optInt("assetType", assetType),
                obj.optInt("status", 1)
            )
        } catch (_: Exception) { null }
    }

    /**
     * Examples: {"data":{"picUrl":"u"}} gives "u". {"data":"u"} does not unwrap, so the top-level
     * "data" string "u" is used. Unparseable input gives "".
     */
    private fun parseGeneratedUrl(response: String?): String {
        // 生图返回字段不固定，优先 affirmAssetImg，其次 picUrl/data
        return try {
            val json = JSONObject(response.orEmpty())
            val obj = if (json.has("data")) json.optJSONObject("data") ?: json else json
            var value = optSafeString(obj, "affirmAssetImg")
            if (value.isBlank()) {
                value = optSafeString(obj, "picUrl")
            }
            if (value.isBlank()) {
                value = optSafeString(obj, "data")
            }
            value
        } catch (_: Exception) { "" }
    }

    /**
     * A value that reads "null" in any case, after trimming, is replaced by the fallback. For
     * example, " Null " becomes "".
     */
    private fun optSafeString(obj: JSONObject, key: String, fallback: String = ""): String {
        val value = obj.optString(key, fallback)
        return if (value.trim().equals("null", ignoreCase = true)) fallback else value
    }

    /**
     * Stops a pending tip hide and releases the generator. The isInitialized checks cover a
     * destroy that happens before initView finished.
     */
    override fun onDestroy() {
        if (::tvNameTip.isInitialized) {
            tvNameTip.removeCallbacks(hideNameTipRunnable)
        }
        if (::promptGenerator.isInitialized) {
            promptGenerator.release()
        }
        super.onDestroy()
    }

    /**
     * For example, "a, ,b" counts 2, because blank pieces are skipped, and "" counts 0.
     */
    private fun updateAliasLinkText() {
        // 将 assetAlias 按逗号拆分统计数量
        val count = normalizeAliasText(assetAlias)
            .takeIf { it.isNotBlank() }
            ?.split(",")
            ?.count { it.trim().isNotEmpty() } ?: 0
        // A count above zero is shown in parentheses after the link text.
        tvAliasLink.text = if (count > 0) "关联别名($count)" else "关联别名"
    }

    /**
     * The alias page receives the current name, the confirmed image and the alias list. Its answer
     * comes back under REQUEST_ROLE_ALIAS.
     */
    private fun openAliasPage() {
        // 仅角色资产才允许编辑别名
        if (assetType != TYPE_ROLE) return
        val intent = Intent(this, AiComicRoleAliasActivity::class.java).apply {
            putExtra(AiComicRoleAliasActivity.EXTRA_ROLE_NAME, etName.text.toString().trim())
            putExtra(AiComicRoleAliasActivity.EXTRA_ROLE_IMAGE, assetAffirmImg)
            putExtra(AiComicRoleAliasActivity.EXTRA_ROLE_ALIASES, normalizeAliasText(assetAlias))
        }
        startActivityForResult(intent, REQUEST_ROLE_ALIAS)
    }

    private fun openImageDetail(url: String) {
        // 打开生图结果详情页；确认采用后回到本页继续保存
        isGenerating = false
        // In add mode, the id exists only after addScriptAsset succeeded, so this check matters
        // mainly for edit mode.
        if (assetId.isEmpty()) { ToastUtils.show("资产数据异常"); return }
        val intent = AiComicImageDetailActivity.createIntent(this, url, assetId, assetType)
        startActivityForResult(intent, REQUEST_IMAGE_DETAIL)
    }

    /**
     * Local state is set before the request, so the fallback asset built on success carries the
     * adopted URL and status 3. The request sends the same fields as updateAsset.
     */
    private fun applyGeneratedImageAndSave(url: String) {
        // 采用生图结果后立即落库
        if (assetId.isBlank()) { ToastUtils.show("资产ID无效"); return }
        val displayName = etName.text.toString().trim()
        val promptInput = prompt.trim()
        if (displayName.isEmpty()) { ToastUtils.show("请输入${assetLabel}名称"); return }
        if (promptInput.isEmpty()) { ToastUtils.show("请输入提示词"); return }

        assetAffirmImg = url
        assetStatus = 3
        showDialog("应用中...")
        val normalizedAlias = normalizeAliasText(assetAlias)
        val params = HashMap<String, Any>().apply {
            put("assetId", assetId); put("assetName", displayName)
            if (assetType == TYPE_ROLE) put("assetAlias", normalizedAlias)
            put("assetPrompt", promptInput)
        }
        NetworkRequest.post(this, "13202", params, object : ResponseCallback {
            override fun onSuccess(result: String?) {
                dismissDialog(); ToastUtils.show("应用成功")
                // Same pattern as updateAsset: the server copy or a local fallback is used, and
                // every field, the id included, is then forced to the submitted values, with
                // status 3 and the adopted url.
                val asset = parseAsset(result) ?: ComicAsset(assetId, displayName,
                    if (assetType == TYPE_ROLE) normalizedAlias else "", promptInput, url, assetType, 3)
                asset.id = assetId; asset.assetName = displayName; asset.assetAlias = if (asset.assetType == TYPE_ROLE) normalizedAlias else ""
                asset.assetPrompt = promptInput; asset.affirmAssetImg = url
                asset.assetType = assetType; asset.status = 3
                setResult(RESULT_OK, Intent().putExtra("asset", asset)); finish()
            }
            override fun onFailed(message: String?) {
                dismissDialog(); if (!message.isNullOrEmpty()) ToastUtils.show(message)
            }
        })
    }

    /**
     * Each tap removes the pending hide and posts it again, so the tip stays visible for 3 seconds
     * after the latest tap.
     */
    private fun showNameTip() {
        tvNameTip.visibility = View.VISIBLE
        tvNameTip.removeCallbacks(hideNameTipRunnable)
        tvNameTip.postDelayed(hideNameTipRunnable, 3000L)
    }
}
