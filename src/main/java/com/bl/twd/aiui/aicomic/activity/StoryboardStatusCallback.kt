/*
 * Polls storyboard status through reEditPollRunnable. Status 4 stops polling, shows a loading
 * message and calls loadStoryboard. Status 11 stops polling, sets generate status 3 and empties
 * the list. Any other status, a failed request or an unparsable body reposts the poll after
 * POLL_INTERVAL.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.interfaces.BizCallBackListener
import org.json.JSONObject

internal class StoryboardStatusCallback(private val activity: AiComicCreateActivity) : BizCallBackListener {
    override fun onFailed(result: String?) {
        activity.reEditPollRunnable?.let { activity.handler.postDelayed(it, AiComicCreateActivity.POLL_INTERVAL) }
    }

    override fun onSuccess(result: String?) {
        try {
            val root = JSONObject(result ?: "{}")
            // Reads status from "data" when it is an object, otherwise from the root; a missing
            // status counts as 0.
            val data = if (root.has("data")) root.optJSONObject("data") ?: root else root
            when (data.optInt("status", 0)) {
                4 -> {
                    activity.reEditPollRunnable?.let { activity.handler.removeCallbacks(it) }
                    // Unlike the status 11 branch, loading stays visible while the storyboard is
                    // loaded.
                    activity.showLoading("正在加载分镜...")
                    activity.loadStoryboard()
                }
                11 -> {
                    activity.reEditPollRunnable?.let { activity.handler.removeCallbacks(it) }
                    activity.dismissLoading()
                    activity.setGenerateStatus(3)
                    activity.updateStoryboardView()
                    // Clearing the list and notifying the adapter stops old storyboards from
                    // staying on screen.
                    activity.storyboardList.clear()
                    activity.adapter?.notifyDataSetChanged()
                }
                else -> activity.reEditPollRunnable?.let { activity.handler.postDelayed(it, AiComicCreateActivity.POLL_INTERVAL) }
            }
        } catch (e: Exception) {
            activity.reEditPollRunnable?.let { activity.handler.postDelayed(it, AiComicCreateActivity.POLL_INTERVAL) }
        }
    }
}
