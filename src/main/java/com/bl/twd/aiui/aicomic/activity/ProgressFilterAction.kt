/*
 * Wraps a progress callback so that it runs only while the activity's request token still equals
 * expected. For example, with expected 3 and a current token of 4, the update is dropped.
 */
package com.bl.twd.aiui.aicomic.activity

/**
 * 进度过滤验证
 */
internal class ProgressFilterAction(
    private val expected: Int,
    private val activity: AiComicCreateActivity,
    private val callback: (Int) -> Unit
) : (Int) -> Unit {
    override fun invoke(totalPoints: Int) {
        dispatchProgress(totalPoints)
    }

    private fun dispatchProgress(totalPoints: Int) {
        if (expected != AiComicCreateActivity.getRequestToken(activity)) return
        callback(totalPoints)
    }
}
