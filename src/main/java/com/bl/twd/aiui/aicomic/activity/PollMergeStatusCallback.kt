/*
 * Handles each reply to a merge-status poll by reading a status from the reply, or from its nested
 * data object. Statuses 8 and 12 remove the activity's shared pollTask from its handler and end
 * the merge, 12 with an error message. Any other status, a failed request or a parse error reposts
 * pollTask after POLL_INTERVAL, so polling runs until one of those two arrives.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.interfaces.BizCallBackListener
import org.json.JSONObject

/**
 * 合并状态轮询回调
 */
class PollMergeStatusCallback(
    private val activity: AiComicCreateActivity
) : BizCallBackListener {
    override fun onFailed(result: String?) {
        activity.pollTask?.let { activity.handler.postDelayed(it, AiComicCreateActivity.POLL_INTERVAL) }
    }

    override fun onSuccess(result: String?) {
        try {
            var data = JSONObject(result ?: "{}")
            if (data.has("data")) {
                // If data is absent or not an object, the status is read from the top level.
                data = data.optJSONObject("data") ?: data
            }
            val status = data.optInt("status", 0)
            if (status == 8) {
                activity.pollTask?.let { activity.handler.removeCallbacks(it) }
                activity.setMergeStatus(8)
                activity.afterMerge { activity.finishMerge() }
            } else if (status == 12) {
                activity.pollTask?.let { activity.handler.removeCallbacks(it) }
                activity.resetMergeState()
                activity.setMergeStatus(12)
                val desc = data.optString("statusDesc", "合并失败")
                activity.showMergeError(desc)
                activity.dismissLoading()
                activity.finishRefresh()
            } else {
                activity.pollTask?.let { activity.handler.postDelayed(it, AiComicCreateActivity.POLL_INTERVAL) }
            }
        } catch (e: Exception) {
            activity.pollTask?.let { activity.handler.postDelayed(it, AiComicCreateActivity.POLL_INTERVAL) }
        }
    }
}
