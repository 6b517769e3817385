/*
 * Drives an editor screen for the video of one storyboard scene. It reads the scene, its index and
 * a script id from the launching Intent, shows one AiComicStoryVideoTabFragment in a ViewPager2,
 * and serves that fragment through the Host interface. On start it fetches the script's asset pool
 * and the scene's generation history with NetworkRequest, and caches both in lists that the
 * fragment reads only as copies. A fresh generation goes from a points query to a confirm dialog
 * to the generate request, while reusing a history entry goes straight to the request; the
 * generatingStoryboard flag blocks overlapping submissions. Results go back through setResult with
 * the scene, its index and a flag that says whether the caller should poll.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.fragment.AiComicStoryVideoTabFragment
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.bl.twd.network.bean.ComicAsset
import com.bl.twd.network.bean.StoryboardScene
import com.bl.twd.aiui.aicomic.repository.DialogHelper
import com.hjq.toast.ToastUtils
import org.json.JSONArray
import org.json.JSONObject

class AiComicStoryboardVideoEditActivity : BaseActivity(), AiComicStoryVideoTabFragment.Host {

    /**
     * These keys are shared by open() and both setResult calls, so a caller reads the result with
     * the same keys it launched with.
     */
    companion object {
        const val EXTRA_SCENE = "extra_scene"
        const val EXTRA_STORYBOARD_INDEX = "extra_storyboard_index"
        const val EXTRA_SCRIPT_ID = "extra_script_id"
        const val EXTRA_TRIGGER_POLL = "extra_trigger_poll"

        /**
         * These tab types are passed to AiComicStoryVideoTabFragment.newInstance; only
         * TAB_HEAD_TAIL is used to build a page here.
         */
        const val TAB_HEAD_TAIL = 0
        const val TAB_SINGLE = 1
        const val TAB_MULTI = 2

        /**
         * This launches with a plain startActivity, so the results set later only reach a caller
         * that starts this Activity for a result with the same extras.
         */
        fun open(context: Context, scene: StoryboardScene, storyboardIndex: Int, scriptId: String) {
            val intent = Intent(context, AiComicStoryboardVideoEditActivity::class.java).apply {
                putExtra(EXTRA_SCENE, scene)
                putExtra(EXTRA_STORYBOARD_INDEX, storyboardIndex)
                putExtra(EXTRA_SCRIPT_ID, scriptId)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var viewPager: ViewPager2
    private lateinit var scene: StoryboardScene
    /**
     * -1 means no index was supplied; the value is returned unchanged in every result Intent.
     */
    private var storyboardIndex: Int = -1
    private var scriptId: String = ""
    /**
     * This holds assets of every type in one list; getScriptAssets filters it by assetType on each
     * call.
     */
    private val scriptAssets = mutableListOf<ComicAsset>()
    /**
     * Each history load replaces this list wholesale, and failures leave it empty.
     */
    private val historyStoryboards = mutableListOf<StoryboardScene>()
    /**
     * This is true from the start of the generate request until either callback runs; it is
     * checked before the points query and again inside requestGenerateStoryboard.
     */
    private var generatingStoryboard = false

    override fun setLayout(): Int = R.layout.activity_ai_comic_storyboard_video_edit

    override fun getScriptId(): String = scriptId

    override fun initView() {
        applyImmersionBar(findViewById<View>(R.id.rl_title))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view ->
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }

        // A missing extra falls back to a new StoryboardScene, so later code must cope with
        // whatever id that scene carries; a blank id makes both the history load and generation
        // return early.
        scene = intent.getParcelableExtra<StoryboardScene>(EXTRA_SCENE) ?: StoryboardScene()
        storyboardIndex = intent.getIntExtra(EXTRA_STORYBOARD_INDEX, -1)
        scriptId = intent.getStringExtra(EXTRA_SCRIPT_ID).orEmpty()

        // The tab strip is hidden because the pager holds only one page.
        findViewById<View>(R.id.ll_tabs).visibility = View.GONE
        viewPager = findViewById(R.id.vp_editor)

        val pages = listOf(
            AiComicStoryVideoTabFragment.newInstance(TAB_HEAD_TAIL, scene),
        )
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pages.size
            override fun createFragment(position: Int): Fragment = pages[position]
        }
        viewPager.offscreenPageLimit = 1

        // Both loads are asynchronous, so the fragment may read empty lists at first; only the
        // history load tells the fragments to reload when it finishes.
        loadScriptAssetPool()
        loadStoryboardHistory()
    }

    override fun getScriptAssets(assetType: Int): List<ComicAsset> {
        // The fragment gets copy() results rather than the cached instances, and only the assets
        // whose assetType matches.
        return scriptAssets.filter { it.assetType == assetType }.map { it.copy() }
    }

    /**
     * The activity stays open here; the result carries a poll flag of false so the caller can
     * store the edited scene without starting to poll.
     */
    override fun onSceneUpdated(scene: StoryboardScene) {
        this.scene = scene.copy()
        setResult(RESULT_OK, Intent().apply {
            putExtra(EXTRA_SCENE, this@AiComicStoryboardVideoEditActivity.scene)
            putExtra(EXTRA_STORYBOARD_INDEX, storyboardIndex)
            putExtra(EXTRA_TRIGGER_POLL, false)
        })
    }

    override fun getHistoryStoryboardList(): List<StoryboardScene> =
        historyStoryboards.map { it.copy() }

    override fun onGenerateStoryboard(
        tabType: Int,
        prompt: String,
        roleAssets: List<ComicAsset>,
        sceneAssets: List<ComicAsset>,
        propAssets: List<ComicAsset>,
        bgMusicUrl: String,
        bgMusicName: String,
        bgMusicVolume: Int,
        bgMusicCoordinate: String,
    ) {
        // This check runs before the points query, so no query or dialog appears while a request
        // is in flight.
        if (generatingStoryboard) {
            ToastUtils.show("视频生成中")
            return
        }
        // A failed query reports 0, so a failure and a non-positive balance both end at the same
        // toast.
        queryGeneratePoints { totalPoints ->
            if (totalPoints <= 0) {
                ToastUtils.show("预计消耗查询失败请联系客服")
                return@queryGeneratePoints
            }
            DialogHelper.showConfirmDialog(
                this,
                "开始生成",
                "是否开始提取？预计消耗${totalPoints}积分",
                "开始生成",
            ) {
                // Passing null for hisVideoData leaves that key out of the request body.
                requestGenerateStoryboard(
                    prompt, roleAssets, sceneAssets, propAssets,
                    hisVideoData = null,
                    bgMusicUrl, bgMusicName, bgMusicVolume, bgMusicCoordinate,
                )
            }
        }
    }

    /**
     * This path skips the points query and the confirm dialog. Missing fields get defaults: a
     * blank prompt uses the current scene's prompt, a volume of 0 or less becomes 50, a blank
     * coordinate becomes "0", and a blank coverImage falls back to imageUrl.
     */
    override fun onUseHistoryStoryboard(historyScene: StoryboardScene) {
        var prompt = historyScene.storyboradPrompt
        if (prompt.isBlank()) {
            prompt = scene.storyboradPrompt
        }
        requestGenerateStoryboard(
            prompt = prompt,
            roleAssets = historyScene.roleAssets,
            sceneAssets = historyScene.sceneAssets,
            propAssets = historyScene.propAssets,
            hisVideoData = hashMapOf(
                "affirmVideo" to historyScene.affirmVideo,
                "originalVideo" to historyScene.originalVideo,
                "coverImage" to historyScene.coverImage.ifBlank { historyScene.imageUrl },
            ),
            bgMusicUrl = historyScene.bgMusicUrl,
            bgMusicName = historyScene.bgMusicName,
            bgMusicVolume = if (historyScene.bgMusicVolume > 0) historyScene.bgMusicVolume else 50,
            bgMusicCoordinate = historyScene.bgMusicCoordinate.ifBlank { "0" },
        )
    }

    /**
     * The request sends an empty assetType; parseAssetStoreData splits the response into
     * characters, scenes and props, and a failure clears the cache.
     */
    private fun loadScriptAssetPool() {
        if (scriptId.isBlank()) return
        val body = HashMap<String, Any?>().apply {
            put("scriptId", scriptId)
            put("assetType", "")
        }
        NetworkRequest.request(this, "13209", body, object : ResponseCallback {
            override fun onFailed(data: String?) {
                scriptAssets.clear()
            }
            override fun onSuccess(data: String?) {
                scriptAssets.clear()
                scriptAssets.addAll(parseAssetStoreData(data))
            }
        })
    }

    private fun loadStoryboardHistory() {
        if (scene.id.isBlank()) return
        val body = HashMap<String, Any?>().apply {
            put("storyboardId", scene.id)
        }
        NetworkRequest.request(this, "13225", body, object : ResponseCallback {
            override fun onFailed(data: String?) {
                historyStoryboards.clear()
            }
            override fun onSuccess(data: String?) {
                historyStoryboards.clear()
                historyStoryboards.addAll(parseHistoryList(data))
                // Each AiComicStoryVideoTabFragment currently held by the fragment manager is told
                // to pull the new list through getHistoryStoryboardList.
                supportFragmentManager.fragments.forEach { fragment ->
                    (fragment as? AiComicStoryVideoTabFragment)?.reloadHistoryFromHost()
                }
            }
        })
    }

    /**
     * The parser accepts either a wrapper with a "data" object or the bare object. A parse error
     * keeps the entries already added. distinctBy keeps the first entry for each id, so a
     * character beats a prop with the same id, and all entries with a blank id collapse into one:
     * ids "a", "", "" become "a", "".
     */
    private fun parseAssetStoreData(data: String?): List<ComicAsset> {
        val list = mutableListOf<ComicAsset>()
        if (data.isNullOrBlank()) return list
        try {
            val root = JSONObject(data)
            val node = if (root.has("data")) root.optJSONObject("data") ?: root else root
            list.addAll(parseAssetArray(node.optJSONArray("characters"), 1))
            list.addAll(parseAssetArray(node.optJSONArray("scenes"), 2))
            list.addAll(parseAssetArray(node.optJSONArray("props"), 3))
        } catch (_: Exception) {
        }
        return list.distinctBy { it.id }
    }

    /**
     * A null or empty array gives an empty list, and non-object entries are skipped. An item's own
     * assetType overrides defaultType, and status defaults to 1.
     */
    private fun parseAssetArray(array: JSONArray?, defaultType: Int): List<ComicAsset> {
        if (array == null || array.length() == 0) return emptyList()
        val list = mutableListOf<ComicAsset>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            list.add(
                ComicAsset(
                    id = item.optSafeString("id", ""),
                    assetName = item.optSafeString("assetName", ""),
                    assetAlias = item.optSafeString("assetAlias", ""),
                    assetPrompt = item.optSafeString("assetPrompt", ""),
                    affirmAssetImg = item.optSafeString("affirmAssetImg", ""),
                    assetType = item.optInt("assetType", defaultType),
                    status = item.optInt("status", 1),
                ),
            )
        }
        return list
    }

    /** Treats a missing value and the literal text "null" alike, returning [fallback]. */
    private fun JSONObject.optSafeString(key: String, fallback: String = ""): String {
        val value = optString(key, fallback)
        // The trim is used only for the comparison, so " NULL " returns the fallback while " x "
        // is returned untrimmed.
        return if (value.trim().equals("null", ignoreCase = true)) fallback else value
    }

    /**
     * The response can take two shapes. The parser first tries an object with a "data" array; if
     * that throws or yields null, it parses the whole text as a bare array, and if both fail it
     * returns empty. For example, "[{...}]" makes JSONObject throw, and JSONArray then succeeds.
     */
    private fun parseHistoryList(data: String?): List<StoryboardScene> {
        if (data.isNullOrBlank()) return emptyList()
        val list = mutableListOf<StoryboardScene>()
        val array = try {
            val root = JSONObject(data)
            if (root.has("data")) root.optJSONArray("data") else null
        } catch (_: Exception) {
            null
        } ?: try {
            JSONArray(data)
        } catch (_: Exception) {
            return emptyList()
        }
        // An exception partway through the loop keeps the scenes already added.
        try {
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                // Scene fields come from storyBoardInfo when it is present, otherwise from the
                // item itself, but the three asset arrays are always read from the item.
                val info = item.optJSONObject("storyBoardInfo") ?: item
                val cover = info.optSafeString("coverImage", "")
                val video = info.optSafeString("affirmVideo", "")
                // When the cover is empty the video URL is used as the preview, and it fills both
                // imageUrl and affirmImage.
                val previewImage = cover.ifEmpty { video }
                list.add(
                    StoryboardScene(
                        id = info.optSafeString("id", ""),
                        coverImage = cover,
                        imageUrl = previewImage,
                        affirmImage = previewImage,
                        affirmVideo = video,
                        originalVideo = info.optSafeString("originalVideo", ""),
                        storyboradDesciption = info.optSafeString("storyboradDesciption", ""),
                        storyboradPrompt = info.optSafeString("storyboradPrompt", ""),
                        bgMusicUrl = info.optSafeString("bgMusicUrl", ""),
                        bgMusicName = info.optSafeString("bgMusicName", ""),
                        bgMusicVolume = info.optInt("bgMusicVolume", 50),
                        bgMusicCoordinate = info.optSafeString("bgMusicCoordinate", ""),
                        duration = info.optInt("duration", 0),
                        roleAssets = parseAssetArray(item.optJSONArray("roleAssets"), 1),
                        sceneAssets = parseAssetArray(item.optJSONArray("sceneAssets"), 2),
                        propAssets = parseAssetArray(item.optJSONArray("propAssets"), 3),
                    ),
                )
            }
        } catch (_: Exception) {
        }
        return list
    }

    /**
     * Only videoDurationCount carries a real value, the scene duration. Both callbacks post to the
     * UI thread, and a failure, a parse error or a missing totalPoints all report 0.
     */
    private fun queryGeneratePoints(onResult: (Int) -> Unit) {
        val body = HashMap<String, Any?>().apply {
            put("wordCount", 0)
            put("imageCount", 0)
            put("videoCount", 0)
            put("videoDurationCount", scene.duration)
            put("scriptId", scriptId)
        }
        NetworkRequest.request(this, "13221", body, object : ResponseCallback {
            override fun onFailed(data: String?) {
                runOnUiThread { onResult(0) }
            }
            override fun onSuccess(data: String?) {
                var total = 0
                try {
                    var node = JSONObject(data ?: "{}")
                    if (node.has("data")) {
                        node = node.optJSONObject("data") ?: node
                    }
                    total = node.optInt("totalPoints", 0)
                } catch (_: Exception) {
                }
                runOnUiThread { onResult(total) }
            }
        })
    }

    /**
     * The checks run in order: blank scene id, blank prompt, then a request already in flight. The
     * flag is set before the request and cleared in both callbacks, so a later attempt is possible
     * after either outcome.
     */
    private fun requestGenerateStoryboard(
        prompt: String,
        roleAssets: List<ComicAsset>,
        sceneAssets: List<ComicAsset>,
        propAssets: List<ComicAsset>,
        hisVideoData: Map<String, Any>?,
        bgMusicUrl: String,
        bgMusicName: String,
        bgMusicVolume: Int,
        bgMusicCoordinate: String,
    ) {
        if (scene.id.isBlank()) {
            ToastUtils.show("分镜ID无效")
            return
        }
        if (prompt.isBlank()) {
            ToastUtils.show("请输入分镜描述")
            return
        }
        if (generatingStoryboard) {
            ToastUtils.show("视频生成中")
            return
        }
        generatingStoryboard = true
        val relationAssets = buildRelationAssets(roleAssets, sceneAssets, propAssets)
        val body = HashMap<String, Any?>().apply {
            put("storyboardId", scene.id)
            put("storyboradPrompt", prompt)
            put("storyboradDesciption", scene.storyboradDesciption)
            // relationAssets is omitted only when all three lists are empty.
            if (relationAssets.isNotEmpty()) put("relationAssets", relationAssets)
            put("bgMusicUrl", bgMusicUrl)
            put("bgMusicName", bgMusicName)
            put("bgMusicVolume", bgMusicVolume)
            put("bgMusicCoordinate", bgMusicCoordinate)
            if (hisVideoData != null) put("hisVideoData", hisVideoData)
        }
        // The loading dialog is dismissed in both callbacks before any toast.
        showDialog("分镜生成中...")
        NetworkRequest.request(this, "13213", body, object : ResponseCallback {
            override fun onFailed(data: String?) {
                generatingStoryboard = false
                dismissDialog()
                // The server's text is shown only when it is non-blank; otherwise the failure is
                // silent apart from the dialog closing.
                if (!data.isNullOrBlank()) ToastUtils.show(data)
            }
            override fun onSuccess(data: String?) {
                generatingStoryboard = false
                dismissDialog()
                // Success mutates the held scene in place, sets status to 2, and returns it with
                // the poll flag true before finishing, so the caller can start polling for the
                // generated video.
                scene.storyboradPrompt = prompt
                scene.roleAssets = roleAssets
                scene.sceneAssets = sceneAssets
                scene.propAssets = propAssets
                scene.status = 2
                scene.bgMusicUrl = bgMusicUrl
                scene.bgMusicName = bgMusicName
                scene.bgMusicVolume = bgMusicVolume
                scene.bgMusicCoordinate = bgMusicCoordinate
                setResult(RESULT_OK, Intent().apply {
                    putExtra(EXTRA_SCENE, this@AiComicStoryboardVideoEditActivity.scene)
                    putExtra(EXTRA_STORYBOARD_INDEX, storyboardIndex)
                    putExtra(EXTRA_TRIGGER_POLL, true)
                })
                ToastUtils.show("已提交生成")
                finish()
            }
        })
    }

    /**
     * Assets are sent as roles, then scenes, then props. The type comes from the list an asset
     * sits in, not from its own assetType, so a role asset whose assetType is 3 is sent as 1.
     */
    private fun buildRelationAssets(
        roles: List<ComicAsset>,
        scenes: List<ComicAsset>,
        props: List<ComicAsset>,
    ): ArrayList<HashMap<String, Any>> {
        val list = arrayListOf<HashMap<String, Any>>()
        roles.forEach { list.add(it.toPayload(1)) }
        scenes.forEach { list.add(it.toPayload(2)) }
        props.forEach { list.add(it.toPayload(3)) }
        return list
    }

    /**
     * Only these four fields are sent; the alias, the prompt and the status stay out of the
     * payload.
     */
    private fun ComicAsset.toPayload(type: Int): HashMap<String, Any> =
        hashMapOf(
            "id" to id,
            "assetName" to assetName,
            "affirmAssetImg" to affirmAssetImg,
            "assetType" to type,
        )
}
