/*
 * A no-argument action that holds only the activity. Each invoke shows the toast first and then
 * reloads the scenes through refreshScenes.
 */
package com.bl.twd.aiui.aicomic.activity

import com.hjq.toast.ToastUtils

/**
 * 重新提取回调
 * 提示成功后调用 refreshScenes
 */
internal class RegenerateSuccessAction(
    private val activity: AiComicCreateActivity
) : () -> Unit {
    override fun invoke() {
        ToastUtils.show("重新提取成功")
        activity.refreshScenes()
    }
}
