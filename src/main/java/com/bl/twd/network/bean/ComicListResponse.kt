package com.bl.twd.network.bean

/**
 * One page of example comics (1303).
 */
data class ComicListResponse(var data: Data? = null) {
    data class Data(var list: List<ComicListDataItem>? = null, var total: Int = 0)
}
