/*
 * Run as a callback, it sets the stage to 2, ends the refresh and selects index 0.
 */
package com.bl.twd.aiui.aicomic.activity

/**
 * 重置状态
 */
internal class ResetStateLambda(
    private val activity: AiComicCreateActivity
) : () -> Unit {
    override fun invoke() {
        activity.currentStage = 2
        activity.finishRefresh()
        activity.currentIndex = 0
    }
}
