package com.bl.twd.network.bean

/**
 * A script genre chip.
 */
data class GenreItem(val name: String = "", var isSelected: Boolean = false)
