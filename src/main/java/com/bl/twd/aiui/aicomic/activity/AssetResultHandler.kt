/*
 * Records an outcome for one asset: it sets status 4 and a reason, refreshes and saves the asset
 * list through the activity, then passes a built GenerateResult to the callback.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.bean.ComicAsset

internal class AssetResultHandler(private val asset: ComicAsset, private val activity: AiComicCreateActivity, private val assets: List<ComicAsset>, private val callback: (AiComicCreateActivity.GenerateResult) -> Unit) : Function2<String?, String?, Unit> {
    override fun invoke(code: String?, result: String?) {
        asset.status = 4
        // A null or blank result falls back to the fixed failure message, so the stored reason is
        // never blank.
        val reason = if (!result.isNullOrBlank()) result else "生成失败，请稍后重试"
        asset.reason = reason
        activity.notifyAssetUpdated(assets, asset)
        activity.saveAssets(asset, assets)
        callback(activity.createGenerateResult(asset, code, result))
    }
}
