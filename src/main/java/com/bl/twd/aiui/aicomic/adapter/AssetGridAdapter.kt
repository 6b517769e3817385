/*
 * Shows folder or asset cards from AssetGridItem values in a grid. The cover's aspect ratio is
 * fixed per adapter (square or 4:3), and the second line is taken from subtitle or else from date.
 * The primary constructor exposes delete marks and both callbacks. The secondary one turns delete
 * off, drops the delete callback, uses 4:3 covers, and can show the second line as a status tag
 * instead of plain text.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bumptech.glide.Glide

/**
 * A folder or asset card. Callers name the second line and the image either subtitle/imageUrl or
 * date/img; the card shows whichever is set.
 */
data class AssetGridItem(
    val id: String,
    val name: String,
    val subtitle: String = "",
    val imageUrl: String = "",
    val date: String = "",
    val img: String = ""
)

/**
 * Grid of asset folders or assets: cover, name, second line, and an optional delete mark.
 */
class AssetGridAdapter(
    private val list: List<AssetGridItem>,
    private val squareImage: Boolean,
    private val showDelete: Boolean,
    private val onContentClick: (AssetGridItem) -> Unit,
    private val onDeleteClick: (AssetGridItem) -> Unit
) : RecyclerView.Adapter<AssetGridAdapter.GridHolder>() {

    /** Folder list of the config page: no delete; the second line shows as a tag when showStatusTag. */
    constructor(
        items: List<AssetGridItem>,
        @Suppress("UNUSED_PARAMETER") isBatchMode: Boolean,
        showStatusTag: Boolean,
        onItemClick: (AssetGridItem) -> Unit
    ) : this(items, false, false, onItemClick, {}) {
        // Set in the constructor body, which runs after the primary constructor and after
        // showStatusTag's initializer has set it to false, so this value is the one that sticks.
        this.showStatusTag = showStatusTag
    }

    private var showStatusTag = false

    class GridHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.iv_cover)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvSubtitle: TextView = view.findViewById(R.id.tv_subtitle)
        val tvTag: TextView = view.findViewById(R.id.tv_status_tag)
        val ivDelete: View = view.findViewById(R.id.iv_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridHolder {
        val holder = GridHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_asset_grid, parent, false))
        (holder.ivCover.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = if (squareImage) "1:1" else "4:3"
        return holder
    }

    override fun onBindViewHolder(holder: GridHolder, position: Int) {
        val item = list[position]
        // A blank subtitle falls back to date; the cover below uses the same rule, picking
        // imageUrl over img.
        val second = item.subtitle.ifBlank { item.date }
        holder.tvName.text = item.name
        holder.tvSubtitle.text = second
        // At most one of the subtitle text and the tag shows, and neither shows when the second
        // line is blank.
        holder.tvSubtitle.visibility = if (showStatusTag || second.isBlank()) View.GONE else View.VISIBLE
        holder.tvTag.text = second
        holder.tvTag.visibility = if (showStatusTag && second.isNotBlank()) View.VISIBLE else View.GONE
        holder.ivDelete.visibility = if (showDelete) View.VISIBLE else View.GONE
        Glide.with(holder.ivCover).load(item.imageUrl.ifBlank { item.img })
            .placeholder(R.mipmap.ic_ai_comic_asset_folder).error(R.mipmap.ic_ai_comic_asset_folder)
            .centerCrop().into(holder.ivCover)
        holder.itemView.setOnClickListener { onContentClick(item) }
        holder.ivDelete.setOnClickListener { onDeleteClick(item) }
    }

    override fun getItemCount() = list.size
}
