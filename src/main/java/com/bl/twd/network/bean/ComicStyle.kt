package com.bl.twd.network.bean

/**
 * A comic picture style offered on the style screens.
 */
data class ComicStyle(
    val name: String = "",
    val previewText: String = "",
    val coverUrl: String = "",
    var isSelected: Boolean = false,
)
