package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.bean.ComicAsset
import com.bl.twd.net.callback.ResponseCallback
import com.hjq.toast.ToastUtils

/**
 * 删除资产请求回调
 */
internal class DeleteAssetCallback(
    private val list: MutableList<ComicAsset>,
    index: Int,
    private val activity: AiComicCreateActivity
) : ResponseCallback {
    // The asset is taken when the delete is issued, so a list that changed before the reply
    // loses this asset and not whatever sits at its old index.
    private val asset = list[index]

    override fun onSuccess(data: String?) {
        list.remove(asset)
        AiComicCreateActivity.getAssetAdapter(activity)?.notifyDataSetChanged()
        AiComicCreateActivity.updateCount(activity)
        ToastUtils.show("删除成功")
    }

    override fun onFailed(msg: String?) {
        activity.hideLoading()
        if (!msg.isNullOrEmpty()) ToastUtils.show(msg)
    }
}
