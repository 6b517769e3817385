package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.bean.ComicAsset
import com.bl.twd.net.callback.ResponseCallback
import com.hjq.toast.ToastUtils

/**
 * 删除资产请求回调
 */
internal class DeleteAssetCallback(
    private val list: MutableList<ComicAsset>,
    private val index: Int,
    private val activity: AiComicCreateActivity
) : ResponseCallback {
    override fun onSuccess(data: String?) {
        // The index captured when the delete was issued must still point at this asset when the
        // response arrives.
        list.removeAt(index)
        AiComicCreateActivity.getAssetAdapter(activity)?.notifyDataSetChanged()
        AiComicCreateActivity.updateCount(activity)
        ToastUtils.show("删除成功")
    }

    override fun onFailed(msg: String?) {
        activity.hideLoading()
        if (!msg.isNullOrEmpty()) ToastUtils.show(msg)
    }
}
