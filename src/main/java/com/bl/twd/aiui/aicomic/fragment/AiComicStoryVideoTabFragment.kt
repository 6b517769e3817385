/*
 * Drives one tab of a storyboard editor in which the user writes a prompt containing @token#
 * references to comic assets and attaches role, scene and prop assets (types 1, 2 and 3) to it.
 * The StoryboardScene from the arguments seeds the three asset lists, the background-music fields
 * and the prompt. The lookup maps built by rebuildAssetMaps translate tokens between asset ids,
 * which are stored and submitted, and asset names, which are shown and edited. Edits pass through
 * one TextWatcher, which redraws a clickable preview, opens the asset picker when '@' is typed and
 * drops originally attached assets whose tokens were deleted. Programmatic setText calls raise
 * suppressPromptWatcher so those side effects run only for user typing, while the Host found on
 * attach supplies script assets and history and receives the generate and history actions.
 */
package com.bl.twd.aiui.aicomic.fragment

import com.bl.twd.R
import com.bl.twd.aiui.aicomic.adapter.AssetCardAdapter
import com.bl.twd.aiui.aicomic.adapter.AssetPickerAdapter
import com.bl.twd.aiui.fragment.BaseFragment
import com.bl.twd.network.bean.ComicAsset
import com.bl.twd.network.bean.StoryboardScene
import com.bl.twd.aiui.aicomic.repository.DialogHelper
import com.bumptech.glide.Glide
import com.hjq.toast.ToastUtils
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AiComicStoryVideoTabFragment : BaseFragment() {

    /**
     * Picker tab indexes are separate from asset types; toPickerTab maps types 1, 2 and 3 to tabs
     * 1, 2 and 3 and anything else to PICKER_TAB_ALL.
     */
    companion object {
        private const val ARG_TAB_TYPE = "arg_tab_type"
        private const val ARG_SCENE = "arg_scene"
        private const val PICKER_TAB_ALL = 0
        private const val PICKER_TAB_ROLE = 1
        private const val PICKER_TAB_SCENE = 2
        private const val PICKER_TAB_PROP = 3
        /**
         * One cap across all three lists together, checked by ensureCanAddStoryboardAsset before
         * any asset is added.
         */
        private const val MAX_STORYBOARD_ASSET_COUNT = 5

        /**
         * Stores tabType and scene in the arguments so onCreate can read them back, including
         * after the fragment is recreated.
         */
        fun newInstance(tabType: Int, scene: StoryboardScene): AiComicStoryVideoTabFragment {
            return AiComicStoryVideoTabFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TAB_TYPE, tabType)
                    putParcelable(ARG_SCENE, scene)
                }
            }
        }
    }

    /**
     * Implemented by the parent fragment or, failing that, the activity; the asset type arguments
     * are 1 for roles, 2 for scenes and 3 for props.
     */
    interface Host {
        fun getScriptId(): String
        fun getScriptAssets(assetType: Int): List<ComicAsset>
        fun getHistoryStoryboardList(): List<StoryboardScene>
        fun onSceneUpdated(scene: StoryboardScene)
        fun onUseHistoryStoryboard(historyScene: StoryboardScene)
        fun onGenerateStoryboard(
            tabType: Int,
            prompt: String,
            roleAssets: List<ComicAsset>,
            sceneAssets: List<ComicAsset>,
            propAssets: List<ComicAsset>,
            bgMusicUrl: String,
            bgMusicName: String,
            bgMusicVolume: Int,
            bgMusicCoordinate: String,
        )
    }

    /**
     * Null until onAttach and again after onDetach, and every call goes through ?., so host
     * actions silently do nothing while detached.
     */
    private var host: Host? = null
    private var tabType: Int = 0
    private lateinit var scene: StoryboardScene

    private lateinit var etPrompt: EditText
    private lateinit var tvPromptPreview: TextView
    private lateinit var tvWordCount: TextView
    private lateinit var tvAiPromptAction: TextView
    private lateinit var ivClearPrompt: View
    private lateinit var llImportRole: LinearLayout
    private lateinit var llImportScene: LinearLayout
    private lateinit var llImportProp: LinearLayout
    private lateinit var llHistory: LinearLayout
    private lateinit var rvRoles: RecyclerView
    private lateinit var rvScenes: RecyclerView
    private lateinit var rvProps: RecyclerView
    private lateinit var rvHistory: RecyclerView
    /**
     * True while the EditText is shown; false shows the span-rendered preview instead.
     */
    private var isEditing = false
    private val roleAssets = mutableListOf<ComicAsset>()
    private val sceneAssets = mutableListOf<ComicAsset>()
    private val propAssets = mutableListOf<ComicAsset>()
    private val historyScenes = mutableListOf<StoryboardScene>()
    private var selectedBgmCoordinate: String = ""
    private var selectedBgmName: String = ""
    private var selectedBgmUrl: String = ""
    /**
     * Default volume, replaced in onViewCreated by the scene's volume when that is above zero.
     */
    private var selectedBgmVolume: Int = 50
    /**
     * Raised around programmatic setText so afterTextChanged only records the text and the counter
     * instead of opening the picker or pruning assets.
     */
    private var suppressPromptWatcher: Boolean = false
    /**
     * Prompt text as of the last watcher pass; maybeShowPromptPicker and syncAssetsFromPrompt
     * compare against it to work out what the edit changed.
     */
    private var previousPromptText: String = ""

    /**
     * The four maps are rebuilt together by rebuildAssetMaps; the id maps hold every asset with a
     * non-blank id, the name maps only those that also have a non-blank stripped name.
     */
    private val assetNameToId = linkedMapOf<String, String>()
    private val assetIdToName = linkedMapOf<String, String>()
    private val assetIdToAsset = linkedMapOf<String, ComicAsset>()
    private val assetNameToAsset = linkedMapOf<String, ComicAsset>()
    /**
     * Ids of the assets the scene arrived with; only these are pruned when their token is deleted
     * from the prompt.
     */
    private val originalAssetIds = mutableSetOf<String>()
    /**
     * Tracks the open picker so its selection callback and onDetach can dismiss it.
     */
    private var assetPickerDialog: AlertDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins over the activity when both implement Host.
        host = (parentFragment as? Host) ?: (activity as? Host)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabType = arguments?.getInt(ARG_TAB_TYPE, 0) ?: 0
        // A missing scene argument falls back to an empty StoryboardScene, so scene is always
        // initialized once onCreate has run.
        scene = arguments?.getParcelable(ARG_SCENE) ?: StoryboardScene()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_ai_comic_story_video_tab, container, false)
    }

    override fun onDetach() {
        // Dismissing here keeps a picker from outliving the fragment and calling back into it
        // after the host is cleared.
        assetPickerDialog?.dismiss()
        assetPickerDialog = null
        host = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        etPrompt = view.findViewById(R.id.et_prompt)
        tvPromptPreview = view.findViewById(R.id.tv_prompt_preview)
        tvWordCount = view.findViewById(R.id.tv_word_count)
        tvAiPromptAction = view.findViewById(R.id.tv_ai_prompt_action)
        ivClearPrompt = view.findViewById(R.id.iv_clear_prompt)
        etPrompt.isVerticalScrollBarEnabled = true
        etPrompt.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        // While editing, down and move events stop the scrolling parent from intercepting, so a
        // long prompt scrolls inside the EditText; up and cancel hand interception back, and
        // returning false keeps normal EditText handling.
        etPrompt.setOnTouchListener { _, event ->
            if (!isEditing) return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> {
                    etPrompt.parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    etPrompt.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        tvPromptPreview.isVerticalScrollBarEnabled = true
        tvPromptPreview.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        // Same gesture handoff as the EditText, but active only in preview mode, the only time the
        // preview is visible.
        tvPromptPreview.setOnTouchListener { _, event ->
            if (isEditing) return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> {
                    tvPromptPreview.parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    tvPromptPreview.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        // LinkMovementMethod lets the ClickableSpan tags in the preview receive clicks; the
        // transparent highlight hides the press tint.
        tvPromptPreview.movementMethod = LinkMovementMethod.getInstance()
        tvPromptPreview.highlightColor = Color.TRANSPARENT
        llImportRole = view.findViewById(R.id.ll_import_role)
        llImportScene = view.findViewById(R.id.ll_import_scene)
        llImportProp = view.findViewById(R.id.ll_import_prop)
        llHistory = view.findViewById(R.id.ll_history)
        rvRoles = view.findViewById(R.id.rv_roles)
        rvScenes = view.findViewById(R.id.rv_scenes)
        rvProps = view.findViewById(R.id.rv_props)
        rvHistory = view.findViewById(R.id.rv_history)

        selectedBgmCoordinate = scene.bgMusicCoordinate
        selectedBgmName = scene.bgMusicName
        selectedBgmUrl = scene.bgMusicUrl
        // A zero or negative stored volume falls back to 50.
        selectedBgmVolume = if (scene.bgMusicVolume > 0) scene.bgMusicVolume else 50

        roleAssets.clear(); roleAssets.addAll(scene.roleAssets)
        sceneAssets.clear(); sceneAssets.addAll(scene.sceneAssets)
        propAssets.clear(); propAssets.addAll(scene.propAssets)
        // Filled from the incoming scene only; assets added later are never put in this set.
        originalAssetIds.clear()
        roleAssets.forEach { originalAssetIds.add(it.id) }
        sceneAssets.forEach { originalAssetIds.add(it.id) }
        propAssets.forEach { originalAssetIds.add(it.id) }
        // Must run before restoreAssetPrefix below, which needs assetIdToName to turn stored ids
        // back into names.
        rebuildAssetMaps()
        // Falls back to the description only when the prompt is blank; a null description gives an
        // empty prompt.
        val initialPrompt = scene.storyboradPrompt.ifBlank { scene.storyboradDesciption.orEmpty() }
        // Example: with asset id a1 named Hero, a stored "go @a1#" is shown and edited as "go
        // @Hero#".
        val restoredInitialPrompt = restoreAssetPrefix(initialPrompt)
        // Set before the watcher is registered, so loading the initial text triggers neither the
        // picker nor asset pruning.
        etPrompt.setText(restoredInitialPrompt)
        renderPromptPreview(restoredInitialPrompt)
        tvWordCount.text = "${restoredInitialPrompt.length}/2000"
        previousPromptText = restoredInitialPrompt

        etPrompt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Programmatic updates only refresh previousPromptText and the counter; the
                // callers redraw the preview themselves or through rebuildAssetMaps.
                if (suppressPromptWatcher) {
                    previousPromptText = s?.toString().orEmpty()
                    tvWordCount.text = "${previousPromptText.length}/2000"
                    return
                }
                val text = s?.toString().orEmpty()
                tvWordCount.text = "${text.length}/2000"
                renderPromptPreview(text)
                // The picker and pruning react only to edits made in edit mode, but
                // previousPromptText is still updated below so the next comparison starts from
                // this text.
                if (isEditing) {
                    // Both calls read the old text, so they must run before previousPromptText is
                    // overwritten at the end of this method.
                    maybeShowPromptPicker(previousPromptText, text)
                    syncAssetsFromPrompt(text)
                }
                previousPromptText = text
            }
        })

        rvRoles.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvScenes.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvProps.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvHistory.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        setupHorizontalRecyclerGesture(rvRoles)
        setupHorizontalRecyclerGesture(rvScenes)
        setupHorizontalRecyclerGesture(rvProps)
        setupHorizontalRecyclerGesture(rvHistory)

        // Cleared first so repeated loads here and in reloadHistoryFromHost never duplicate
        // entries.
        historyScenes.clear()
        historyScenes.addAll(host?.getHistoryStoryboardList().orEmpty())
        refreshAssetListUi()
        // Must run before refreshHistoryUi, which overrides the history visibility set here with
        // its own rule on tab type and emptiness.
        applyTabLayout(tabType)
        refreshHistoryUi()
        view.findViewById<View>(R.id.ll_ai_prompt).setOnClickListener {
            toggleEditMode()
        }

        // This setText is not suppressed, so in edit mode the watcher sees the empty text and
        // prunes every original asset whose token was in the prompt.
        ivClearPrompt.setOnClickListener { etPrompt.setText("") }

        view.findViewById<View>(R.id.btn_start_merge).setOnClickListener {
            // The trimmed text is used both for the blank check and for what gets resolved and
            // submitted.
            val inputPrompt = etPrompt.text?.toString()?.trim().orEmpty()
            if (inputPrompt.isEmpty()) {
                ToastUtils.show("请输入分镜描述")
                return@setOnClickListener
            }
            // Converts displayed @name# tokens back to @id#; a name with no mapped id stays as
            // written.
            val prompt = resolveAssetTokens(inputPrompt)
            // Writes the music choice back into this fragment's scene before handing the same
            // values to the host.
            scene.bgMusicUrl = selectedBgmUrl
            scene.bgMusicName = selectedBgmName
            scene.bgMusicVolume = selectedBgmVolume
            scene.bgMusicCoordinate = selectedBgmCoordinate
            // The asset lists are passed as snapshots made by toList, so later edits here do not
            // change the lists the host received.
            host?.onGenerateStoryboard(
                tabType,
                prompt,
                roleAssets.toList(),
                sceneAssets.toList(),
                propAssets.toList(),
                selectedBgmUrl,
                selectedBgmName,
                selectedBgmVolume,
                selectedBgmCoordinate
            )
        }
        // Applies the initial non-editing state: preview shown, EditText hidden and unfocusable.
        updateEditModeUi()
    }

    /**
     * Re-reads history from the host and redraws the section; it touches rvHistory and llHistory,
     * so onViewCreated must have run first.
     */
    fun reloadHistoryFromHost() {
        historyScenes.clear()
        historyScenes.addAll(host?.getHistoryStoryboardList().orEmpty())
        refreshHistoryUi()
    }

    /**
     * Takes asset types 1, 2 and 3, unlike getPickerTitleByTab, which takes picker tab indexes;
     * both give the generic title for anything else.
     */
    private fun getPickerTitle(assetType: Int): String {
        return when (assetType) {
            1 -> "选择角色"
            2 -> "选择场景"
            3 -> "选择道具"
            else -> "选择资产"
        }
    }

    private fun getPickerTitleByTab(pickerTab: Int): String {
        return when (pickerTab) {
            PICKER_TAB_ROLE -> "选择角色"
            PICKER_TAB_SCENE -> "选择场景"
            PICKER_TAB_PROP -> "选择道具"
            else -> "选择资产"
        }
    }

    private fun getAssetTypeName(assetType: Int): String {
        return when (assetType) {
            1 -> "角色"
            2 -> "场景"
            3 -> "道具"
            else -> "其他"
        }
    }

    /**
     * Nullable because the preview passes the type of an asset that may not resolve; unresolved
     * tokens get the fallback color.
     */
    private fun getAssetTagColor(assetType: Int?): Int {
        return when (assetType) {
            1 -> Color.parseColor("#2A23E9")
            2 -> Color.parseColor("#2FA34A")
            3 -> Color.parseColor("#C97A1C")
            else -> Color.parseColor("#4E85FF")
        }
    }

    private fun toPickerTab(assetType: Int): Int {
        return when (assetType) {
            1 -> PICKER_TAB_ROLE
            2 -> PICKER_TAB_SCENE
            3 -> PICKER_TAB_PROP
            else -> PICKER_TAB_ALL
        }
    }

    /**
     * Any type other than 2 or 3 selects roleAssets, so an unknown type is added to and removed
     * from the role list.
     */
    private fun getTargetAssetList(assetType: Int): MutableList<ComicAsset> {
        return when (assetType) {
            1 -> roleAssets
            2 -> sceneAssets
            3 -> propAssets
            else -> roleAssets
        }
    }

    private fun shouldShowHistorySection(): Boolean {
        // Tab type 2 never shows history; other tabs show it only when the host returned at least
        // one entry.
        return tabType != 2 && historyScenes.isNotEmpty()
    }

    private fun currentStoryboardAssetCount(): Int {
        return roleAssets.size + sceneAssets.size + propAssets.size
    }

    private fun ensureCanAddStoryboardAsset(): Boolean {
        // Example: with 2 roles, 2 scenes and 1 prop the count is 5, so a sixth add is refused
        // with a toast and a false result.
        if (currentStoryboardAssetCount() >= MAX_STORYBOARD_ASSET_COUNT) {
            ToastUtils.show("最多只能导入5张图片")
            return false
        }
        return true
    }

    private fun nullLiteralToEmpty(value: String?): String {
        if (value == null) return ""
        // Matches the literal text "null" ignoring case and surrounding spaces, so " NULL "
        // becomes empty; any other value is returned untrimmed.
        return if (value.trim().equals("null", ignoreCase = true)) "" else value
    }

    // Normalizes a tag token: drops the "null" literal, leading '@' and trailing '#'.
    private fun stripAssetPrefix(name: String?): String {
        val normalizedName = nullLiteralToEmpty(name).trim()
        if (normalizedName.isBlank()) return ""
        // Example: " @@Hero## " trims to "@@Hero##", then loses every leading '@' and trailing '#'
        // to give "Hero".
        return normalizedName.trimStart('@').trimEnd('#').trim()
    }

    // Turns @id# tokens into @name# tokens for display.
    private fun restoreAssetPrefix(text: String): String {
        if (text.isBlank()) return ""
        // The pattern captures one or more characters that are neither '@' nor '#', so "@a1#"
        // yields a1 while "@#" does not match.
        return text.replace(Regex("@([^@#]+)#")) { matchResult ->
            val token = stripAssetPrefix(matchResult.groupValues[1])
            val assetName = stripAssetPrefix(assetIdToName[token])
            // An id with no known name is kept as written, so "@x9#" stays "@x9#".
            if (assetName.isNotBlank()) "@$assetName#" else "@$token#"
        }
    }

    // Turns @name# tokens into @id# tokens for submission.
    private fun resolveAssetTokens(text: String): String {
        if (text.isBlank()) return ""
        return text.replace(Regex("@([^@#]+)#")) { matchResult ->
            val token = stripAssetPrefix(matchResult.groupValues[1])
            val assetId = assetNameToId[token]
            // Example: with Hero mapped to a1, "@Hero# walks" becomes "@a1# walks"; a token that
            // already is an id has no name entry and passes through unchanged.
            if (assetId != null && assetId.isNotBlank()) "@$assetId#" else "@$token#"
        }
    }

    private fun rebuildAssetMaps() {
        assetNameToId.clear()
        assetIdToName.clear()
        assetIdToAsset.clear()
        assetNameToAsset.clear()

        // Attached assets come first, so distinctBy keeps the attached instance when a script
        // asset shares its id.
        val candidates = mutableListOf<ComicAsset>()
        candidates.addAll(roleAssets)
        candidates.addAll(sceneAssets)
        candidates.addAll(propAssets)
        candidates.addAll(host?.getScriptAssets(1).orEmpty())
        candidates.addAll(host?.getScriptAssets(2).orEmpty())
        candidates.addAll(host?.getScriptAssets(3).orEmpty())

        // Names are not deduplicated: when two distinct ids share a stripped name, the later one
        // in candidate order owns the name maps.
        candidates.distinctBy { it.id }.forEach { asset ->
            val id = asset.id
            val name = stripAssetPrefix(asset.assetName)
            if (id.isNotBlank()) {
                assetIdToName[id] = name
                assetIdToAsset[id] = asset
            }
            if (name.isNotBlank() && id.isNotBlank()) {
                assetNameToId[name] = id
                assetNameToAsset[name] = asset
            }
        }
        // Redraws the preview with the new maps; renderPromptPreview returns early when the views
        // are not yet bound.
        renderPromptPreview(etPrompt.text?.toString().orEmpty())
    }

    /**
     * Lookup order is exact id, then stripped name, then a scan of the role, scene and prop lists
     * by id or stripped name; null when nothing matches.
     */
    private fun resolveAssetByToken(token: String): ComicAsset? {
        val normalizedToken = stripAssetPrefix(token)
        return assetIdToAsset[token]
            ?: assetNameToAsset[normalizedToken]
            ?: roleAssets.firstOrNull { it.id == token || stripAssetPrefix(it.assetName) == normalizedToken }
            ?: sceneAssets.firstOrNull { it.id == token || stripAssetPrefix(it.assetName) == normalizedToken }
            ?: propAssets.firstOrNull { it.id == token || stripAssetPrefix(it.assetName) == normalizedToken }
    }

    private fun renderPromptPreview(text: String) {
        // Guards calls from rebuildAssetMaps that can arrive before onViewCreated binds the views.
        if (!::tvPromptPreview.isInitialized) return
        if (text.isBlank()) {
            tvPromptPreview.text = ""
            return
        }
        val sb = SpannableStringBuilder()
        val regex = Regex("@([^@#]+)#")
        var start = 0
        // Walks the matches left to right, copying plain text between them and replacing each
        // token with a styled span.
        regex.findAll(text).forEach { m ->
            val tokenStart = m.range.first
            val tokenEnd = m.range.last + 1
            if (tokenStart > start) {
                sb.append(text.substring(start, tokenStart))
            }
            val token = m.groupValues[1]
            val asset = resolveAssetByToken(token)
            // The display name falls back from the resolved asset's name to the id map's name to
            // the raw token; the closing '#' is never shown, so "@a1#" renders as "@Hero".
            val name = stripAssetPrefix(asset?.assetName.orEmpty()).ifBlank { stripAssetPrefix(assetIdToName[token].orEmpty()) }.ifBlank { stripAssetPrefix(token) }
            val tagText = "@$name"
            val spanStart = sb.length
            sb.append(tagText)
            val spanEnd = sb.length
            val tagColor = getAssetTagColor(asset?.assetType)
            sb.setSpan(ForegroundColorSpan(tagColor), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.setSpan(StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Each span captures its own token and asset at render time, so a click shows the
            // asset as it was when the preview was drawn.
            sb.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        showPromptAssetDetail(token, asset)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Overrides the default link styling so tags keep their type color with no
                        // underline.
                        ds.color = tagColor
                        ds.isUnderlineText = false
                        ds.bgColor = Color.TRANSPARENT
                    }
                },
                spanStart,
                spanEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            start = tokenEnd
        }
        if (start < text.length) {
            sb.append(text.substring(start))
        }
        tvPromptPreview.text = sb
    }

    private fun showPromptAssetDetail(token: String, asset: ComicAsset?) {
        // Returns without a dialog when the fragment has no activity.
        val ctx = activity ?: return
        // An unresolved token gets a plain message dialog instead of the preview layout.
        if (asset == null) {
            DialogHelper.showConfirmDialog(
                activity = ctx,
                title = "素材详情",
                message = "未找到素材：@$token",
                positiveText = "我知道了",
                negativeText = "关闭",
                onPositiveClick = {},
            )
            return
        }

        val dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_ai_comic_asset_preview, null)
        val ivAssetPreview = dialogView.findViewById<ImageView>(R.id.iv_asset_preview)
        val tvPreviewEmpty = dialogView.findViewById<TextView>(R.id.tv_asset_preview_empty)
        val tvType = dialogView.findViewById<TextView>(R.id.tv_asset_type)
        val tvName = dialogView.findViewById<TextView>(R.id.tv_asset_name)
        val tvAlias = dialogView.findViewById<TextView>(R.id.tv_asset_alias)
        val tvPrompt = dialogView.findViewById<TextView>(R.id.tv_asset_prompt)

        tvType.text = "类型：${getAssetTypeName(asset.assetType)}"
        val normalizedAssetName = stripAssetPrefix(asset.assetName)
        // Falls back to the clicked token when the asset name is blank or the "null" literal.
        val finalAssetName = normalizedAssetName.ifBlank { stripAssetPrefix(token) }
        tvName.text = "名称：$finalAssetName"

        val imageUrl = nullLiteralToEmpty(asset.affirmAssetImg)
        if (imageUrl.isBlank()) {
            ivAssetPreview.setImageDrawable(null)
            tvPreviewEmpty.visibility = View.VISIBLE
        } else {
            tvPreviewEmpty.visibility = View.GONE
            Glide.with(ctx)
                .load(imageUrl)
                .centerCrop()
                .into(ivAssetPreview)
        }

        val aliasText = nullLiteralToEmpty(asset.assetAlias)
        if (aliasText.isBlank()) {
            tvAlias.visibility = View.GONE
        } else {
            tvAlias.visibility = View.VISIBLE
            tvAlias.text = "别名：$aliasText"
        }

        val promptText = nullLiteralToEmpty(asset.assetPrompt)
        if (promptText.isBlank()) {
            tvPrompt.visibility = View.GONE
        } else {
            tvPrompt.visibility = View.VISIBLE
            tvPrompt.text = "描述：$promptText"
        }

        val dialog = AlertDialog.Builder(ctx)
            .setView(dialogView)
            .create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        // The width is set once the dialog is showing, at 88% of the screen width; on a screen
        // 1080 pixels wide that is 950 pixels.
        dialog.setOnShowListener {
            val width = (ctx.resources.displayMetrics.widthPixels * 0.88f).toInt()
            dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialogView.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun appendAssetPrompt(asset: ComicAsset) {
        val assetName = stripAssetPrefix(asset.assetName)
        val token = "@${assetName}#"
        val idToken = "@${asset.id}#"
        val current = etPrompt.text?.toString().orEmpty()
        // Returns unchanged when the name is blank or the prompt already holds the asset by name
        // or by id, so appending never duplicates a token.
        if (assetName.isBlank() || current.contains(token) || current.contains(idToken)) return
        // Example: an empty prompt becomes "@Hero#", and "walk" becomes "walk @Hero#".
        val next = when {
            current.isBlank() -> token
            else -> "$current $token"
        }
        // Suppression keeps this edit away from the picker and pruning; previousPromptText is set
        // by hand afterwards.
        suppressPromptWatcher = true
        etPrompt.setText(next)
        etPrompt.setSelection(next.length)
        suppressPromptWatcher = false
        previousPromptText = next
    }

    private fun replaceAssetPrompt(oldAsset: ComicAsset, newAsset: ComicAsset) {
        val current = etPrompt.text?.toString().orEmpty()
        val oldName = stripAssetPrefix(oldAsset.assetName)
        val newName = stripAssetPrefix(newAsset.assetName)
        val replaced = current
            .let { if (oldName.isBlank() || newName.isBlank()) it else it.replace("@${oldName}#", "@${newName}#") }
            .replace("@${oldAsset.id}#", "@${newAsset.id}#")
        suppressPromptWatcher = true
        etPrompt.setText(replaced)
        etPrompt.setSelection(replaced.length)
        suppressPromptWatcher = false
        previousPromptText = replaced
    }

    private fun removeAssetPrompt(asset: ComicAsset) {
        val current = etPrompt.text?.toString().orEmpty()
        val assetName = stripAssetPrefix(asset.assetName)
        val nameToken = if (assetName.isBlank()) "" else "@${assetName}#"
        // Example: "a @Hero# b" loses the token to give "a  b", the double space collapses to "a
        // b", and the ends are trimmed.
        val removed = current
            .replace(nameToken, "")
            .replace("@${asset.id}#", "")
            .replace(Regex("\\s{2,}"), " ")
            .trim()
        suppressPromptWatcher = true
        etPrompt.setText(removed)
        etPrompt.setSelection(removed.length)
        suppressPromptWatcher = false
        previousPromptText = removed
    }

    private fun insertAssetAtCursor(asset: ComicAsset, cursor: Int) {
        val assetName = stripAssetPrefix(asset.assetName)
        if (assetName.isBlank()) return
        // The asset joins its list only when its id is new, with the cap checked first; an asset
        // already in the list only gets another token.
        val targetList = getTargetAssetList(asset.assetType)
        val added = !targetList.any { it.id == asset.id }
        if (added) {
            if (!ensureCanAddStoryboardAsset()) return
            targetList.add(asset)
            rebuildAssetMaps()
            refreshAssetListUi(asset.assetType)
        }
        val current = etPrompt.text?.toString().orEmpty()
        // Clamped because the cursor was captured before the picker opened and the text may have
        // changed since.
        val safeCursor = cursor.coerceIn(0, current.length)
        // If the user already typed '@', only the name and closing '#' are inserted.
        val atAlreadyTyped = safeCursor > 0 && current[safeCursor - 1] == '@'
        val token = if (atAlreadyTyped) {
            "$assetName#"
        } else {
            "@$assetName#"
        }
        val left = current.substring(0, safeCursor)
        val right = current.substring(safeCursor)
        val next = left + token + right
        suppressPromptWatcher = true
        etPrompt.setText(next)
        // Example: "see @" with the cursor at 5 has '@' before it, so "Hero#" is inserted, giving
        // "see @Hero#" with the cursor at 10.
        val nextCursor = (safeCursor + token.length).coerceAtMost(next.length)
        etPrompt.setSelection(nextCursor)
        suppressPromptWatcher = false
        previousPromptText = next
        tvWordCount.text = "${next.length}/2000"
        // The counter and preview are refreshed by hand because the suppressed watcher skips the
        // preview.
        renderPromptPreview(next)
    }

    private fun setupHorizontalRecyclerGesture(targetRv: RecyclerView) {
        // Claims the gesture from the parent on touch down so horizontal swipes stay with the
        // list; returning false still lets RecyclerView handle the events itself.
        targetRv.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        rv.parent?.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        rv.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
        })
    }

    private fun scrollAssetListToEnd(targetRv: RecyclerView) {
        val lastIndex = (targetRv.adapter?.itemCount ?: 0) - 1
        if (lastIndex >= 0) {
            targetRv.smoothScrollToPosition(lastIndex)
        }
    }

    private fun scrollToAssetType(assetType: Int) {
        val targetRv = when (assetType) {
            1 -> rvRoles
            2 -> rvScenes
            3 -> rvProps
            else -> null
        } ?: return
        // Posted so the scroll runs after the newly set adapter has laid out its items.
        targetRv.post { scrollAssetListToEnd(targetRv) }
    }

    private fun refreshAssetListUi(targetAssetType: Int? = null) {
        bindAssetList(rvRoles, roleAssets, 1)
        bindAssetList(rvScenes, sceneAssets, 2)
        bindAssetList(rvProps, propAssets, 3)
        // Scrolls only when a type is given, which happens after an add; deletes and replacements
        // refresh without scrolling.
        targetAssetType?.let(::scrollToAssetType)
    }

    /**
     * Replaces the adapter on every call with one card per asset plus a trailing add card.
     */
    private fun bindAssetList(rv: RecyclerView, list: MutableList<ComicAsset>, assetType: Int) {
        val items = mutableListOf<AssetCardAdapter.CardItem>().apply {
            addAll(
                list.map {
                    AssetCardAdapter.CardItem(
                        coverUrl = nullLiteralToEmpty(it.affirmAssetImg),
                        isAddCard = false,
                        asset = it,
                    )
                },
            )
            add(AssetCardAdapter.CardItem(coverUrl = "", isAddCard = true))
        }

        rv.adapter = AssetCardAdapter(
            items = items,
            onAddClick = {
                val pickerAssets = getPickerAssetSource()
                    .filter { it.assetType == assetType }
                    .distinctBy { it.id }
                if (pickerAssets.isEmpty()) {
                    ToastUtils.show("暂无可用素材")
                } else {
                    showAssetPickerDialog(
                        assets = pickerAssets,
                        initialTab = toPickerTab(assetType),
                        lockTabType = assetType,
                        replaceTarget = null,
                        cursor = null,
                    )
                }
            },
            onReplaceRequest = { oldAsset ->
                val pickerAssets = getPickerAssetSource()
                    .filter { it.assetType == assetType && it.id != oldAsset.id }
                    .distinctBy { it.id }
                if (pickerAssets.isEmpty()) {
                    ToastUtils.show("暂无可切换素材")
                } else {
                    showAssetPickerDialog(
                        assets = pickerAssets,
                        initialTab = toPickerTab(assetType),
                        lockTabType = assetType,
                        replaceTarget = oldAsset,
                        cursor = null,
                    )
                }
            },
            onDeleteRequest = { target ->
                activity?.let { ctx ->
                    DialogHelper.showConfirmDialog(
                        activity = ctx,
                        title = "删除素材",
                        message = "确定删除当前素材吗？",
                        positiveText = "删除",
                        negativeText = "取消",
                        showNegative = true,
                        onPositiveClick = {
                            removeAsset(assetType, target)
                        },
                    )
                }
            },
            onShowDetailRequest = { target ->
                val token = stripAssetPrefix(target.assetName).ifBlank { target.id }
                showPromptAssetDetail(token, target)
            },
        )
    }

    /**
     * Attached assets first, then script assets of types 1 to 3, deduplicated by id so the first
     * occurrence wins.
     */
    private fun getPickerAssetSource(): List<ComicAsset> {
        return buildList {
            addAll(roleAssets)
            addAll(sceneAssets)
            addAll(propAssets)
            addAll(host?.getScriptAssets(1).orEmpty())
            addAll(host?.getScriptAssets(2).orEmpty())
            addAll(host?.getScriptAssets(3).orEmpty())
        }.distinctBy { it.id }
    }

    private fun toggleEditMode() {
        isEditing = !isEditing
        // Leaving edit mode rewrites any @id# tokens in the text back to names, under suppression
        // so the watcher does not prune assets.
        if (!isEditing) {
            val restoredText = restoreAssetPrefix(etPrompt.text?.toString().orEmpty())
            suppressPromptWatcher = true
            etPrompt.setText(restoredText)
            etPrompt.setSelection(restoredText.length)
            suppressPromptWatcher = false
            previousPromptText = restoredText
        }
        updateEditModeUi()
    }

    private fun updateEditModeUi() {
        tvAiPromptAction.text = if (isEditing) "完成" else "编辑"
        etPrompt.visibility = if (isEditing) View.VISIBLE else View.GONE
        tvPromptPreview.visibility = if (isEditing) View.GONE else View.VISIBLE
        // Focus and click flags follow the mode so the hidden EditText cannot take input or show a
        // cursor in preview mode.
        etPrompt.isFocusable = isEditing
        etPrompt.isFocusableInTouchMode = isEditing
        etPrompt.isCursorVisible = isEditing
        etPrompt.isLongClickable = isEditing
        etPrompt.isClickable = isEditing
        if (isEditing) {
            etPrompt.requestFocus()
            etPrompt.setSelection(etPrompt.text?.length ?: 0)
        } else {
            etPrompt.clearFocus()
            // Redraws the preview from the final text, since suppressed edits may have skipped it.
            renderPromptPreview(etPrompt.text?.toString().orEmpty())
        }
    }

    private fun refreshHistoryUi() {
        val shouldShowHistory = shouldShowHistorySection()
        llHistory.visibility = if (shouldShowHistory) View.VISIBLE else View.GONE
        if (!shouldShowHistory) {
            // An empty adapter replaces stale history cards when the section is hidden.
            rvHistory.adapter = AssetCardAdapter(items = emptyList())
            return
        }

        val items = historyScenes.map { historyScene ->
            AssetCardAdapter.CardItem(
                coverUrl = listOf(historyScene.coverImage, historyScene.imageUrl, historyScene.affirmAssetImg)
                    .map { nullLiteralToEmpty(it) }
                    .firstOrNull { it.isNotBlank() }
                    .orEmpty(),
                isAddCard = false,
                historyScene = historyScene,
            )
        }
        rvHistory.adapter = AssetCardAdapter(
            items = items,
            onUseHistoryClick = { history ->
                host?.onUseHistoryStoryboard(history)
            },
        )
    }

    private fun applyTabLayout(type: Int) {
        // Tab type 0 shows all import sections, 1 shows only scenes, 2 shows scenes and props
        // without history; any other value leaves the layout's visibilities as they are.
        when (type) {
            0 -> {
                llImportRole.visibility = View.VISIBLE
                llImportScene.visibility = View.VISIBLE
                llImportProp.visibility = View.VISIBLE
                llHistory.visibility = View.VISIBLE
            }

            1 -> {
                llImportRole.visibility = View.GONE
                llImportScene.visibility = View.VISIBLE
                llImportProp.visibility = View.GONE
                llHistory.visibility = View.VISIBLE
            }

            2 -> {
                llImportRole.visibility = View.GONE
                llImportScene.visibility = View.VISIBLE
                llImportProp.visibility = View.VISIBLE
                llHistory.visibility = View.GONE
            }
        }
    }

    private fun removeAsset(assetType: Int, asset: ComicAsset) {
        // Removes every entry with this id; when none matched, nothing else happens.
        val removed = getTargetAssetList(assetType).removeAll { it.id == asset.id }
        if (removed) {
            // Strips the asset's name and id tokens from the prompt before the maps are rebuilt
            // without it.
            removeAssetPrompt(asset)
            rebuildAssetMaps()
            refreshAssetListUi()
            ToastUtils.show("删除成功")
        }
    }

    private fun replaceAssetSelection(assetType: Int, selected: ComicAsset, replaceTarget: ComicAsset?) {
        applyAssetSelection(assetType, selected, replaceTarget, null)
    }

    private fun applyAssetSelection(
        assetType: Int,
        targetAsset: ComicAsset,
        replaceAsset: ComicAsset?,
        insertCursor: Int?,
    ) {
        val targetList = getTargetAssetList(assetType)
        // Replacement path: a target already in the list is refused, otherwise it takes the old
        // asset's index and its tokens are rewritten.
        if (replaceAsset != null) {
            if (targetList.any { it.id == targetAsset.id }) {
                ToastUtils.show("该素材已添加，不可重复切换")
                return
            }
            val index = targetList.indexOfFirst { it.id == replaceAsset.id }
            // When the old asset is no longer in the list nothing is swapped, but the maps and
            // cards are still refreshed.
            if (index >= 0) {
                targetList[index] = targetAsset
                replaceAssetPrompt(replaceAsset, targetAsset)
                ToastUtils.show("切换成功")
            }
            rebuildAssetMaps()
            refreshAssetListUi()
        } else {
            // Cursor path from typing '@': an asset already in the list is accepted and only gets
            // another token inserted.
            if (insertCursor != null) {
                val duplicated = targetList.any { it.id == targetAsset.id }
                if (!duplicated) {
                    if (!ensureCanAddStoryboardAsset()) return
                }
                insertAssetAtCursor(targetAsset, insertCursor)
                ToastUtils.show(if (duplicated) "已添加" else "添加成功")
            } else {
                // Add-card path: a duplicate is refused, otherwise the asset is added and its
                // token appended to the prompt.
                val duplicated = targetList.any { it.id == targetAsset.id }
                if (duplicated) {
                    ToastUtils.show("已添加")
                    return
                }
                if (!ensureCanAddStoryboardAsset()) return
                targetList.add(targetAsset)
                appendAssetPrompt(targetAsset)
                ToastUtils.show("添加成功")
                rebuildAssetMaps()
                refreshAssetListUi(assetType)
            }
        }
    }

    private fun maybeShowPromptPicker(oldText: String, newText: String) {
        // Only edits that lengthen the text count, so deletions and same-length replacements never
        // open the picker.
        if (newText.length <= oldText.length) return
        val cursor = etPrompt.selectionStart
        if (cursor <= 0 || cursor > newText.length) return
        // Opens only when the character just before the cursor is '@'; typing '@' after "see "
        // gives cursor 5 and newText[4] is '@'.
        if (newText[cursor - 1] != '@') return

        val sourceAssets = getPickerAssetSource()
            .filter { stripAssetPrefix(it.assetName).isNotBlank() }
        if (sourceAssets.isEmpty()) {
            ToastUtils.show("暂无可用素材")
            return
        }
        showAssetPickerDialog(
            assets = sourceAssets,
            initialTab = PICKER_TAB_ALL,
            lockTabType = null,
            replaceTarget = null,
            cursor = cursor,
        )
    }

    private fun showAssetPickerDialog(
        assets: List<ComicAsset>,
        initialTab: Int,
        lockTabType: Int?,
        replaceTarget: ComicAsset?,
        cursor: Int?,
    ) {
        val ctx = activity ?: return
        val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_story_video_asset_picker, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_picker_title)
        val ivClose = view.findViewById<View>(R.id.iv_picker_close)
        val tabAll = view.findViewById<TextView>(R.id.tv_tab_all)
        val tabRole = view.findViewById<TextView>(R.id.tv_tab_role)
        val tabScene = view.findViewById<TextView>(R.id.tv_tab_scene)
        val tabProp = view.findViewById<TextView>(R.id.tv_tab_prop)
        val rvAssets = view.findViewById<RecyclerView>(R.id.rv_picker_assets)
        val tvEmpty = view.findViewById<TextView>(R.id.tv_picker_empty)

        // Closes the picker before applying the choice; the selected asset's own type picks the
        // target list, not the current tab.
        val adapter = AssetPickerAdapter { selected ->
            assetPickerDialog?.dismiss()
            applyAssetSelection(selected.assetType, selected, replaceTarget, cursor)
        }
        rvAssets.layoutManager = LinearLayoutManager(ctx)
        rvAssets.adapter = adapter

        // A locked picker always opens on the tab for its type, whatever initialTab says.
        var currentTab = lockTabType?.let(::toPickerTab) ?: initialTab
        val tabViews = mapOf(
            PICKER_TAB_ALL to tabAll,
            PICKER_TAB_ROLE to tabRole,
            PICKER_TAB_SCENE to tabScene,
            PICKER_TAB_PROP to tabProp,
        )

        fun filterAssets(): List<ComicAsset> {
            val base = if (lockTabType != null) {
                assets.filter { it.assetType == lockTabType }
            } else {
                when (currentTab) {
                    PICKER_TAB_ROLE -> assets.filter { it.assetType == 1 }
                    PICKER_TAB_SCENE -> assets.filter { it.assetType == 2 }
                    PICKER_TAB_PROP -> assets.filter { it.assetType == 3 }
                    else -> assets
                }
            }
            // The asset being replaced is excluded on every tab.
            return base
                .filterNot { replaceTarget != null && it.id == replaceTarget.id }
                .distinctBy { it.id }
        }

        fun renderTabs() {
            fun applyTabStyle(view: TextView, tab: Int) {
                val selected = tab == currentTab
                view.setTextColor(resources.getColor(if (selected) R.color.white else R.color.ai_comic_home_secondary))
                view.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
                view.setBackgroundResource(if (selected) R.drawable.bg_ai_flow_chip_selected else android.R.color.transparent)
            }
            // A locked picker shows only the one matching tab, disabled, so the user cannot switch
            // types.
            if (lockTabType != null) {
                val selectedTab = toPickerTab(lockTabType)
                tabViews.forEach { (tab, v) ->
                    v.visibility = if (tab == selectedTab) View.VISIBLE else View.GONE
                    applyTabStyle(v, tab)
                    v.isEnabled = false
                }
            } else {
                tabViews.forEach { (tab, v) ->
                    v.visibility = View.VISIBLE
                    applyTabStyle(v, tab)
                    v.isEnabled = true
                }
            }
            tvTitle.text = if (lockTabType != null) getPickerTitle(lockTabType) else getPickerTitleByTab(currentTab)
        }

        fun renderList() {
            val list = filterAssets()
            adapter.submit(list)
            tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            rvAssets.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
        }

        renderTabs()
        renderList()

        val dialog = AlertDialog.Builder(ctx).setView(view).create()
        assetPickerDialog = dialog
        ivClose.setOnClickListener { dialog.dismiss() }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener {
            // The identity check stops a dismissed older dialog from clearing the reference to a
            // newer one.
            if (assetPickerDialog === dialog) {
                assetPickerDialog = null
            }
        }
        dialog.show()
        // Background, gravity, padding and full-width layout are applied after show, turning the
        // picker into a full-width sheet at the bottom of the screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Tab clicks re-filter the same list in place; clicking the tab already selected does
        // nothing.
        if (lockTabType == null) {
            tabViews.forEach { (tab, v) ->
                v.setOnClickListener {
                    if (currentTab == tab) return@setOnClickListener
                    currentTab = tab
                    renderTabs()
                    renderList()
                }
            }
        } else {
            tabViews.values.forEach { it.setOnClickListener(null) }
        }
    }

    // Drops originally attached assets whose tokens this edit removed from the prompt; one whose
    // token was not in the prompt before stays.
    private fun syncAssetsFromPrompt(promptText: String) {
        val tokenRegex = Regex("@([^@#]+)#")
        val resolvedTokenSet = tokenRegex.findAll(promptText)
            .map { match -> match.groupValues[1].trim() }
            .toSet()
        val previousTokenSet = tokenRegex.findAll(previousPromptText)
            .map { match -> match.groupValues[1].trim() }
            .toSet()
        // Example: with original asset a1 named Hero, going from "@Hero# runs" to "runs" drops it;
        // an asset added during this session is never dropped, since isAssetRetained reports it as
        // retained.
        val dropped = { asset: ComicAsset -> !isAssetRetained(resolvedTokenSet, asset) && isAssetRetained(previousTokenSet, asset) }

        // All three lists are pruned with the same predicate; maps and cards are rebuilt only when
        // something was removed.
        val rolesChanged = roleAssets.removeAll(dropped)
        val scenesChanged = sceneAssets.removeAll(dropped)
        val propsChanged = propAssets.removeAll(dropped)

        if (rolesChanged || scenesChanged || propsChanged) {
            rebuildAssetMaps()
            refreshAssetListUi()
        }
    }

    private fun isAssetRetained(resolvedTokenSet: Set<String>, asset: ComicAsset): Boolean {
        val originalAsset = originalAssetIds.contains(asset.id)
        // Assets outside the original set count as retained whatever the text holds.
        if (!originalAsset) return true
        val assetName = stripAssetPrefix(asset.assetName)
        // Matches either the id or the stripped name, since the prompt can hold either form; the
        // set's tokens are only trimmed, not stripped of '@' or '#'.
        return resolvedTokenSet.contains(asset.id) || (assetName.isNotBlank() && resolvedTokenSet.contains(assetName))
    }
}
