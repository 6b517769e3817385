/*
 * Handles one round of polling. On success it parses the scene list and replaces the activity's
 * scenes with it. It then sends a status request for the task, passing PollStatusCallback whether
 * any parsed scene has status 2. A failed list request goes to handlePollError.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback

/**
 * 轮询列表回调
 */
internal class PollListCallback(
    private val activity: AiComicCreateActivity
) : ResponseCallback {
    override fun onSuccess(data: String?) {
        val scenes = AiComicCreateActivity.parseScenes(activity, data)
        val finished = scenes.any { it.status == 2 }
        // An empty parse keeps the current scenes on screen rather than clearing them, and
        // finished is false for it.
        if (scenes.isNotEmpty()) {
            AiComicCreateActivity.getScenes(activity).clear()
            AiComicCreateActivity.getScenes(activity).addAll(scenes)
            AiComicCreateActivity.getSceneAdapter(activity)?.notifyDataSetChanged()
            AiComicCreateActivity.updateCount(activity)
        }
        val statusParams = HashMap<String, Any>()
        statusParams["id"] = AiComicCreateActivity.getTaskId(activity)
        NetworkRequest.request(activity, "13219", statusParams,
            PollStatusCallback(finished, activity))
    }

    override fun onFailed(msg: String?) {
        AiComicCreateActivity.handlePollError(activity)
    }
}
