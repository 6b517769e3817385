/*
 * Draws three kinds of card from one layout, chosen by each CardItem's fields: an add card
 * (isAddCard), an asset card (asset set) and a history card (historyScene set). Each click is
 * routed to the matching callback. Every callback defaults to doing nothing, so a caller passes
 * only the ones it needs.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.network.bean.ComicAsset
import com.bl.twd.network.bean.StoryboardScene
import com.bumptech.glide.Glide

/**
 * 分镜编辑页的素材卡片（角色/场景/道具、添加卡片）和历史版本卡片。
 * Tapping an asset card shows its details; the tag replaces it and the corner icon deletes it.
 */
class AssetCardAdapter(
    private val items: List<CardItem>,
    private val onAddClick: () -> Unit = {},
    private val onReplaceRequest: (ComicAsset) -> Unit = {},
    private val onDeleteRequest: (ComicAsset) -> Unit = {},
    private val onShowDetailRequest: (ComicAsset) -> Unit = {},
    private val onUseHistoryClick: (StoryboardScene) -> Unit = {}
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The click handling checks isAddCard, then asset, then historyScene, so a card with more than
    // one of these set acts as the first match; a card with none of them ignores taps.
    data class CardItem(
        val coverUrl: String,
        val isAddCard: Boolean,
        val asset: ComicAsset? = null,
        val historyScene: StoryboardScene? = null
    )

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_asset_card, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val asset = item.asset
        val history = item.historyScene
        val view = holder.itemView
        val cover = view.findViewById<ImageView>(R.id.iv_cover)
        val tag = view.findViewById<TextView>(R.id.tv_tag)
        val delete = view.findViewById<View>(R.id.iv_delete)
        // A blank URL is passed as null, so Glide gets a null model rather than an empty string.
        Glide.with(cover).load(item.coverUrl.ifBlank { null }).into(cover)
        view.findViewById<View>(R.id.tv_add).visibility = if (item.isAddCard) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tv_name).text = asset?.assetName.orEmpty()
        tag.visibility = if (item.isAddCard) View.GONE else View.VISIBLE
        // Only history cards say "使用"; asset cards, and non-add cards without a history scene, say
        // "替换".
        tag.text = if (history != null) "使用" else "替换"
        // Delete shows only for asset cards, and its listener checks asset again, so a reused row
        // without an asset does nothing.
        delete.visibility = if (asset != null) View.VISIBLE else View.GONE
        view.setOnClickListener {
            when {
                item.isAddCard -> onAddClick()
                asset != null -> onShowDetailRequest(asset)
                history != null -> onUseHistoryClick(history)
            }
        }
        tag.setOnClickListener {
            if (asset != null) onReplaceRequest(asset) else if (history != null) onUseHistoryClick(history)
        }
        delete.setOnClickListener { if (asset != null) onDeleteRequest(asset) }
    }
}
