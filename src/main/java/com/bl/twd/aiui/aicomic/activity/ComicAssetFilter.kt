/*
 * A predicate that keeps every asset whose status is anything other than 3.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.bean.ComicAsset

internal object ComicAssetFilter : Function1<ComicAsset, Boolean> {
    override fun invoke(asset: ComicAsset): Boolean {
        return asset.status != 3
    }
}
