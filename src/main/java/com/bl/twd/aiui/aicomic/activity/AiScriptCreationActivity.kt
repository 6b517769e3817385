/*
 * Lets the user write or import a plot summary, choose a genre and a target length, and then
 * passes them to ScriptGenerationActivity to generate a script. initView binds the views, builds
 * the genre grid and length chips, and keeps the choices in selectedGenre and selectedWordCount,
 * which generateScript reads. A document import runs as a chain: system picker, copy into the
 * cache directory, upload through OssUploader, server-side text extraction, then the text fills
 * the plot box. The generated script comes back through onActivityResult and is either returned to
 * the calling activity or forwarded to AiComicCreateActivity, depending on entrySource.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.adapter.GenreAdapter
import com.bl.twd.network.bean.GenreItem
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.bl.twd.upload.OssUploader
import com.bl.twd.upload.UploadCallback
import com.bl.twd.user.UserManager
import com.bl.twd.utils.Utils
import com.hjq.toast.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.UUID
import org.json.JSONObject

/**
 * AI剧本自创页面
 */
class AiScriptCreationActivity : BaseActivity() {

    private lateinit var layoutCustomStyle: View
    private lateinit var etPlot: EditText
    private lateinit var etCustomStyle: EditText
    private lateinit var ivClearPlot: ImageView
    private lateinit var tvPlotCount: TextView
    private lateinit var tvCustomCount: TextView
    private lateinit var rvGenre: RecyclerView
    /**
     * Holds the four length chips in the same order as the 500, 1000, 3000 and 5000 values mapped
     * in initListeners, so a chip's list index doubles as its selection index.
     */
    private lateinit var wordCountViews: List<TextView>

    private var genreAdapter: GenreAdapter? = null
    /**
     * Empty only until initGenreList runs; afterwards it always holds the name of the one selected
     * genre.
     */
    private var selectedGenre: String = ""
    /**
     * Starts at 1000, which matches index 1 passed to selectWordCount at the end of initView.
     */
    private var selectedWordCount: Int = 1000
    /**
     * Decides in onActivityResult whether the finished script goes back to the caller or opens
     * AiComicCreateActivity.
     */
    private var entrySource: String = ENTRY_SOURCE_HOME
    /**
     * Shared with GenreAdapter and changed in place, so notifyDataSetChanged is enough to show a
     * new selection.
     */
    private val genreList = mutableListOf<GenreItem>()

    override fun getLayoutId() = R.layout.activity_ai_script_creation

    override fun initView() {
        applyImmersionBar(findViewById(R.id.rl_title), false, true)
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.tv_import_script).setOnClickListener {
            openImportDocPicker()
        }
        findViewById<View>(R.id.btn_generate).setOnClickListener {
            generateScript()
        }
        // A non-blank extra wins. Otherwise callingActivity is non-null only when this page was
        // started with startActivityForResult, which is treated as the create flow; a plain start
        // counts as home.
        entrySource = intent.getStringExtra(EXTRA_ENTRY_SOURCE)
            ?.takeIf { it.isNotBlank() }
            ?: if (callingActivity != null) ENTRY_SOURCE_CREATE else ENTRY_SOURCE_HOME

        layoutCustomStyle = findViewById(R.id.layout_custom_style)
        etPlot = findViewById(R.id.et_plot)
        etCustomStyle = findViewById(R.id.et_custom_style)
        ivClearPlot = findViewById(R.id.iv_clear_plot)
        tvPlotCount = findViewById(R.id.tv_plot_count)
        tvCustomCount = findViewById(R.id.tv_custom_count)
        rvGenre = findViewById(R.id.rv_genre)
        wordCountViews = listOf(
            findViewById(R.id.tv_words_500),
            findViewById(R.id.tv_words_1000),
            findViewById(R.id.tv_words_3000),
            findViewById(R.id.tv_words_5000)
        )

        // Order matters: the genre list must be filled before setupAdapters hands it to the
        // adapter, and wordCountViews must be assigned before initListeners attaches the chip
        // listeners.
        initGenreList()
        initListeners()
        setupAdapters()
        updateCustomStyleVisibility()
        selectWordCount(selectedWordCount, 1)
        updatePlotCount(0)
        updateCustomCount(0)
    }

    private fun initGenreList() {
        // The last name matches CUSTOM_GENRE_NAME, which reveals the custom style input. The first
        // entry starts selected.
        listOf("默认", "末世求生", "玄幻修仙", "悬疑推理", "系统流", "穿越进化", "重生逆袭", "自定义")
            .forEachIndexed { index, name ->
                genreList.add(GenreItem(name = name, isSelected = index == 0))
            }
        selectedGenre = genreList.firstOrNull { it.isSelected }?.name ?: ""
    }

    private fun setupAdapters() {
        // The click callback clears every other flag, so exactly one genre stays selected. It
        // reads genreAdapter through the property because the adapter is still being built when
        // the lambda is created.
        genreAdapter = GenreAdapter(genreList) { position ->
            genreList.forEachIndexed { index, item -> item.isSelected = index == position }
            selectedGenre = genreList[position].name
            genreAdapter?.notifyDataSetChanged()
            updateCustomStyleVisibility()
        }

        rvGenre.layoutManager = GridLayoutManager(this, 4)
        rvGenre.adapter = genreAdapter
    }

    private fun initListeners() {
        etPlot.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updatePlotCount(s?.length ?: 0)
            }
        })

        ivClearPlot.setOnClickListener {
            etPlot.text?.clear()
        }

        // 避免EditText滚动时与父View的滚动冲突
        etPlot.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }
                // Re-checked on every move, so the parent gets the gesture back once the text
                // cannot scroll in either direction, for example when it fits in the box.
                MotionEvent.ACTION_MOVE -> {
                    // 如果EditText可以滚动，则拦截父View的滚动
                    val canScroll = etPlot.canScrollVertically(-1) || etPlot.canScrollVertically(1)
                    v.parent?.requestDisallowInterceptTouchEvent(canScroll)
                }
            }
            // 返回false，让EditText自己处理触摸事件（比如选择文本、显示光标等）
            false
        }

        etCustomStyle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateCustomCount(s?.length ?: 0)
            }
        })

        wordCountViews.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                // Chip index 0 maps to 500, 1 to 1000, 2 to 3000, and any other index to 5000.
                selectWordCount(
                    when (index) {
                        0 -> 500
                        1 -> 1000
                        2 -> 3000
                        else -> 5000
                    },
                    index
                )
            }
        }
    }

    /**
     * Restyles every chip on each call, with background, text colour and leading radio icon, so no
     * earlier selection styling is left behind.
     */
    private fun selectWordCount(count: Int, selectedIndex: Int) {
        selectedWordCount = count
        wordCountViews.forEachIndexed { index, textView ->
            val selected = index == selectedIndex
            textView.setBackgroundResource(
                if (selected) R.drawable.bg_ai_script_chip_selected else R.drawable.bg_ai_script_chip_unselected
            )
            textView.setTextColor(ContextCompat.getColor(this, if (selected) R.color.ai_comic_home_primary else R.color.ai_comic_home_secondary))
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (selected) R.drawable.bg_ai_script_radio_selected else R.drawable.bg_ai_script_radio_unselected,
                0,
                0,
                0
            )
        }
    }

    private fun updatePlotCount(count: Int) {
        // The counter shows the current length against the 500 limit, for example 120/500. The
        // limit is not enforced here; only imported text is cut to it in applyImportedText.
        tvPlotCount.text = "$count/${MAX_PLOT_LENGTH}"
        // 有内容时显示清空按钮
        ivClearPlot.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    private fun updateCustomCount(count: Int) {
        tvCustomCount.text = "$count/200"
    }

    private fun updateCustomStyleVisibility() {
        layoutCustomStyle.visibility = if (selectedGenre == CUSTOM_GENRE_NAME) View.VISIBLE else View.GONE
    }

    private fun generateScript() {
        val plot = etPlot.text.toString().trim()
        val customStyle = etCustomStyle.text.toString().trim()
        if (plot.isEmpty()) {
            ToastUtils.show("请输入剧情概要")
            return
        }
        val theme = buildThemeFromSummary(plot)

        // The style sent is the genre name itself, or the typed text when the custom genre is
        // selected.
        val style = if (selectedGenre == CUSTOM_GENRE_NAME) customStyle else selectedGenre
        if (selectedGenre == CUSTOM_GENRE_NAME && style.isEmpty()) {
            ToastUtils.show("请输入自定义风格")
            return
        }

        // Login is checked only after the input passes validation, so the login page opens only
        // for a request that would otherwise be sent.
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(this)
            return
        }
        // The result comes back in onActivityResult under REQUEST_SCRIPT_GEN.
        startActivityForResult(Intent(this, ScriptGenerationActivity::class.java).apply {
            putExtra(ScriptGenerationActivity.EXTRA_SCRIPT_THEME, theme)
            putExtra(ScriptGenerationActivity.EXTRA_MAIN_PLOT, plot)
            putExtra(ScriptGenerationActivity.EXTRA_STYLE, style)
            putExtra(ScriptGenerationActivity.EXTRA_WORD_COUNT, selectedWordCount)
        }, REQUEST_SCRIPT_GEN)
    }

    private fun buildThemeFromSummary(summary: String): String {
        var clean = summary.trim()
        if (clean.isEmpty()) return ""
        // 取第一行非空文本
        val firstLine = clean.lines().firstOrNull { it.isNotBlank() }?.trim().orEmpty()
        if (firstLine.isNotEmpty()) clean = firstLine
        // 取第一个非空的句子片段
        val firstSentence = clean.split("[。！？!?，,；;：:\\s]".toRegex())
            .firstOrNull { it.isNotBlank() }?.trim().orEmpty()
        return (if (firstSentence.length >= 4) firstSentence else clean).take(20)
    }

    private fun openImportDocPicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = "*/*"
            putExtra(
                Intent.EXTRA_MIME_TYPES,
                arrayOf(
                    "application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "text/plain"
                )
            )
            addCategory(Intent.CATEGORY_OPENABLE)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        }
        try {
            startActivityForResult(intent, REQUEST_IMPORT_DOC)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show("未找到可用文档选择器")
        }
    }

    /**
     * Returns null when the provider gives no cursor, has no display-name column, or returns no
     * rows.
     */
    private fun queryDisplayName(uri: Uri): String? {
        val projection = arrayOf(OpenableColumns.DISPLAY_NAME)
        contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0 && cursor.moveToFirst()) {
                return cursor.getString(index)
            }
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result from either request is ignored, and the page stays open.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_SCRIPT_GEN -> {
                val script = data.getStringExtra(ScriptGenerationActivity.RESULT_SCRIPT) ?: ""
                if (script.isNotEmpty()) {
                    // In the create flow the script is handed back to the calling activity under
                    // the "script" key. Otherwise a new AiComicCreateActivity is started with it.
                    // Either way this page closes, but only when a non-empty script arrived.
                    if (entrySource == ENTRY_SOURCE_CREATE) {
                        setResult(RESULT_OK, Intent().putExtra("script", script))
                    } else {
                        startActivity(
                            Intent(this, AiComicCreateActivity::class.java).apply {
                                putExtra("script", script)
                            }
                        )
                    }
                finish()
                }
            }

            REQUEST_IMPORT_DOC -> {
                handleImportDoc(data)
            }
        }
    }

    private fun handleImportDoc(data: Intent) {
        val uri = data.data ?: return
        try {
            // Keeps only the read and write grant bits that the picker set on the returned intent.
            // If the permission cannot be persisted, the failure is swallowed, because the file is
            // copied right away.
            val takeFlags = data.flags and
                (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            contentResolver.takePersistableUriPermission(uri, takeFlags)
        } catch (_: Exception) { }
        val mimeType = contentResolver.getType(uri).orEmpty()
        val allowedMime = listOf(
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "text/plain"
        )
        val allowedExt = listOf("doc", "docx", "txt")
        val fileExt = resolveImportDocExtension(uri, mimeType)
        // Because && binds tighter than ||, the file is rejected when neither its MIME type nor
        // its extension is on the allowed lists, or when no extension could be found at all, since
        // the extension also names the cached copy and the upload.
        if (!allowedMime.contains(mimeType) && !allowedExt.contains(fileExt) || fileExt.isEmpty()) {
            ToastUtils.show("仅支持Word或txt文档")
            return
        }
        val filePath = getPathFromUri(uri, fileExt) ?: run {
            ToastUtils.show("无法获取文件路径")
            return
        }
        // The progress dialog stays open through both the upload and the text extraction. Each
        // failure path and both extraction callbacks close it.
        showDialog("上传中...")
        OssUploader.getInstance().upload(
            filePath,
            "AIDraw",
            UUID.randomUUID().toString(),
            fileExt,
            null,
            object : UploadCallback {
                override fun onComplete(complete: Boolean, status: String?, result: String?) {
                    // On success, result is treated as the uploaded file's URL and passed to the
                    // text extraction request.
                    if (status == "success" && !result.isNullOrEmpty()) {
                        extractFileText(result)
                    } else {
                        dismissDialog()
                        ToastUtils.show("文件上传失败")
                    }
                }

                override fun onProgress(progress: Float) = Unit
            }
        )
    }

    /**
     * The display-name suffix is tried first, for example "Notes.DOCX" gives "docx". Then comes
     * the MIME type mapping, and last the suffix of the URI's final path segment, which can still
     * be empty.
     */
    private fun resolveImportDocExtension(uri: Uri, mimeType: String): String {
        queryDisplayName(uri)?.let { displayName ->
            val fileExt = displayName.substringAfterLast(".", "").lowercase()
            if (fileExt.isNotEmpty()) return fileExt
        }
        return when (mimeType.lowercase()) {
            "application/msword" -> "doc"
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> "docx"
            "text/plain" -> "txt"
            else -> uri.lastPathSegment?.substringAfterLast(".", "")?.lowercase().orEmpty()
        }
    }

    private fun extractFileText(fileUrl: String) {
        val params = HashMap<String, Any>().apply {
            this["fileUrl"] = fileUrl
        }
        // The reply may hold the text under data.text or at the top level as text.
        NetworkRequest.sendRequest(this, "13220", params, object : ResponseCallback {
            override fun onFailed(error: String?) {
                dismissDialog()
                if (!error.isNullOrEmpty()) ToastUtils.show(error)
            }

            override fun onSuccess(success: String?) {
                dismissDialog()
                if (success.isNullOrEmpty()) {
                    ToastUtils.show("提取文本为空")
                    return
                }
                try {
                    val jsonObject = JSONObject(success)
                    val text = if (jsonObject.has("data")) {
                        jsonObject.optJSONObject("data")?.optString("text", "").orEmpty()
                    } else {
                        jsonObject.optString("text", "")
                    }
                    applyImportedText(text)
                } catch (_: Exception) {
                    applyImportedText(success)
                }
            }
        })
    }

    /**
     * Surrounding whitespace is trimmed, and text longer than MAX_PLOT_LENGTH is cut. For example,
     * 800 characters become the first 500, and the toast says so. setText also fires the plot
     * watcher, which updates the counter and the clear button.
     */
    private fun applyImportedText(text: String) {
        val cleanText = text.trim()
        if (cleanText.isEmpty()) {
            ToastUtils.show("提取文本为空")
            return
        }
        val finalText = cleanText.take(MAX_PLOT_LENGTH)
        etPlot.setText(finalText)
        // Puts the cursor at the end of the imported text.
        etPlot.setSelection(finalText.length)
        ToastUtils.show(if (cleanText.length > MAX_PLOT_LENGTH) "文档已导入，已截取前${MAX_PLOT_LENGTH}字" else "文档导入成功")
    }

    /**
     * Copies the picked document into the cache directory under a timestamped name that ends in
     * the resolved extension. Both streams are closed by use. A missing stream or any copy error
     * gives null, which handleImportDoc reports to the user.
     */
    private fun getPathFromUri(uri: Uri, ext: String): String? {
        return try {
            val input = contentResolver.openInputStream(uri) ?: return null
            val file = File(cacheDir, "import_doc_${System.currentTimeMillis()}.$ext")
            FileOutputStream(file).use { fileOutputStream ->
                input.use { it.copyTo(fileOutputStream) }
            }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /**
         * The two request codes keep the script result and the document picker result apart in
         * onActivityResult.
         */
        private const val REQUEST_SCRIPT_GEN = 2001
        private const val REQUEST_IMPORT_DOC = 2002
        /**
         * Public so that callers can choose the entry flow explicitly instead of relying on how
         * the page was started.
         */
        const val EXTRA_ENTRY_SOURCE = "entrySource"
        const val ENTRY_SOURCE_HOME = "home"
        const val ENTRY_SOURCE_CREATE = "create"
        private const val CUSTOM_GENRE_NAME = "自定义"
        private const val MAX_PLOT_LENGTH = 500
    }
}
