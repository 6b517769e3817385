package com.bl.twd.aiui.aicomic.fragment

/** One category tab of the material tab; typeName is sent as typeid ("" = all). */
data class MaterialFilterTab(val typeName: String, val displayName: String, val isFavoriteTab: Boolean)

/** Gender filter; value is the index in the server's genders array (0 = all). */
data class ResourceGenderItem(val name: String, val value: Int, val iconRes: Int)

data class ResourceTabItem(val typeId: String, val name: String)

data class ResourceLibraryItem(
    val resourceId: String,
    val name: String,
    val imageUrl: String,
    var isFavorite: Boolean
)

data class ResourceLibraryPageData(val items: List<ResourceLibraryItem> = emptyList(), val total: Int = 0)
