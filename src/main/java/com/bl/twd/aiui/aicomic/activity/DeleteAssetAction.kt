/*
 * Deletes one comic asset when invoked. An asset with an empty id is removed from the list at
 * once, and the asset adapter and count are refreshed. Any other asset gets a deleteAsset request,
 * and DeleteAssetCallback removes it on success.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.bean.ComicAsset
import com.bl.twd.net.NetworkRequest

/**
 * 删除资产
 */
internal class DeleteAssetAction(
    private val asset: ComicAsset,
    private val list: MutableList<ComicAsset>,
    private val index: Int,
    private val activity: AiComicCreateActivity
) : () -> Unit {
    override fun invoke() {
        // 未上传的资产只在本地移除
        if (asset.id.isEmpty()) {
            // This removes by position, so index must still point at this asset when the action
            // runs.
            list.removeAt(index)
            AiComicCreateActivity.getAssetAdapter(activity)?.notifyDataSetChanged()
            AiComicCreateActivity.updateCount(activity)
            return
        }
        val params = HashMap<String, Any>()
        params["assetId"] = asset.id
        params["cmd"] = "deleteAsset"
        NetworkRequest.request(activity, "13206", params,
            DeleteAssetCallback(list, index, activity))
    }
}
