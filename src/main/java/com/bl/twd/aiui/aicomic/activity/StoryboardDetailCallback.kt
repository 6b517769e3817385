/*
 * Handles the storyboard detail response during list polling. Status 4 stops polling and opens the
 * storyboard. Status 11 stops polling, marks the storyboard failed and schedules a new generation.
 * Any other status, a failed request or a parse error reposts listPollRunnable after
 * POLL_INTERVAL, and polling continues only through these reposts.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.interfaces.BizCallBackListener
import com.hjq.toast.ToastUtils
import org.json.JSONObject

internal class StoryboardDetailCallback(private val activity: AiComicCreateActivity) : BizCallBackListener {
    override fun onFailed(result: String?) {
        activity.listPollRunnable?.let { activity.handler.postDelayed(it, AiComicCreateActivity.POLL_INTERVAL) }
    }

    override fun onSuccess(result: String?) {
        try {
            // A null result parses as an empty object, so status defaults to 0 and the poll is
            // reposted.
            val root = JSONObject(result ?: "{}")
            // Accepts both a body wrapped in "data" and a flat one; if "data" is not an object,
            // the root is read instead.
            val data = if (root.has("data")) root.optJSONObject("data") ?: root else root
            when (data.optInt("status", 0)) {
                4 -> {
                    // Removing the queued poll keeps it from firing after this final status is
                    // handled.
                    activity.listPollRunnable?.let { activity.handler.removeCallbacks(it) }
                    activity.dismissLoading()
                    activity.openStoryboard()
                }
                11 -> {
                    activity.listPollRunnable?.let { activity.handler.removeCallbacks(it) }
                    activity.dismissLoading()
                    activity.markStoryboardFailed()
                    ToastUtils.show("分镜失败，请重试")
                    // Restart generation after a short delay
                    activity.handler.postDelayed({
                        // Generation state is reset to status 2, step 2 before the stored
                        // generateParams are resubmitted.
                        activity.setGenerateStatus(2)
                        activity.setGenerateStep(2)
                        activity.updateStoryboardView()
                        activity.submitGeneration(activity.generateParams)
                    }, 2000)
                }
                else -> activity.listPollRunnable?.let { activity.handler.postDelayed(it, AiComicCreateActivity.POLL_INTERVAL) }
            }
        } catch (e: Exception) {
            // A malformed body is treated like an unfinished status and polled again.
            activity.listPollRunnable?.let { activity.handler.postDelayed(it, AiComicCreateActivity.POLL_INTERVAL) }
        }
    }
}
