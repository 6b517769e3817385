/*
 * Handles one storyboard list poll. A non-empty parsed list replaces storyboardList and refreshes
 * the adapter and view. After every success, detail request "13219" for storyboardId goes to
 * StoryboardDetailCallback, which decides whether polling continues. A failure just reposts the
 * list poll.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.net.NetworkRequest
import com.bl.twd.network.interfaces.BizCallBackListener

internal class StoryboardListCallback(private val activity: AiComicCreateActivity) : BizCallBackListener {
    override fun onFailed(result: String?) {
        activity.listPollRunnable?.let { activity.handler.postDelayed(it, AiComicCreateActivity.POLL_INTERVAL) }
    }

    override fun onSuccess(result: String?) {
        val storyboards = activity.parseStoryboards(result)
        // An empty parse keeps the current list on screen instead of clearing it.
        if (storyboards.isNotEmpty()) {
            activity.storyboardList.clear()
            activity.storyboardList.addAll(storyboards)
            activity.adapter?.notifyDataSetChanged()
            activity.updateStoryboardView()
        }
        val detailParams = HashMap<String, Any?>().apply { put("id", activity.storyboardId) }
        NetworkRequest.request(activity, "13219", detailParams, StoryboardDetailCallback(activity))
    }
}
