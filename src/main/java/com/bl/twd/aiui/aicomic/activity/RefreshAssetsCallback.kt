/*
 * Applies a refreshed asset list to the page at index. A reply counts only while its requestId
 * still equals activity.requestIds[index], so replies to older requests for that page are dropped.
 * Items under the page's asset key are parsed into its page list. The adapter and the refresh end
 * are touched only when that page is the one shown.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.interfaces.BizCallBackListener
import org.json.JSONObject

/**
 * 刷新媒资回调
 */
class RefreshAssetsCallback(
    private val requestId: Int,
    private val activity: AiComicCreateActivity,
    private val index: Int,
    private val assetType: Int
) : BizCallBackListener {

    override fun onFailed(result: String?) {
        if (requestId != activity.requestIds[index]) {
            return
        }
        activity.refreshFailed()
    }

    override fun onSuccess(result: String?) {
        if (requestId != activity.requestIds[index]) {
            return
        }
        // A null or empty reply leaves the page unchanged.
        if (result.isNullOrEmpty()) return
        try {
            val root = JSONObject(result)
            val data = if (root.has("data")) root.optJSONObject("data") ?: JSONObject() else root
            val pageList = activity.getPageList(index)
            val parsed = ArrayList<Any>()
            activity.parseItems(
                data.optJSONArray(activity.getAssetKey(index)),
                parsed,
                assetType
            )
            activity.applyItems(pageList, parsed)
            if (activity.currentIndex == index) {
                activity.getAdapter()?.updateItems(pageList, index)
                activity.finishRefresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
