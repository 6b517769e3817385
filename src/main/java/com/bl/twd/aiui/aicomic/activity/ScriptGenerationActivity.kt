/*
 * Generates a script by streaming a chat request built from the theme, plot, style and word count
 * in the launching Intent, appending each parsed chunk to a read-only text view as it arrives and
 * keeping a running character count. initView binds the views, reads the extras and starts the
 * first request; the stream callbacks switch to the UI thread to update scriptContent and
 * isStreaming. scriptContent is the shared buffer: streaming appends to it, leaving edit mode
 * copies the EditText back into it, and the use button returns it (or the live edit text) as
 * RESULT_SCRIPT. Regenerate, edit and use are refused with a toast while isStreaming is true, and
 * leaving the page stops the stream.
 */
package com.bl.twd.aiui.aicomic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.chat.ChatStreamManager
import com.bl.twd.chat.callback.StreamChatCallback
import com.bl.twd.api.tracker.UsageTracker
import com.bl.twd.network.bean.ParamsInfos
import com.bl.twd.network.bean.StreamChatStrInfo
import com.bl.twd.aiui.aicomic.repository.DialogHelper
import com.bl.twd.utils.GsonUtils
import com.hjq.toast.ToastUtils
import org.json.JSONObject
import streaming.event.StreamSource
import kotlin.math.abs

/**
 * 剧本生成页：对接流式创作 promptId = "333335".
 * 
 * 功能流程：
 * 1. 进入本页立即调用创作接口（流式）
 * 2. 支持流式打字机效果：接口以流式返回，边返回边渲染
 * 3. 支持重新生成：二次确认后重新调用接口，覆盖结果
 * 4. 支持编辑：切换到可编辑状态，仅允许修改结果区的文案
 * 5. 支持使用剧本：设置 result 并 finish 返回创作页
 */
class ScriptGenerationActivity : BaseActivity() {

    // ========== 视图引用 ==========
    private lateinit var svScript: ScrollView               // 剧本滚动容器
    private lateinit var tvResultTitle: TextView            // 结果区标题（《剧本主题》）
    private lateinit var tvScriptContent: TextView          // 结果文本（流式输出）
    private lateinit var etScriptContent: EditText          // 编辑态可编辑文本
    private lateinit var tvWordCount: TextView              // 字数统计
    private lateinit var btnToggleEdit: TextView            // 编辑/保存
    private lateinit var btnRegenerate: TextView            // 重新生成
    private lateinit var btnUse: LinearLayout               // 使用剧本按钮

    // ========== 页面状态 ==========
    private var isEditing = false                       // 是否处于编辑模式
    /**
     * Holds the script text outside edit mode: startGenerate clears it, stream chunks grow it, and
     * saving edit mode replaces it.
     */
    private var scriptContent = ""                      // 当前剧本正文缓存
    /**
     * Gates the regenerate, edit and use buttons; it is set before the request starts and cleared
     * by stopStream, onFailure, onStop or onComplete.
     */
    private var isStreaming = false                     // 是否正在流式请求

    // ========== 生成参数 ==========
    private var scriptTheme = ""    // 剧本主题
    private var mainPlot = ""       // 主要剧情（故事主线）
    private var style = ""          // 风格
    /**
     * Defaults to 500 and is overwritten by the EXTRA_WORD_COUNT extra with the same fallback; it
     * is sent to the request as a string.
     */
    private var wordCount = 500     // 字数偏好

    // ========== 工具方法 ==========
    /** 隐藏软键盘 */
    private fun hideEditKeyboard(focusedView: View) {
        // Does nothing if the service lookup does not yield an InputMethodManager.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }

    /** 解析流式数据块 */
    private fun parseStreamChunk(raw: String?): String {
        // An empty string means nothing to render, and the caller skips empty chunks, so a null,
        // empty, malformed or non-success chunk adds nothing to the script.
        if (raw.isNullOrEmpty()) return ""
        return try {
            val obj = JSONObject(raw)
            val code = obj.optString("code")
            // Only codes "0" and "200" count as success; a missing code reads as an empty string
            // and is rejected too.
            if (code != "0" && code != "200") return ""

            val data = obj.optString("data")
            // Prefers the top-level data field; a JSON null there comes back from optString as the
            // text null, so that case falls through to the bean parse, which yields an empty
            // string when the bean or its chatInfo is null.
            if (data.isNotEmpty() && data != "null") return data

            GsonUtils.jsonToBean(raw, StreamChatStrInfo::class.java)
                ?.chatInfo
                .orEmpty()
        } catch (_: Exception) {
            ""
        }
    }

    /** 编辑态下确保光标可见 */
    private fun ensureEditCursorVisible() {
        // Posted so the cursor is placed after the pending layout or text change; edit mode is
        // checked again inside because it may have ended before the post runs.
        etScriptContent.post {
            if (!isEditing || etScriptContent.visibility != View.VISIBLE) return@post
            // selectionEnd is -1 when the field has no selection, so it is clamped to the start.
            val cursorIndex = etScriptContent.selectionEnd.coerceAtLeast(0)
            etScriptContent.bringPointIntoView(cursorIndex)
        }
    }

    /** 构建失败提示信息 */
    private fun buildFailureMessage(resultMsg: String?, illegalTexts: List<String>?): String {
        // Puts the server message and the flagged words on separate lines; e.g. message x with
        // words a and b gives x, a newline, then the label followed by a、b. With neither, it
        // returns an empty string, which onFailure treats as nothing to show.
        val lines = mutableListOf<String>()
        if (!resultMsg.isNullOrEmpty()) {
            lines += resultMsg
        }
        if (!illegalTexts.isNullOrEmpty()) {
            val joined = illegalTexts.joinToString("、")
            lines += "敏感词：$joined"
        }
        return lines.joinToString("\n")
    }

    /** 停止流式请求 */
    private fun stopStream() {
        // Clears the flag before asking the shared manager to stop, so this page treats the stream
        // as over at once.
        isStreaming = false
        ChatStreamManager.getInstance().stopStreamChat()
    }

    /** 切换编辑状态 */
    private fun toggleEdit() {
        // Entering edit mode copies scriptContent into the EditText with the cursor at the end and
        // swaps the scroll view for it; leaving copies the edited text back into scriptContent and
        // the TextView, which is how edits reach the buffer.
        isEditing = !isEditing
        if (isEditing) {
            etScriptContent.setText(scriptContent)
            etScriptContent.setSelection(scriptContent.length)
            svScript.visibility = View.GONE
            etScriptContent.visibility = View.VISIBLE
            btnToggleEdit.text = "保存"
            etScriptContent.requestFocus()
            ensureEditCursorVisible()
        } else {
            scriptContent = etScriptContent.text.toString()
            tvScriptContent.text = scriptContent
            updateWordCount(scriptContent.length)
            svScript.visibility = View.VISIBLE
            etScriptContent.visibility = View.GONE
            btnToggleEdit.text = "编辑"
        }
    }

    /** 更新字数统计 */
    private fun updateWordCount(count: Int) {
        // Counts characters, not words: e.g. 12 characters of text show as about 12.
        tvWordCount.text = "字数：约${count}字"
    }

    /** 设置编辑区光标可见 */
    private fun setupEditCursorVisibility() {
        // Layout changes, such as the pan when the keyboard opens, can push the cursor off screen,
        // so it is brought back into view after each one while editing.
        etScriptContent.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (isEditing) {
                ensureEditCursorVisible()
            }
        }
    }

    /** 设置编辑区滚动隐藏键盘 */
    private fun setupEditScrollHideKeyboard() {
        // These locals are captured by the listener below and carry the per-gesture state between
        // touch events.
        val touchSlop = android.view.ViewConfiguration.get(this).scaledTouchSlop
        var downRawX = 0f
        var downRawY = 0f
        var keyboardHiddenForGesture = false

        etScriptContent.setOnTouchListener { v, event ->
            if (!isEditing) return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downRawX = event.rawX
                    downRawY = event.rawY
                    keyboardHiddenForGesture = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaX = event.rawX - downRawX
                    val deltaY = event.rawY - downRawY
                    val canScrollText = etScriptContent.canScrollVertically(-1) || etScriptContent.canScrollVertically(1)

                    // Hides the keyboard once per gesture, only for a mostly vertical drag past
                    // the touch slop on text that can scroll; e.g. with a slop of 16, a move of 30
                    // down and 5 across hides it, while 10 down does not.
                    if (!keyboardHiddenForGesture &&
                        canScrollText &&
                        abs(deltaY) > touchSlop &&
                        abs(deltaY) > abs(deltaX)
                    ) {
                        hideEditKeyboard(v)
                        keyboardHiddenForGesture = true
                    }
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    keyboardHiddenForGesture = false
                    ensureEditCursorVisible()
                }
            }
            // Returns false so the EditText still handles the touch itself for scrolling and
            // cursor placement.
            false
        }
    }

    /** 开始流式生成剧本 */
    private fun startGenerate() {
        // Resets the page to a fresh read-only state, dropping any unsaved edit, before the
        // request is sent.
        isStreaming = true
        isEditing = false
        scriptContent = ""
        tvScriptContent.text = ""
        svScript.visibility = View.VISIBLE
        etScriptContent.visibility = View.GONE
        btnToggleEdit.text = "编辑"
        updateWordCount(0)
        
        btnToggleEdit.isEnabled = true
        btnRegenerate.isEnabled = true
        
        // Builds the request for the fixed promptId, with the four page inputs as string
        // conditions.
        val param = ParamsInfos().apply {
            promptId = "333335"
            conditionsMap = hashMapOf(
                "theme" to scriptTheme,
                "plot" to mainPlot,
                "style" to style,
                "word" to wordCount.toString()
            )
        }

        ChatStreamManager.getInstance().startStreamChat(this, param, object : StreamChatCallback {
            override fun onStreamData(
                chatId: StreamSource?,
                chatCode: String?,
                resultCode: String?,
                chatInfo: String?
            ) {
                // Each callback switches to the UI thread before touching views or scriptContent.
                runOnUiThread {
                    val parsedChunk = parseStreamChunk(chatInfo)
                    if (parsedChunk.isEmpty()) {
                        return@runOnUiThread
                    }

                    // Chunks are appended in arrival order, so the text grows like typing; the
                    // scroll is posted so it runs after the new text is laid out.
                    scriptContent += parsedChunk
                    tvScriptContent.text = scriptContent
                    updateWordCount(scriptContent.length)
                    svScript.post {
                        svScript.fullScroll(View.FOCUS_DOWN)
                    }
                }
            }

            override fun onFailure(
                failCode: String?,
                illegalTexts: List<String>?,
                failMsg: String?
            ) {
                runOnUiThread {
                    // This failure code is also reported to the usage tracker before the common
                    // failure handling.
                    if (failCode == "200303") {
                        UsageTracker.getInstance().trackEvent(
                            this@ScriptGenerationActivity,
                            "200303_XZ",
                            "写作试用次数用尽",
                            null
                        )
                    }
                    isStreaming = false
                    btnToggleEdit.isEnabled = true
                    btnRegenerate.isEnabled = true
                    // The failure text replaces only the visible text; scriptContent keeps
                    // whatever streamed before the failure, and that is what edit and use will
                    // work from.
                    val message = buildFailureMessage(failMsg, illegalTexts)
                    if (message.isNotEmpty()) {
                        tvScriptContent.text = message
                        updateWordCount(0)
                    }
                }
            }

            // Stop and completion only unlock the page; the text already streamed stays as the
            // result.
            override fun onStop() {
                runOnUiThread {
                    isStreaming = false
                    btnToggleEdit.isEnabled = true
                    btnRegenerate.isEnabled = true
                }
            }

            override fun onComplete() {

                runOnUiThread {
                    isStreaming = false
                    btnToggleEdit.isEnabled = true
                    btnRegenerate.isEnabled = true
                }
            }
        })
    }

    /** 重新生成按钮点击逻辑 */
    private fun onRegenerateClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Refused while streaming; otherwise the confirm dialog runs startGenerate only when the
        // user confirms, overwriting the current text.
        if (isStreaming) {
            ToastUtils.show("创作中，请稍后")
            
            return
        }
        DialogHelper.showConfirmDialog(
            this,
            "重新生成剧本",
            "重新生成会覆盖当前剧本内容，请确认继续。",
            "重新生成"
        ) {
            startGenerate()
        }
        
    }

    /** 返回按钮点击逻辑 */
    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Stops an active stream before closing; no result is set, so the caller receives the
        // default cancelled result.
        if (isStreaming) {
            stopStream()
        }
        finish()
        
    }

    /** 切换编辑按钮点击逻辑 */
    private fun onToggleEditClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        if (isStreaming) {
            ToastUtils.show("创作中，请稍后")
            
            return
        }
        toggleEdit()
        
    }

    /** 使用剧本按钮点击逻辑 */
    private fun onUseClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        if (isStreaming) {
            ToastUtils.show("创作中，请稍后")
            return
        }
        // In edit mode the unsaved EditText text is returned directly, so the user need not press
        // save first.
        val finalText = if (isEditing) {
            etScriptContent.text.toString()
        } else {
            scriptContent
        }
        // Whitespace-only text counts as empty and is not returned.
        if (finalText.trim().isEmpty()) {
            ToastUtils.show("剧本内容为空")
            return
        }

        // 返回剧本内容到父页面
        val resultIntent = Intent()
        resultIntent.putExtra(RESULT_SCRIPT, finalText)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /** 初始化视图与交互 */
    override fun initView() {
        val titleBar = findViewById<View>(R.id.rl_title)
        applyImmersionBar(titleBar)
        // 软键盘弹出时平移页面
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackClicked(it) }
        svScript = findViewById(R.id.sv_script)
        tvResultTitle = findViewById(R.id.tv_result_title)
        tvScriptContent = findViewById(R.id.tv_script_content)
        etScriptContent = findViewById(R.id.et_script_content)
        tvWordCount = findViewById(R.id.tv_word_count)
        btnToggleEdit = findViewById(R.id.btn_toggle_edit)
        btnRegenerate = findViewById(R.id.btn_regenerate)
        btnUse = findViewById(R.id.btn_use)
        // These listeners are attached after the lookups because they use etScriptContent.
        setupEditScrollHideKeyboard()
        setupEditCursorVisibility()

        scriptTheme = intent.getStringExtra(EXTRA_SCRIPT_THEME).orEmpty()
        mainPlot = intent.getStringExtra(EXTRA_MAIN_PLOT).orEmpty()
        style = intent.getStringExtra(EXTRA_STYLE).orEmpty()
        wordCount = intent.getIntExtra(EXTRA_WORD_COUNT, 500)

        // A blank theme falls back to a generic title; otherwise the theme is shown inside
        // book-title marks.
        tvResultTitle.text = if (scriptTheme.isBlank()) {
            "剧本结果"
        } else {
            "《$scriptTheme》"
        }

        // Keeps the count live while typing; it also fires on the setText that enters edit mode.
        etScriptContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateWordCount(s?.length ?: 0)
                if (isEditing) {
                    ensureEditCursorVisible()
                }
            }
        })

        btnToggleEdit.setOnClickListener { onToggleEditClicked(it) }
        btnRegenerate.setOnClickListener { onRegenerateClicked(it) }
        btnUse.setOnClickListener { onUseClicked(it) }

        // The first generation starts once all views and inputs are ready.
        startGenerate()
    }

    override fun onDestroy() {
        // Asks the shared manager to stop when the page is destroyed, whether or not a stream is
        // running.
        stopStream()
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.activity_script_generation

    /**
     * Intent keys shared with the launching page: three string extras and one int extra come in,
     * and RESULT_SCRIPT goes out.
     */
    companion object {
        const val EXTRA_SCRIPT_THEME = "scriptTheme"
        const val EXTRA_MAIN_PLOT = "mainPlot"
        const val EXTRA_STYLE = "style"
        const val RESULT_SCRIPT = "script"
        const val EXTRA_WORD_COUNT = "wordCount"
    }
}
