/*
 * Runs the whole comic flow on one screen across four stage views. A script is submitted (13201),
 * and its roles, scenes and props are listed per tab (13209) and given images one at a time or in
 * a batch. A storyboard is then generated and followed by polling (13210, 13211, 13219); scene
 * videos are made in a separate editor, and the result is merged with optional background music
 * (13214). State lives in the activity's fields, and the callback classes beside it reach that
 * state through the companion functions and the public members. Every poll is a Runnable on the
 * main-looper handler, which onDestroy clears. When the screen opens with a scriptId, reEdit asks
 * the server for the status and restores the matching stage.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.AppConfig
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.adapter.AiComicBgmAdapter
import com.bl.twd.aiui.aicomic.adapter.CategoryTabAdapter
import com.bl.twd.aiui.aicomic.fragment.AiComicBgmListFragment
import com.bl.twd.aiui.aicomic.repository.AiComicStyleRepository
import com.bl.twd.aiui.aicomic.repository.DialogHelper
import com.bl.twd.event.RefreshEvent
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.bl.twd.network.bean.ComicAsset
import com.bl.twd.network.bean.StoryboardScene
import com.bl.twd.network.interfaces.BizCallBackListener
import com.bl.twd.user.DataManager
import com.bl.twd.utils.Utils
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.hjq.toast.ToastUtils
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * AI漫剧创作：剧本 → 角色/场景/道具 → 分镜 → 分镜视频 → 合成成片。
 * The callbacks beside this file (polls, asset actions) reach back through the members and the
 * companion accessors below. Stages: 0 script, 1 assets, 2 storyboard, 3 video.
 */
class AiComicCreateActivity : BaseActivity(), AiComicBgmListFragment.Callback {

    /** One asset's outcome in a batch image generation. */
    data class GenerateResult(val asset: ComicAsset, val success: Boolean, val code: String?, val message: String?)

    /**
     * The request codes tell the four child screens apart in onActivityResult. POLL_INTERVAL is
     * the 5 s wait before a poll is posted again.
     */
    companion object {
        private const val REQUEST_SCRIPT = 3001
        private const val REQUEST_STYLE = 3002
        private const val REQUEST_EDIT_ASSET = 3003
        private const val REQUEST_SCENE_VIDEO = 3004
        internal const val POLL_INTERVAL = 5000L
        private const val MAX_RETRY = 1
        /**
         * ASSET_KEYS, ASSET_LABELS, pages and the asset tabs share one index order: 0 role, 1
         * scene, 2 prop. An asset's assetType is that index plus one.
         */
        private val ASSET_KEYS = arrayOf("characters", "scenes", "props")
        private val ASSET_LABELS = arrayOf("角色", "场景", "道具")

        /**
         * These companion functions are thin bridges that let the outside callback classes read
         * and drive the activity's private state.
         */
        fun parseScenes(activity: AiComicCreateActivity, data: String?): List<StoryboardScene> = activity.parseStoryboards(data)

        fun getScenes(activity: AiComicCreateActivity): MutableList<StoryboardScene> = activity.storyboardList

        fun getSceneAdapter(activity: AiComicCreateActivity): RecyclerView.Adapter<*>? = activity.adapter

        fun updateCount(activity: AiComicCreateActivity) = activity.updateCount()

        /**
         * Falls back to scriptId while neither 13201 nor 13219 has returned a taskId.
         */
        fun getTaskId(activity: AiComicCreateActivity): String = activity.taskId.ifEmpty { activity.scriptId }

        /** Not fatal: every scene poll that has to go on (a failure, a scene still generating) comes here. */
        fun handlePollError(activity: AiComicCreateActivity) {
            // Removing the pending poll first keeps at most one scene poll queued, even when
            // several replies go on in a row.
            activity.handler.removeCallbacks(activity.pollRunnable)
            activity.handler.postDelayed(activity.pollRunnable, POLL_INTERVAL)
        }

        fun getPollRunnable(activity: AiComicCreateActivity): Runnable? = activity.pollRunnable

        fun getHandler(activity: AiComicCreateActivity): Handler = activity.handler

        fun getAssetAdapter(activity: AiComicCreateActivity): RecyclerView.Adapter<*>? = activity.assetAdapter

        fun notifyAssetChanged(activity: AiComicCreateActivity, list: MutableList<ComicAsset>, asset: ComicAsset) =
            activity.notifyAssetUpdated(list, asset)

        fun saveAssetState(activity: AiComicCreateActivity, asset: ComicAsset, list: MutableList<ComicAsset>) = activity.saveAssets(asset, list)

        /**
         * Generates the image of assets[submit] and moves on; a failed asset is retried MAX_RETRY
         * times before it counts as failed. finished keeps the end from running twice.
         */
        fun generateNext(
            submit: Ref.IntRef,
            assets: List<ComicAsset>,
            activity: AiComicCreateActivity,
            retry: Ref.IntRef,
            results: List<GenerateResult>,
            storyId: String,
            finished: AtomicBoolean
        ) {
            // Past the last asset, compareAndSet lets only the first caller run finishBatch, so a
            // duplicate or late reply cannot end the batch a second time.
            if (submit.element >= assets.size) {
                if (finished.compareAndSet(false, true)) activity.finishBatch(results)
                return
            }
            val asset = assets[submit.element]
            // Progress counts from 1, so the third of five assets shows 3/5.
            activity.showLoading("正在生成图片 ${submit.element + 1}/${assets.size}")
            // The caller always passes a MutableList; the parameter type is shared with createRetryAction.
            val collected = results as MutableList<GenerateResult>
            // next moves to the following asset and resets the retry count, so each asset gets its
            // own MAX_RETRY.
            val next = {
                submit.element++
                retry.element = 0
                generateNext(submit, assets, activity, retry, results, storyId, finished)
            }
            val onFailure = AssetResultHandler(asset, activity, assets) { result ->
                if (retry.element < MAX_RETRY) {
                    createRetryAction(retry, submit, assets, activity, results, storyId, finished).invoke()
                } else {
                    collected.add(result)
                    next()
                }
            }
            activity.submitImage(asset, storyId, SubmitAssetCallback(onFailure) { data ->
                if (activity.applyImage(asset, assets, data)) {
                    collected.add(GenerateResult(asset, true, null, null))
                    next()
                } else {
                    onFailure(null, null)
                }
            })
        }

        fun handleStatus(activity: AiComicCreateActivity, status: Int, obj: JSONObject) = activity.restoreStage(status, obj)

        /** Later stages need the storyboard (and the script it belongs to) loaded before they show. */
        fun postStatusCheck(activity: AiComicCreateActivity, action: () -> Unit) = activity.loadStoryboard(action)

        fun getRequestToken(activity: AiComicCreateActivity): Int = activity.requestToken
    }

    val handler = Handler(Looper.getMainLooper())
    private var scriptId = ""
    private var taskId = ""
    var storyboardId = ""
    private var mergeTaskId = ""
    /**
     * The style starts as the first one the repository lists, until the user picks another or a
     * loaded storyboard supplies its own.
     */
    private var style = AiComicStyleRepository.createStyles().first().name
    private var ratio = "9:16"
    private var videoUrl = ""
    private var workTitle = ""
    private var generateStatus = 0   // 0 none, 1 ready, 2 generating, 3 failed
    private var generateStep = 0     // 1 submitting, 2 generating on the server
    private var mergeStatus = 0      // 7 merging, 8 merged, 12 failed, 0 not (or no longer) merged
    private var mergeError = ""
    private var merging = false
    /**
     * Raised by one for each points estimate and passed along with that request's callback;
     * getRequestToken exposes the latest value.
     */
    private var requestToken = 0
    var generateParams = HashMap<String, Any>()
    /**
     * One refresh counter per asset tab, indexed like pages.
     */
    val requestIds = IntArray(3)
    /**
     * The three asset lists live as long as the screen. AssetAdapter shows one of them directly,
     * without a copy.
     */
    private val pages = List(3) { mutableListOf<ComicAsset>() }
    /** Failure reasons survive a reload, which only knows the server's status. */
    private val failedReasons = HashMap<String, String>()
    val storyboardList = mutableListOf<StoryboardScene>()
    private val assetAdapter = AssetAdapter()
    /** The storyboard list's adapter; getAdapter() is the asset pages' one, hence the JVM name. */
    @get:JvmName("getStoryboardAdapter")
    val adapter: RecyclerView.Adapter<*> = SceneAdapter()
    private val bgmItems = mutableListOf<AiComicBgmAdapter.BgmUiItem>()
    private var bgmPage: AiComicBgmListFragment? = null
    private var bgmKeyword = ""
    private var bgmUrl = ""
    private var bgmName = ""
    private var tutorialPlayer: ExoPlayer? = null
    private var bgmPlayer: ExoPlayer? = null

    /**
     * pollTask follows the merge task, and falls back to the script id when 13214 returned no
     * taskId.
     */
    val pollTask = Runnable { poll("13219", "id", mergeTaskId.ifEmpty { scriptId }, PollMergeStatusCallback(this)) }
    /**
     * listPollRunnable follows a freshly submitted storyboard through 13211 on the script.
     */
    val listPollRunnable = Runnable { poll("13211", "scriptId", scriptId, StoryboardListCallback(this)) }
    /** Follows the storyboard task itself: the script's own status stays 3 after a re-extract, done storyboard or not. */
    val reEditPollRunnable = Runnable { poll("13219", "id", storyboardId.ifEmpty { scriptId }, StoryboardStatusCallback(this)) }
    /**
     * pollRunnable follows the scene videos, and handlePollError posts it again.
     */
    private val pollRunnable = Runnable { poll("13211", "scriptId", scriptId, PollListCallback(this)) }

    /**
     * Assigning a stage re-renders at once, so each currentStage = n in the flow switches the
     * visible view.
     */
    var currentStage = 0
        set(value) {
            field = value
            renderStage()
        }
    /**
     * Changing the tab hands that page's list to the adapter and recolors the tabs.
     */
    var currentIndex = 0
        set(value) {
            field = value
            renderAssetTab()
        }

    private lateinit var stageTabs: List<TextView>
    private lateinit var stageViews: List<View>
    private lateinit var assetTabs: List<TextView>
    private lateinit var etScript: EditText
    private lateinit var tvStyle: TextView
    private lateinit var tvSubmitScript: TextView
    private lateinit var pbRefresh: View
    private lateinit var tvStoryboardStatus: TextView
    private lateinit var tvMergeStatus: TextView
    private lateinit var tvBgm: TextView
    private lateinit var bgmPanel: View
    private lateinit var bgmTabs: List<TextView>

    override fun setLayout(): Int = R.layout.activity_ai_comic_create

    override fun initView() {
        applyImmersionBar(findViewById<View>(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        stageTabs = listOf(R.id.tv_stage_script, R.id.tv_stage_asset, R.id.tv_stage_storyboard, R.id.tv_stage_video).map { findViewById(it) }
        stageViews = listOf(R.id.sv_stage_script, R.id.ll_stage_asset, R.id.ll_stage_storyboard, R.id.ll_stage_video).map { findViewById(it) }
        // A tab only switches the stage when reachable allows it; for example, the video tab stays
        // locked until a merge has started or a video URL is known.
        stageTabs.forEachIndexed { i, tab -> tab.setOnClickListener { if (reachable(i)) currentStage = i } }
        initScriptStage()
        initAssetStage()
        initStoryboardStage()
        initVideoStage()
        // Registering makes onRefresh receive "refresh" events until onDestroy unregisters.
        RxBus.get().register(this)

        etScript.setText(intent.getStringExtra("script").orEmpty())
        scriptId = intent.getStringExtra("scriptId").orEmpty()
        renderStage()
        // Only an existing script triggers reEdit; a new one starts on the script stage.
        if (scriptId.isNotEmpty()) reEdit()
    }

    override fun onDestroy() {
        // Every pending Runnable is dropped first so no poll fires after the screen closes; then
        // both players are released.
        handler.removeCallbacksAndMessages(null)
        tutorialPlayer?.release()
        bgmPlayer?.release()
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    //region 剧本
    private fun initScriptStage() {
        etScript = findViewById(R.id.et_script)
        tvStyle = findViewById(R.id.tv_style)
        tvSubmitScript = findViewById(R.id.tv_submit_script)
        findViewById<View>(R.id.fl_tutorial_cover).setOnClickListener { playTutorial(it) }
        findViewById<View>(R.id.tv_ai_script).setOnClickListener {
            startActivityForResult(
                Intent(this, AiScriptCreationActivity::class.java)
                    .putExtra(AiScriptCreationActivity.EXTRA_ENTRY_SOURCE, AiScriptCreationActivity.ENTRY_SOURCE_CREATE),
                REQUEST_SCRIPT
            )
        }
        tvStyle.setOnClickListener {
            startActivityForResult(
                Intent(this, AiComicStyleMoreActivity::class.java).putExtra(AiComicStyleMoreActivity.EXTRA_SELECTED_STYLE_NAME, style),
                REQUEST_STYLE
            )
        }
        // The ratio tabs come from DataManager's list, and ratio keeps its 9:16 default until a
        // tab is tapped.
        val ratios = DataManager.getInstance().videoRatios.map { it.title }
        val rvRatio = findViewById<RecyclerView>(R.id.rv_ratio)
        // The lateinit local lets the click lambda reach the adapter it is passed to.
        lateinit var ratioAdapter: CategoryTabAdapter
        ratioAdapter = CategoryTabAdapter(ratios, 14f) { position ->
            ratio = ratios[position]
            ratioAdapter.setSelectedIndex(position)
        }
        rvRatio.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvRatio.adapter = ratioAdapter
        tvSubmitScript.setOnClickListener { submitScript() }
        updateScriptViews()
    }

    private fun updateScriptViews() {
        tvStyle.text = "风格：$style  ›"
        // The button text tells a first extraction from a repeat, which submitScript sends
        // together with scriptId.
        tvSubmitScript.text = if (scriptId.isEmpty()) "提取角色、场景、道具" else "重新提取"
    }

    /** Tutorial video: the player is built on the first tap; the listener hides the cover. */
    private fun playTutorial(cover: View) {
        // The player is built once and kept in tutorialPlayer; later taps only resume playback.
        val player = tutorialPlayer ?: SimpleExoPlayer.Builder(this).build().also { p ->
            tutorialPlayer = p
            val playerView = StyledPlayerView(this)
            playerView.player = p
            findViewById<FrameLayout>(R.id.fl_tutorial).addView(playerView, 0)
            p.addListener(TutorialPlayerListener(cover, p))
            p.setMediaItem(MediaItem.fromUri(AppConfig.serverUrl + "/oss/twd/gen/tutorial.mp4"))
            p.prepare()
        }
        player.play()
    }

    /** 13201 creates the script and extracts its roles, scenes and props; with scriptId it extracts again. */
    private fun submitScript() {
        val text = etScript.text.toString().trim()
        if (text.isEmpty()) {
            ToastUtils.show("请输入剧本内容")
            return
        }
        // This is decided before the request, because onSuccess may set scriptId and would then
        // hide whether the call was a repeat.
        val reExtract = scriptId.isNotEmpty()
        val body = hashMapOf<String, Any>("script" to text, "style" to style, "ratio" to ratio)
        if (reExtract) body["scriptId"] = scriptId
        showLoading("正在提取角色、场景、道具...")
        NetworkRequest.request(this, "13201", body, object : ResponseCallback {
            override fun onSuccess(data: String?) {
                dismissLoading()
                val d = dataOf(data)
                // The old value is the fallback, so ids the reply lacks stay as they were.
                scriptId = d.optString("scriptId", scriptId)
                taskId = d.optString("taskId", taskId)
                updateScriptViews()
                currentStage = 1
                // A new script reloads all three asset tabs, while a repeat hands off to
                // RegenerateSuccessAction.
                if (reExtract) RegenerateSuccessAction(this@AiComicCreateActivity).invoke() else refreshScenes()
            }

            override fun onFailed(msg: String?) {
                dismissLoading()
                if (!msg.isNullOrEmpty()) ToastUtils.show(msg)
            }
        })
    }
    //endregion

    //region 角色/场景/道具
    private fun initAssetStage() {
        assetTabs = listOf(R.id.tv_tab_role, R.id.tv_tab_scene, R.id.tv_tab_prop).map { findViewById(it) }
        assetTabs.forEachIndexed { i, tab -> tab.setOnClickListener { currentIndex = i } }
        pbRefresh = findViewById(R.id.pb_refresh)
        // Refresh reloads only the visible tab.
        findViewById<View>(R.id.tv_refresh).setOnClickListener { refreshAssets(currentIndex) }
        val rv = findViewById<RecyclerView>(R.id.rv_assets)
        rv.layoutManager = GridLayoutManager(this, 3)
        rv.adapter = assetAdapter
        findViewById<View>(R.id.tv_generate_all).setOnClickListener { generateAllImages() }
        findViewById<View>(R.id.tv_to_storyboard).setOnClickListener { startStoryboard() }
        renderAssetTab()
    }

    private fun renderAssetTab() {
        assetTabs.forEachIndexed { i, tab -> tab.setTextColor(color(i == currentIndex)) }
        // The adapter gets the page list itself, so later changes to that list show after a
        // notify.
        assetAdapter.updateItems(pages[currentIndex], currentIndex)
    }

    /**
     * The three tabs are reloaded as three separate 13209 requests, for tab 0, 1 and 2.
     */
    fun refreshScenes() = (0..2).forEach { refreshAssets(it) }

    /** 13209 per tab; each tab's token drops replies to an older refresh. */
    private fun refreshAssets(index: Int) {
        // One spinner serves all tabs, and finishRefresh hides it.
        pbRefresh.visibility = View.VISIBLE
        // The counter is pre-incremented, so a tab's first refresh carries id 1; assetType is the
        // tab index plus one.
        val id = ++requestIds[index]
        NetworkRequest.request(
            this, "13209", hashMapOf<String, Any>("scriptId" to scriptId, "assetType" to index + 1),
            RefreshAssetsCallback(id, this, index, index + 1)
        )
    }

    fun showLoading(message: String) = showDialog(message)

    fun hideLoading() = dismissDialog()

    fun finishRefresh() {
        pbRefresh.visibility = View.GONE
    }

    fun refreshFailed() {
        finishRefresh()
        ToastUtils.show("刷新失败，请重试")
    }

    fun getAdapter(): AssetAdapter? = assetAdapter

    fun getPageList(index: Int): MutableList<ComicAsset> = pages[index]

    fun getAssetKey(index: Int): String = ASSET_KEYS[index]

    /** assetType is the page's: 1 role, 2 scene, 3 prop. */
    fun parseItems(arr: JSONArray?, out: ArrayList<Any>, assetType: Int) {
        // A status other than 3 becomes 4, with the stored reason, when this id failed earlier on
        // this screen. For example, an asset that failed here with reason r and reloads with
        // status 1 comes back as 4 with r.
        parseAssets(arr, assetType).forEach { asset ->
            if (asset.status != 3) failedReasons[asset.id]?.let { asset.status = 4; asset.reason = it }
            out.add(asset)
        }
    }

    fun applyItems(pageList: MutableList<ComicAsset>, parsed: ArrayList<Any>) {
        // The page is refilled in place because AssetAdapter may be holding this very list.
        pageList.clear()
        parsed.forEach { pageList.add(it as ComicAsset) }
        updateCount()
    }

    fun updateCount() {
        assetTabs.forEachIndexed { i, tab -> tab.text = "${ASSET_LABELS[i]}(${pages[i].size})" }
        // The storyboard tab shows a count only when there are scenes, such as 分镜(6).
        stageTabs[2].text = if (storyboardList.isEmpty()) "分镜" else "分镜(${storyboardList.size})"
    }

    /**
     * The adapter looks for this exact object in the list it shows, so an asset on another tab is
     * not redrawn.
     */
    fun notifyAssetUpdated(assets: List<ComicAsset>, asset: ComicAsset) {
        assetAdapter.notifyAsset(asset)
    }

    fun saveAssets(asset: ComicAsset, assets: List<ComicAsset>) {
        // Status 4 stores the reason, or an empty one when it is null. Any other status forgets
        // the id, so a later success clears an earlier failure.
        if (asset.status == 4) failedReasons[asset.id] = asset.reason.orEmpty() else failedReasons.remove(asset.id)
    }

    fun createGenerateResult(asset: ComicAsset, code: String?, result: String?): GenerateResult =
        GenerateResult(asset, false, code, result)

    private fun showAssetMenu(asset: ComicAsset, list: MutableList<ComicAsset>) {
        // Row 0 edits, row 1 generates an image, and any other row asks to confirm a delete.
        DialogHelper.showListDialog(this, asset.assetName.orEmpty(), listOf("编辑", "生成图片", "删除"), -1) { which ->
            when (which) {
                0 -> editAsset(asset, currentIndex)
                1 -> generateOne(asset, list)
                else -> DialogHelper.showConfirmDialog(
                    this, "删除", "确定删除「${asset.assetName}」吗？", "删除", "取消", true,
                    DeleteAssetAction(asset, list, list.indexOfFirst { it === asset }, this)
                )
            }
        }
    }

    private fun editAsset(asset: ComicAsset?, index: Int) {
        // The edit screen follows the tab index, and a null asset opens it in add mode.
        val page = when (index) {
            0 -> AiComicEditRoleActivity::class.java
            1 -> AiComicEditSceneActivity::class.java
            else -> AiComicEditPropActivity::class.java
        }
        val intent = Intent(this, page).putExtra("mode", if (asset == null) "add" else "edit").putExtra("scriptId", scriptId)
        if (asset != null) intent.putExtra("asset", asset)
        startActivityForResult(intent, REQUEST_EDIT_ASSET)
    }

    private fun onAssetEdited(asset: ComicAsset?) {
        // When no asset comes back, the current tab is reloaded from the server instead.
        if (asset == null) {
            refreshAssets(currentIndex)
            return
        }
        // assetType 1 to 3 picks the page, and coerceIn keeps any other value among the three
        // lists: 0 lands on roles and 5 on props.
        val list = pages[(asset.assetType - 1).coerceIn(0, 2)]
        val i = list.indexOfFirst { it.id == asset.id }
        // An id already on the page is replaced in place; an unknown one is appended.
        if (i >= 0) list[i] = asset else list.add(asset)
        saveAssets(asset, list)
        assetAdapter.notifyDataSetChanged()
        updateCount()
    }

    private fun generateOne(asset: ComicAsset, list: MutableList<ComicAsset>) {
        showLoading("生图中...")
        // A failed request and a reply without an image both end in GenerateResultAction.
        submitImage(asset, scriptId, SubmitAssetCallback(GenerateResultAction(asset, this, list)) { data ->
            hideLoading()
            if (!applyImage(asset, list, data)) GenerateResultAction(asset, this, list).invoke(null, null)
        })
    }

    /** 13203 for a saved asset, 13224 for one that only exists here. */
    private fun submitImage(asset: ComicAsset, storyId: String, callback: BizCallBackListener) {
        // A blank prompt falls back to the asset's name.
        val prompt = asset.assetPrompt.orEmpty().ifBlank { asset.assetName.orEmpty() }
        // An empty id means the asset was never saved, so 13224 is used, with storyId as the
        // scriptId and no reference images.
        if (asset.id.isEmpty()) {
            val body = hashMapOf<String, Any>(
                "scriptId" to storyId, "prompt" to prompt, "assetType" to asset.assetType,
                "type" to 1, "refImageUrls" to emptyList<String>()
            )
            NetworkRequest.request(this, "13224", body, callback)
        } else {
            NetworkRequest.request(this, "13203", hashMapOf<String, Any>("assetId" to asset.id, "prompt" to prompt, "cover" to false), callback)
        }
    }

    /** Takes the generated image and confirms it (13204) so the asset counts as done; false when the reply has none. */
    private fun applyImage(asset: ComicAsset, assets: List<ComicAsset>, data: String?): Boolean {
        val d = dataOf(data)
        // affirmAssetImg is preferred, then picUrl.
        val url = d.optString("affirmAssetImg").ifEmpty { d.optString("picUrl") }
        if (url.isEmpty()) return false
        asset.affirmAssetImg = url
        // The card and failedReasons change here, before the confirm request below, whose reply is
        // not read.
        asset.status = 3
        asset.reason = ""
        notifyAssetUpdated(assets, asset)
        saveAssets(asset, assets)
        // Only a saved asset can be confirmed.
        if (asset.id.isNotEmpty()) {
            NetworkRequest.request(this, "13204", hashMapOf<String, Any>("assetId" to asset.id, "imgUrl" to url), object : ResponseCallback {
                override fun onSuccess(data: String?) {}
            })
        }
        return true
    }

    /** 一键生图: every asset without a confirmed image, after the points estimate (13221) is confirmed. */
    private fun generateAllImages() {
        // Assets from all three pages, narrowed by ComicAssetFilter.
        val assets = pages.flatten().filter(ComicAssetFilter)
        if (assets.isEmpty()) {
            ToastUtils.show("暂无需要生成图片的资产")
            return
        }
        // The callback carries a fresh requestToken. Points of 0 or less, which is also what a
        // failed request passes, mean there is no estimate and end in a toast.
        val onPoints = ProgressFilterAction(++requestToken, this) { points ->
            if (points <= 0) {
                ToastUtils.show("预计消耗查询失败请联系客服")
            } else {
                DialogHelper.showConfirmDialog(this, "一键生图", "共${assets.size}个资产待生成，预计消耗${points}积分", "开始生成") {
                    // Each batch gets fresh counters, a fresh result list and a fresh finished
                    // flag, so no state carries over from an earlier batch.
                    generateNext(Ref.IntRef(), assets, this, Ref.IntRef(), ArrayList(), scriptId, AtomicBoolean(false))
                }
            }
        }
        val body = hashMapOf<String, Any>("wordCount" to 0, "imageCount" to assets.size, "videoCount" to 0, "refImageCount" to 0, "scriptId" to scriptId)
        NetworkRequest.request(this, "13221", body, object : ResponseCallback {
            override fun onSuccess(data: String?) = onPoints(dataOf(data).optInt("totalPoints", 0))
            override fun onFailed(msg: String?) = onPoints(0)
        })
    }

    private fun finishBatch(results: List<GenerateResult>) {
        hideLoading()
        // Only failed results are counted; the toast names how many failed.
        val failed = results.count { !it.success }
        ToastUtils.show(if (failed == 0) "图片生成完成" else "图片生成完成，${failed}个失败")
    }
    //endregion

    //region 分镜
    private fun initStoryboardStage() {
        tvStoryboardStatus = findViewById(R.id.tv_storyboard_status)
        val rv = findViewById<RecyclerView>(R.id.rv_storyboards)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        findViewById<View>(R.id.tv_regenerate_storyboard).setOnClickListener { startStoryboard() }
        findViewById<View>(R.id.tv_merge).setOnClickListener { mergeVideo() }
        updateStoryboardView()
    }

    private fun startStoryboard() {
        // A second submit is refused while the status is 2.
        if (generateStatus == 2) {
            ToastUtils.show("分镜生成中")
            return
        }
        generateParams = hashMapOf("scriptId" to scriptId, "style" to style, "ratio" to ratio)
        submitGeneration(generateParams)
    }

    /** 13210, then listPollRunnable (13211 + 13219) until the storyboard is ready or failed. */
    fun submitGeneration(params: HashMap<String, Any>) {
        // Status 2 with step 1 shows the submitting text until 13210 answers.
        setGenerateStatus(2)
        setGenerateStep(1)
        updateStoryboardView()
        NetworkRequest.request(this, "13210", params, object : ResponseCallback {
            override fun onSuccess(data: String?) {
                // The old storyboardId stays when the reply has none.
                storyboardId = dataOf(data).optString("storyboardId", storyboardId)
                setGenerateStep(2)
                ResetStateLambda(this@AiComicCreateActivity).invoke()
                updateStoryboardView()
                // Removing before posting keeps a repeat submit from queuing two list polls.
                handler.removeCallbacks(listPollRunnable)
                handler.post(listPollRunnable)
            }

            override fun onFailed(msg: String?) {
                // A rejected submit shows the failed text at once.
                setGenerateStatus(3)
                updateStoryboardView()
                if (!msg.isNullOrEmpty()) ToastUtils.show(msg)
            }
        })
    }

    fun setGenerateStatus(status: Int) {
        generateStatus = status
    }

    fun setGenerateStep(step: Int) {
        generateStep = step
    }

    fun markStoryboardFailed() {
        setGenerateStatus(3)
        updateStoryboardView()
    }

    fun openStoryboard() {
        currentStage = 2
        loadStoryboard()
    }

    /** 13211: the scenes, and the script, style and ratio they were made from. */
    fun loadStoryboard(then: () -> Unit = {}) {
        // On success the script box is filled only while it is blank, so text already typed is
        // kept; style and ratio take the server's values when present.
        NetworkRequest.request(this, "13211", hashMapOf<String, Any>("scriptId" to scriptId), object : ResponseCallback {
            override fun onSuccess(data: String?) {
                val d = dataOf(data)
                if (etScript.text.isBlank()) etScript.setText(d.optString("script"))
                style = d.optString("style").ifEmpty { style }
                ratio = d.optString("ratio").ifEmpty { ratio }
                updateScriptViews()
                // The list is refilled in place because SceneAdapter reads storyboardList
                // directly.
                storyboardList.clear()
                storyboardList.addAll(parseStoryboards(data))
                adapter.notifyDataSetChanged()
                // Scenes mark the storyboard as ready; an empty reply leaves generateStatus as it
                // was.
                if (storyboardList.isNotEmpty()) setGenerateStatus(1)
                dismissLoading()
                updateStoryboardView()
                updateCount()
                // then runs only after a successful load; a failed one drops it.
                then()
            }

            override fun onFailed(msg: String?) {
                dismissLoading()
                if (!msg.isNullOrEmpty()) ToastUtils.show(msg)
            }
        })
    }

    fun parseStoryboards(result: String?): List<StoryboardScene> {
        // A reply with no list gives an empty storyboard, and null entries are skipped.
        val arr = dataOf(result).optJSONArray("list") ?: return emptyList()
        // Missing fields read as empty strings, volume as 50 and status as 1.
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map { o ->
            StoryboardScene(
                id = o.optString("id"),
                coverImage = o.optString("coverImage"),
                imageUrl = o.optString("imageUrl"),
                affirmImage = o.optString("affirmImage"),
                affirmVideo = o.optString("affirmVideo"),
                originalVideo = o.optString("originalVideo"),
                storyboradDesciption = o.optString("storyboradDesciption"),
                storyboradPrompt = o.optString("storyboradPrompt"),
                bgMusicUrl = o.optString("bgMusicUrl"),
                bgMusicName = o.optString("bgMusicName"),
                bgMusicVolume = o.optInt("bgMusicVolume", 50),
                bgMusicCoordinate = o.optString("bgMusicCoordinate"),
                duration = o.optInt("duration"),
                roleAssets = parseAssets(o.optJSONArray("roleAssets"), 1),
                sceneAssets = parseAssets(o.optJSONArray("sceneAssets"), 2),
                propAssets = parseAssets(o.optJSONArray("propAssets"), 3),
            ).apply { status = o.optInt("status", 1) }
        }
    }

    fun updateStoryboardView() {
        tvStoryboardStatus.text = when (generateStatus) {
            // While generating, the step picks between the submitting text and the server-side
            // text.
            2 -> if (generateStep < 2) "正在提交分镜任务..." else "分镜生成中，请稍候..."
            3 -> "分镜生成失败，请重新生成"
            else -> if (storyboardList.isEmpty()) "还没有分镜" else "共${storyboardList.size}个分镜，点击分镜生成视频"
        }
    }

    private fun openSceneEditor(position: Int) {
        // The scene and its index go out together, and onActivityResult uses the index to put the
        // edited scene back.
        val intent = Intent(this, AiComicStoryboardVideoEditActivity::class.java)
            .putExtra(AiComicStoryboardVideoEditActivity.EXTRA_SCENE, storyboardList[position])
            .putExtra(AiComicStoryboardVideoEditActivity.EXTRA_STORYBOARD_INDEX, position)
            .putExtra(AiComicStoryboardVideoEditActivity.EXTRA_SCRIPT_ID, scriptId)
        startActivityForResult(intent, REQUEST_SCENE_VIDEO)
    }

    /** Scene videos: 13211 (PollListCallback) then 13219 (PollStatusCallback) while any scene has status 2. */
    private fun startScenePoll() {
        handler.removeCallbacks(pollRunnable)
        handler.post(pollRunnable)
    }
    //endregion

    //region 合成
    private fun initVideoStage() {
        tvMergeStatus = findViewById(R.id.tv_merge_status)
        tvBgm = findViewById(R.id.tv_bgm)
        bgmPanel = findViewById(R.id.ll_bgm_panel)
        // Tab 0 lists all music and tab 1 only favorites, as provideItems filters them.
        bgmTabs = listOf(R.id.tv_bgm_tab_all, R.id.tv_bgm_tab_fav).map { findViewById(it) }
        bgmTabs.forEachIndexed { i, tab -> tab.setOnClickListener { showBgmTab(i) } }
        findViewById<View>(R.id.tv_preview).setOnClickListener {
            if (videoUrl.isEmpty()) ToastUtils.show("请先合成视频")
            else AiComicVideoPreviewActivity.open(this, videoUrl, workTitle.ifEmpty { "作品预览" })
        }
        findViewById<View>(R.id.tv_subtitle).setOnClickListener {
            startActivity(
                Intent(this, AiComicSubtitleSettingActivity::class.java)
                    .putExtra("extra_script_id", scriptId)
                    .putExtra("extra_video_url", videoUrl)
                    .putExtra("extra_ratio_text", ratio)
            )
        }
        findViewById<View>(R.id.tv_choose_bgm).setOnClickListener { toggleBgmPanel() }
        findViewById<View>(R.id.tv_remerge).setOnClickListener { mergeVideo() }
        findViewById<View>(R.id.tv_finish).setOnClickListener {
            Utils.goWorks(this)
            finish()
        }
        findViewById<EditText>(R.id.et_bgm_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Each change trims the keyword and pushes it to the visible music page, which
                // filters through provideItems.
                bgmKeyword = s?.toString()?.trim().orEmpty()
                bgmPage?.updateKeyword(bgmKeyword)
            }
        })
        updateMergeView()
    }

    /** 13214, then pollTask (13219) every 5 s until 8 (merged) or 12 (failed). */
    private fun mergeVideo() {
        // merging stops double taps. It is cleared by finishMerge, by resetMergeState and by a
        // rejected submit.
        if (merging) return
        val body = hashMapOf<String, Any>("scriptId" to scriptId, "bgMusicUrl" to bgmUrl, "bgMusicName" to bgmName)
        merging = true
        currentStage = 3
        // Status 7 shows the merging text before the request leaves.
        setMergeStatus(7)
        showLoading("视频合成中...")
        NetworkRequest.request(this, "13214", body, object : ResponseCallback {
            override fun onSuccess(data: String?) {
                // An empty taskId makes pollTask fall back to scriptId.
                mergeTaskId = dataOf(data).optString("taskId")
                handler.removeCallbacks(pollTask)
                handler.post(pollTask)
            }

            override fun onFailed(msg: String?) {
                // A rejected merge clears the flag and returns to status 0.
                resetMergeState()
                setMergeStatus(0)
                dismissLoading()
                if (!msg.isNullOrEmpty()) ToastUtils.show(msg)
            }
        })
    }

    fun setMergeStatus(status: Int) {
        mergeStatus = status
        updateMergeView()
    }

    /** Fetches the merged video's address (13219 on the script), then runs block. */
    fun afterMerge(block: () -> Unit) {
        // block runs either way. Only a successful reply can replace videoUrl and workTitle, and
        // only with non-empty values.
        NetworkRequest.request(this, "13219", hashMapOf<String, Any>("id" to scriptId), object : ResponseCallback {
            override fun onSuccess(data: String?) {
                val d = dataOf(data)
                videoUrl = d.optString("videoUrl").ifEmpty { videoUrl }
                workTitle = d.optString("taskName").ifEmpty { workTitle }
                block()
            }

            override fun onFailed(msg: String?) = block()
        })
    }

    /**
     * Ends a merge: it clears merging and both spinners, and lands on the video stage.
     */
    fun finishMerge() {
        merging = false
        dismissLoading()
        finishRefresh()
        currentStage = 3
        updateMergeView()
        ToastUtils.show("视频合成完成")
    }

    fun resetMergeState() {
        merging = false
    }

    fun showMergeError(desc: String) {
        mergeError = desc
        updateMergeView()
        ToastUtils.show(desc)
    }

    private fun updateMergeView() {
        // Status 0 with a known videoUrl means an earlier merge no longer matches; without a URL,
        // nothing has been merged yet.
        tvMergeStatus.text = when (mergeStatus) {
            7 -> "视频合成中..."
            8 -> "视频合成完成"
            12 -> "合成失败：$mergeError"
            else -> if (videoUrl.isEmpty()) "尚未合成视频" else "设置已更新，重新合成后生效"
        }
        tvBgm.text = "背景音乐：${bgmName.ifEmpty { "未选择" }}"
    }

    /** A merged video no longer matches once subtitles or music change. */
    private fun markMergeOutdated() {
        // Only a finished merge (8) drops back to 0; a running or failed one keeps its text.
        if (mergeStatus == 8) mergeStatus = 0
        updateMergeView()
    }

    @Subscribe(tags = [Tag("refresh")], thread = EventThread.MAIN_THREAD)
    fun onRefresh(event: RefreshEvent) {
        // Only "srt" refresh events outdate the merge.
        if (event.type == "srt") markMergeOutdated()
    }
    //endregion

    //region 背景音乐
    private fun toggleBgmPanel() {
        // A second tap closes the panel and stops the preview.
        if (bgmPanel.visibility == View.VISIBLE) {
            bgmPanel.visibility = View.GONE
            stopBgm()
            return
        }
        bgmPanel.visibility = View.VISIBLE
        // The first opening creates the all-music page. The list is fetched only while it is
        // empty, so a load that returned nothing is tried again on the next opening.
        if (bgmPage == null) showBgmTab(0)
        if (bgmItems.isEmpty()) loadBgmList()
    }

    /** bgmList replies with [{id, name, url, favorite}]. */
    private fun loadBgmList() {
        NetworkRequest.request(this, "bgmList", HashMap<String, Any>(), object : ResponseCallback {
            override fun onSuccess(data: String?) {
                // A reply that is not JSON, or has no data array, leaves the current items
                // untouched.
                val arr = try {
                    JSONObject(data.orEmpty()).optJSONArray("data")
                } catch (_: Exception) {
                    null
                } ?: return
                bgmItems.clear()
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    // An item starts selected only when a music has been chosen and its url equals
                    // bgmUrl.
                    bgmItems.add(
                        AiComicBgmAdapter.BgmUiItem(
                            id = o.optString("id"),
                            name = o.optString("name"),
                            url = o.optString("url"),
                            isFavorite = o.optBoolean("favorite"),
                            isSelected = o.optString("url") == bgmUrl && bgmUrl.isNotEmpty(),
                        )
                    )
                }
                bgmPage?.notifyDataChanged()
            }

            override fun onFailed(msg: String?) {
                if (!msg.isNullOrEmpty()) ToastUtils.show(msg)
            }
        })
    }

    private fun showBgmTab(tab: Int) {
        bgmTabs.forEachIndexed { i, v -> v.setTextColor(color(i == tab)) }
        val page = AiComicBgmListFragment.newInstance(tab)
        // commitNow attaches the fragment at once, before the keyword and visibility calls below
        // reach it.
        supportFragmentManager.beginTransaction().replace(R.id.fl_bgm_list, page).commitNow()
        bgmPage = page
        page.updateKeyword(bgmKeyword)
        page.onVisibleToUser()
    }

    /**
     * Tab 0 keeps every item and tab 1 only favorites; names are then matched against the keyword
     * without regard to case.
     */
    override fun provideItems(tabIndex: Int, keyword: String): List<AiComicBgmAdapter.BgmUiItem> =
        bgmItems.filter { (tabIndex == 0 || it.isFavorite) && it.name.contains(keyword, ignoreCase = true) }

    override fun onSelectItem(uiItem: AiComicBgmAdapter.BgmUiItem) {
        // Only one item is selected, compared by identity.
        bgmItems.forEach { it.isSelected = it === uiItem }
        bgmPage?.notifyDataChanged()
    }

    override fun onPlayItem(uiItem: AiComicBgmAdapter.BgmUiItem) {
        // Tapping the playing item stops it; tapping another switches the one shared player to the
        // new url.
        if (uiItem.isPlaying) {
            stopBgm()
            return
        }
        bgmItems.forEach { it.isPlaying = it === uiItem }
        val player = bgmPlayer ?: SimpleExoPlayer.Builder(this).build().also { bgmPlayer = it }
        player.setMediaItem(MediaItem.fromUri(uiItem.url))
        player.prepare()
        player.play()
        bgmPage?.notifyDataChanged()
    }

    override fun onUseItem(uiItem: AiComicBgmAdapter.BgmUiItem) {
        bgmUrl = uiItem.url
        bgmName = uiItem.name
        // Using an item also selects it, stops the preview, closes the panel and outdates a
        // finished merge.
        onSelectItem(uiItem)
        stopBgm()
        bgmPanel.visibility = View.GONE
        markMergeOutdated()
    }

    override fun onToggleFavorite(uiItem: AiComicBgmAdapter.BgmUiItem) {
        // The favorite flag flips only here, and no request is sent.
        uiItem.isFavorite = !uiItem.isFavorite
        bgmPage?.notifyDataChanged()
    }

    private fun stopBgm() {
        bgmPlayer?.stop()
        bgmItems.forEach { it.isPlaying = false }
        bgmPage?.notifyDataChanged()
    }
    //endregion

    //region 重新编辑
    /** Re-edit: 13219 on the script tells which stage to restore (StatusDispatchAction → handleStatus). */
    private fun reEdit() {
        showLoading("加载中...")
        NetworkRequest.request(this, "13219", hashMapOf<String, Any>("id" to scriptId), object : ResponseCallback {
            override fun onSuccess(data: String?) {
                val obj = dataOf(data)
                taskId = obj.optString("taskId", taskId)
                storyboardId = obj.optString("storyboardId", storyboardId)
                videoUrl = obj.optString("videoUrl", videoUrl)
                workTitle = obj.optString("taskName", workTitle)
                updateScriptViews()
                // The asset tabs reload alongside the stage restore.
                refreshScenes()
                // The status, 0 when missing, goes to StatusDispatchAction together with the whole
                // reply.
                StatusDispatchAction(obj.optInt("status", 0), this@AiComicCreateActivity, obj).invoke()
            }

            override fun onFailed(msg: String?) {
                dismissLoading()
                if (!msg.isNullOrEmpty()) ToastUtils.show(msg)
            }
        })
    }

    private fun restoreStage(status: Int, obj: JSONObject) {
        // Statuses 0 to 3 load the storyboard and land on assets, except status 3 with a
        // storyboardId, which goes back to following the storyboard. Status 11 loads, then clears
        // the list and shows the failure. Status 6 polls scene videos, 7 resumes a running merge,
        // and 8 and 12 show a finished or failed merge. Any other status opens the storyboard
        // stage.
        when (status) {
            in 0..3 -> loadStoryboard {
                if (status == 3 && storyboardId.isNotEmpty()) {
                    // A storyboard is still being generated: follow it with the re-edit poll.
                    setGenerateStatus(2)
                    setGenerateStep(2)
                    updateStoryboardView()
                    currentStage = 2
                    handler.post(reEditPollRunnable)
                } else {
                    currentStage = 1
                }
            }
            11 -> loadStoryboard {
                // The fetched scenes are dropped, so the failed state shows an empty list.
                storyboardList.clear()
                adapter.notifyDataSetChanged()
                markStoryboardFailed()
                currentStage = 2
            }
            6 -> {
                currentStage = 2
                startScenePoll()
            }
            7 -> {
                merging = true
                currentStage = 3
                setMergeStatus(7)
                showLoading("视频合成中...")
                // This sets the same state mergeVideo would, then follows the running task with
                // pollTask.
                handler.post(pollTask)
            }
            8 -> {
                currentStage = 3
                setMergeStatus(8)
            }
            12 -> {
                currentStage = 3
                setMergeStatus(12)
                showMergeError(obj.optString("statusDesc").ifEmpty { "合并失败" })
            }
            else -> currentStage = 2
        }
    }
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child screen changes nothing, not even the scene poll.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            REQUEST_SCRIPT -> data?.getStringExtra("script")?.let { etScript.setText(it) }
            REQUEST_STYLE -> {
                style = data?.getStringExtra(AiComicStyleMoreActivity.EXTRA_SELECTED_STYLE_NAME) ?: style
                updateScriptViews()
            }
            REQUEST_EDIT_ASSET -> onAssetEdited(data?.getParcelableExtra("asset"))
            REQUEST_SCENE_VIDEO -> {
                val index = data?.getIntExtra(AiComicStoryboardVideoEditActivity.EXTRA_STORYBOARD_INDEX, -1) ?: -1
                val scene = data?.getParcelableExtra<StoryboardScene>(AiComicStoryboardVideoEditActivity.EXTRA_SCENE)
                // The scene goes back only at a valid index; the -1 that a missing extra gives is
                // ignored.
                if (scene != null && index in storyboardList.indices) {
                    storyboardList[index] = scene
                    adapter.notifyItemChanged(index)
                }
                // Polling starts only when the editor set EXTRA_TRIGGER_POLL.
                if (data?.getBooleanExtra(AiComicStoryboardVideoEditActivity.EXTRA_TRIGGER_POLL, false) == true) startScenePoll()
            }
        }
    }

    /**
     * A fresh screen without a scriptId keeps tabs 1 to 3 locked.
     */
    private fun reachable(stage: Int): Boolean = when (stage) {
        0 -> true
        1 -> scriptId.isNotEmpty()
        2 -> storyboardId.isNotEmpty() || storyboardList.isNotEmpty()
        else -> mergeStatus != 0 || videoUrl.isNotEmpty()
    }

    private fun renderStage() {
        stageViews.forEachIndexed { i, v -> v.visibility = if (i == currentStage) View.VISIBLE else View.GONE }
        stageTabs.forEachIndexed { i, tab -> tab.setTextColor(color(i == currentStage)) }
    }

    private fun color(selected: Boolean): Int =
        ContextCompat.getColor(this, if (selected) R.color.uib_primary else R.color.uib_secondary)

    /** A reply that lands after the screen closed may re-post a poll; it stops here. */
    private fun poll(code: String, key: String, id: String, callback: ResponseCallback) {
        if (!isFinishing) NetworkRequest.request(this, code, hashMapOf<String, Any>(key to id), callback)
    }

    /** The reply's "data" object, or the reply itself when it has none. */
    private fun dataOf(result: String?): JSONObject {
        val root = try {
            JSONObject(result.orEmpty())
        } catch (_: Exception) {
            JSONObject()
        }
        // A reply that is not JSON becomes an empty object, so callers read defaults instead of
        // catching.
        return root.optJSONObject("data") ?: root
    }

    private fun parseAssets(arr: JSONArray?, type: Int): List<ComicAsset> {
        if (arr == null) return emptyList()
        // An item without an assetType takes the page's type, and a missing status reads as 1.
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map { o ->
            ComicAsset(
                id = o.optString("id"),
                assetName = o.optString("assetName"),
                assetAlias = o.optString("assetAlias"),
                assetPrompt = o.optString("assetPrompt"),
                affirmAssetImg = o.optString("affirmAssetImg"),
                assetType = o.optInt("assetType", type),
                status = o.optInt("status", 1),
            )
        }
    }

    /** Cards of the current tab (pages[index]) plus an add card at the end. */
    inner class AssetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The adapter starts on the role page; updateItems points it at another page, never at a
         * copy.
         */
        private var items: MutableList<ComicAsset> = pages[0]
        private var index = 0

        fun updateItems(list: MutableList<ComicAsset>, index: Int) {
            items = list
            this.index = index
            notifyDataSetChanged()
        }

        /**
         * The lookup is by identity, so only that same object in the shown list is redrawn.
         */
        fun notifyAsset(asset: ComicAsset) {
            val i = items.indexOfFirst { it === asset }
            if (i >= 0) notifyItemChanged(i)
        }

        /**
         * One position more than there are assets, for the add card after the last one; an empty
         * page still shows it.
         */
        override fun getItemCount(): Int = items.size + 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_asset_card, parent, false)
            // The width is forced to fill the grid cell.
            view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView
            val cover = view.findViewById<ImageView>(R.id.iv_cover)
            val tag = view.findViewById<TextView>(R.id.tv_tag)
            val name = view.findViewById<TextView>(R.id.tv_name)
            view.findViewById<View>(R.id.iv_delete).visibility = View.GONE
            // Past the last asset the lookup gives null, which marks the add card.
            val asset = items.getOrNull(position)
            view.findViewById<View>(R.id.tv_add).visibility = if (asset == null) View.VISIBLE else View.GONE
            if (asset == null) {
                // Clearing stops a recycled card from keeping an old cover.
                Glide.with(cover).clear(cover)
                name.text = "添加${ASSET_LABELS[index]}"
                tag.visibility = View.GONE
                view.setOnClickListener { editAsset(null, index) }
                return
            }
            // A blank image becomes null, so Glide gets no URL.
            Glide.with(cover).load(asset.affirmAssetImg.ifBlank { null }).into(cover)
            name.text = asset.assetName
            // Status 3 hides the tag; status 4 reads 生成失败 and any other status 未生图.
            tag.visibility = if (asset.status == 3) View.GONE else View.VISIBLE
            tag.text = if (asset.status == 4) "生成失败" else "未生图"
            // The list is captured at bind time, so the menu acts on the page this card came from.
            val list = items
            view.setOnClickListener { showAssetMenu(asset, list) }
        }
    }

    /** Storyboard rows; a tap opens the scene's video editor. */
    inner class SceneAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = storyboardList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_asset_row, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val scene = storyboardList[position]
            val view = holder.itemView
            val cover = view.findViewById<ImageView>(R.id.iv_cover)
            Glide.with(cover).load(scene.coverImage.ifBlank { null }).into(cover)
            val state = when {
                // A generating scene shows as generating even when it already has a video.
                scene.status == 2 -> "视频生成中"
                scene.affirmVideo.isNotEmpty() -> "视频已生成"
                else -> "待生成视频"
            }
            view.findViewById<TextView>(R.id.tv_name).text = "分镜${position + 1} · $state"
            view.findViewById<TextView>(R.id.tv_desc).text = scene.storyboradDesciption.orEmpty()
            // The position is read at click time, so the right scene opens even after the list has
            // shifted.
            view.setOnClickListener { openSceneEditor(holder.bindingAdapterPosition) }
        }
    }
}
