package com.bl.twd.network.bean

/**
 * An entry of the hot list.
 */
data class HotItem0(
    var image: String = "",
    var name: String = "",
    var author: String = "",
    var max_income: String = "",
)
