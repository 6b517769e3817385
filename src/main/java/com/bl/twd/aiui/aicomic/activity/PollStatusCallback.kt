/*
 * Receives the reply to the status request that PollListCallback sends, along with finished from
 * that same round. All replies lead to the same check on finished: a success with status 6, a
 * success with any other status, a body that can't be parsed, and a failed request.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.net.callback.ResponseCallback
import org.json.JSONObject

/**
 * 任务详情回调
 * finished 为 false 时移除轮询任务，否则交由 handlePollError 处理
 */
internal class PollStatusCallback(
    private val finished: Boolean,
    private val activity: AiComicCreateActivity
) : ResponseCallback {

    override fun onSuccess(data: String?) {
        try {
            val root = JSONObject(data ?: "{}")
            // Reads status from a nested data object when there is one, and from the top level
            // otherwise. For example, {"data":{"status":6}} and {"status":6} both give 6, and a
            // missing status gives 0.
            val obj = if (root.has("data")) root.optJSONObject("data") ?: root else root
            val status = obj.optInt("status", 0)
            if (status == 6) {
                if (!finished) {
                    AiComicCreateActivity.getPollRunnable(activity)?.let {
                        AiComicCreateActivity.getHandler(activity).removeCallbacks(it)
                    }
                    return
                }
                AiComicCreateActivity.handlePollError(activity)
                return
            }
        } catch (e: Exception) {}
        if (!finished) {
            AiComicCreateActivity.getPollRunnable(activity)?.let {
                AiComicCreateActivity.getHandler(activity).removeCallbacks(it)
            }
            return
        }
        AiComicCreateActivity.handlePollError(activity)
    }

    override fun onFailed(msg: String?) {
        if (!finished) {
            AiComicCreateActivity.getPollRunnable(activity)?.let {
                AiComicCreateActivity.getHandler(activity).removeCallbacks(it)
            }
            return
        }
        AiComicCreateActivity.handlePollError(activity)
    }
}
