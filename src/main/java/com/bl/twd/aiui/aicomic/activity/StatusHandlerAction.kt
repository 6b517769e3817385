/*
 * Ties a status and its JSON object to the activity, so that handleStatus can run later when
 * postStatusCheck invokes it.
 */
package com.bl.twd.aiui.aicomic.activity

import org.json.JSONObject

/**
 * 状态处理分发
 */
internal class StatusHandlerAction(
    private val activity: AiComicCreateActivity,
    private val status: Int,
    private val obj: JSONObject
) : () -> Unit {
    override fun invoke() {
        AiComicCreateActivity.handleStatus(activity, status, obj)
    }
}
