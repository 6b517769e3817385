package com.bl.twd.aiui.aicomic.model

import com.bl.twd.network.bean.ComicAsset

/**
 * A pickable image on the asset config screens; asset is set when it comes from a script asset.
 */
data class AiComicConfigImageItem(
    val id: String = "",
    val label: String = "",
    val imageUrl: String = "",
    val prompt: String = "",
    val asset: ComicAsset? = null,
)
