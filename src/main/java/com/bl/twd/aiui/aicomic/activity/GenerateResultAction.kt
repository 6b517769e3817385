/*
 * Runs when generating an asset fails. It sets the asset to status 4 with a reason, refreshes its
 * row, saves the asset's state through saveAssetState, hides loading and shows the server's error
 * if one was given.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.bean.ComicAsset
import com.hjq.toast.ToastUtils

/**
 * 生成结果回调
 */
internal class GenerateResultAction(
    private val asset: ComicAsset,
    private val activity: AiComicCreateActivity,
    private val list: MutableList<ComicAsset>
) : (String?, String?) -> Unit {
    override fun invoke(msg: String?, errorMsg: String?) {
        asset.status = 4
        // A null, empty or whitespace-only errorMsg stores the default message instead.
        val reason = errorMsg?.takeIf { !it.isBlank() } ?: "生成失败，请稍后重试"
        asset.reason = reason
        AiComicCreateActivity.notifyAssetChanged(activity, list, asset)
        AiComicCreateActivity.saveAssetState(activity, asset, list)
        activity.hideLoading()
        if (!errorMsg.isNullOrEmpty()) ToastUtils.show(errorMsg)
    }
}
