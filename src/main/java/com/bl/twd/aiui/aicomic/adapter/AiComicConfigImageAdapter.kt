package com.bl.twd.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.model.AiComicConfigImageItem
import com.bumptech.glide.Glide

/**
 * Single-choice image grid of the config pages (library and "我的资产"). The list is the page's own
 * list; the page marks the chosen item with setSelectedItemId.
 * isBatchMode (multi-select) is not used by any screen yet, so it changes nothing.
 */
class AiComicConfigImageAdapter(
    private val items: List<AiComicConfigImageItem>,
    private val placeholderRes: Int,
    @Suppress("UNUSED_PARAMETER") isBatchMode: Boolean,
    private val onItemClick: (AiComicConfigImageItem) -> Unit
) : RecyclerView.Adapter<AiComicConfigImageAdapter.ImageHolder>() {

    private var selectedItemId = ""

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.iv_image)
        val tvLabel: TextView = view.findViewById(R.id.tv_label)
        val tvSelected: View = view.findViewById(R.id.tv_selected)
    }

    /** Also redraws after the page changed its list. */
    fun setSelectedItemId(id: String) {
        selectedItemId = id
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImageHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_config_image, parent, false)
    )

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val item = items[position]
        val selected = item.id.isNotEmpty() && item.id == selectedItemId
        holder.tvLabel.text = item.label
        holder.tvLabel.setTextColor(if (selected) 0xFF9686FF.toInt() else 0xFF333333.toInt())
        holder.tvSelected.visibility = if (selected) View.VISIBLE else View.GONE
        Glide.with(holder.ivImage).load(item.imageUrl).placeholder(placeholderRes).error(placeholderRes)
            .centerCrop().into(holder.ivImage)
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount() = items.size
}
