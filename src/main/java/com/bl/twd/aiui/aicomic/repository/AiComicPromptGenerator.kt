/*
 * Runs one streamed prompt-generation request at a time and hands the collected text to the caller
 * once. generate checks the name, raises the generating flag and reports it through
 * onGeneratingChanged. Each stream chunk is parsed and appended on the UI thread. The first of
 * failure, stop or completion to arrive calls end, which clears the flag. release clears the flag
 * without reporting and stops the stream, so later callbacks find it cleared and do nothing.
 */
package com.bl.twd.aiui.aicomic.repository

import android.app.Activity
import com.bl.twd.chat.ChatStreamManager
import com.bl.twd.chat.callback.StreamChatCallback
import com.bl.twd.network.bean.ParamsInfos
import com.hjq.toast.ToastUtils
import org.json.JSONObject
import streaming.event.StreamSource

/**
 * 一键生成提示词：以资产名称和当前提示词为条件流式生成 (promptId = "333336")，结束后一次性交给调用方。
 */
class AiComicPromptGenerator(
    private val activity: Activity,
    private val assetLabel: String,
    private val nameProvider: () -> String,
    private val promptProvider: () -> String,
    private val onPromptGenerated: (String) -> Unit,
    private val onGeneratingChanged: (Boolean) -> Unit
) {
    private var generating = false

    fun generate() {
        // A second call while a run is active is ignored, so no second stream starts.
        if (generating) return
        val name = nameProvider().trim()
        // The name is trimmed first, so "  " counts as empty: the user sees a toast and no request
        // is sent.
        if (name.isEmpty()) {
            ToastUtils.show("请输入${assetLabel}名称")
            return
        }
        generating = true
        onGeneratingChanged(true)
        // The buffer is shared by the callbacks below, and it is only read or written inside
        // runOnUiThread blocks.
        val text = StringBuilder()
        val param = ParamsInfos().apply {
            promptId = PROMPT_ID
            conditionsMap = hashMapOf(
                "name" to name,
                "prompt" to promptProvider().trim()
            )
        }
        // Stream callbacks arrive on a background thread.
        ChatStreamManager.getInstance().startStreamChat(activity, param, object : StreamChatCallback {
            override fun onStreamData(chatId: StreamSource?, chatCode: String?, resultCode: String?, chatInfo: String?) {
                val piece = parseChunk(chatInfo)
                // Parsing runs on the callback thread, but the append is posted to the UI thread,
                // where onComplete also reads the buffer.
                activity.runOnUiThread { text.append(piece) }
            }

            override fun onFailure(failCode: String?, illegalTexts: List<String>?, failMsg: String?) {
                activity.runOnUiThread {
                    // The toast shows only when this callback ended the run. It uses the server's
                    // message when that message is non-empty, and otherwise a generic failure
                    // text.
                    if (end()) ToastUtils.show(failMsg?.takeIf { it.isNotEmpty() } ?: "提示词生成失败")
                }
            }

            override fun onStop() {
                activity.runOnUiThread { end() }
            }

            override fun onComplete() {
                activity.runOnUiThread {
                    // If release, stop or failure already ended the run, nothing is delivered.
                    if (!end()) return@runOnUiThread
                    // A blank result gives a toast instead of an empty prompt, and a non-blank
                    // result is trimmed before it is handed over.
                    if (text.isBlank()) ToastUtils.show("提示词生成失败") else onPromptGenerated(text.toString().trim())
                }
            }
        })
    }

    fun release() {
        if (generating) {
            // The flag is cleared before the stream is stopped, so callbacks that arrive
            // afterwards get false from end. onGeneratingChanged(false) is not called on this
            // path.
            generating = false
            ChatStreamManager.getInstance().stopStreamChat()
        }
    }

    /** False when the run was already ended (released or finished), so late callbacks do nothing. */
    private fun end(): Boolean {
        if (!generating) return false
        generating = false
        onGeneratingChanged(false)
        return true
    }

    private fun parseChunk(raw: String?): String = try {
        val obj = JSONObject(raw.orEmpty())
        // Only chunks whose code is "0" or "200" add their data. For example,
        // {"code":"0","data":"hi"} yields "hi", while any other code or malformed JSON yields ""
        // and adds nothing.
        if (obj.optString("code") == "0" || obj.optString("code") == "200") obj.optString("data") else ""
    } catch (_: Exception) {
        ""
    }

    companion object {
        private const val PROMPT_ID = "333336"
    }
}
