/*
 * Binds each ResourceLibraryItem to a card with its cover, its name and a heart toggle. The
 * adapter keeps no copy of the list: every bind and getItemCount read the list given at
 * construction. Taps on the card and on the heart go back through the two callbacks together with
 * the bound item. The adapter itself never changes isFavorite.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bumptech.glide.Glide

/**
 * Library cards with a favourite heart. The list is the page's own list; the page calls
 * notifyDataSetChanged after changing it.
 */
class ResourceLibraryCardAdapter(
    private val placeholderRes: Int,
    private val items: List<ResourceLibraryItem>,
    private val onResourceClick: (ResourceLibraryItem) -> Unit,
    private val onFavoriteClick: (ResourceLibraryItem) -> Unit
) : RecyclerView.Adapter<ResourceLibraryCardAdapter.CardHolder>() {

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.iv_cover)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvFavorite: TextView = view.findViewById(R.id.tv_favorite)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CardHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_resource_card, parent, false)
    )

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val item = items[position]
        holder.tvName.text = item.name
        // The same placeholder shows while loading and when the load fails, so a recycled card
        // with an empty or broken imageUrl shows the placeholder.
        Glide.with(holder.ivCover).load(item.imageUrl).placeholder(placeholderRes).error(placeholderRes)
            .centerCrop().into(holder.ivCover)
        // The heart glyph, its colour and its accessibility text all follow isFavorite. All three
        // are set on every bind, so a recycled holder keeps nothing from the item it showed
        // before.
        holder.tvFavorite.text = if (item.isFavorite) "♥" else "♡"
        holder.tvFavorite.setTextColor(if (item.isFavorite) 0xFFFF5C7A.toInt() else 0xFF747A90.toInt())
        holder.tvFavorite.contentDescription = if (item.isFavorite) "取消收藏" else "收藏"
        // Both listeners capture the item of this bind, so a tap reports the item the holder shows
        // now.
        holder.itemView.setOnClickListener { onResourceClick(item) }
        holder.tvFavorite.setOnClickListener { onFavoriteClick(item) }
    }

    override fun getItemCount() = items.size
}
