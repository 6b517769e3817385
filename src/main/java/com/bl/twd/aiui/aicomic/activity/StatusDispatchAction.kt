/*
 * Sends a polled status either straight to handleStatus or to postStatusCheck, wrapped in a
 * StatusHandlerAction.
 */
package com.bl.twd.aiui.aicomic.activity

import org.json.JSONObject

/**
 * 按状态分发处理
 * 状态大于 3 且不为 11 时先交由 postStatusCheck，再处理状态
 */
internal class StatusDispatchAction(
    private val status: Int,
    private val activity: AiComicCreateActivity,
    private val obj: JSONObject
) : () -> Unit {
    override fun invoke() {
        // For example, status 3 or 11 goes straight to handleStatus, while 4 or 12 is handed to
        // postStatusCheck.
        if (status > 3 && status != 11) {
            AiComicCreateActivity.postStatusCheck(activity, StatusHandlerAction(activity, status, obj))
        } else {
            AiComicCreateActivity.handleStatus(activity, status, obj)
        }
    }
}
