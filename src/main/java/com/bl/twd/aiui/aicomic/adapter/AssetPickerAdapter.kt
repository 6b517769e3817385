/*
 * Lists ComicAsset rows for the asset picker dialog, each with its affirmAssetImg cover, name and
 * description, and passes the tapped asset to onSelect. submit replaces the whole list and redraws
 * every row.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.network.bean.ComicAsset
import com.bumptech.glide.Glide

/**
 * @ 素材选择弹窗的列表。
 */
class AssetPickerAdapter(
    private val onSelect: (ComicAsset) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<ComicAsset>()

    fun submit(list: List<ComicAsset>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_asset_row, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val asset = items[position]
        val view = holder.itemView
        val cover = view.findViewById<ImageView>(R.id.iv_cover)
        // A blank image URL is passed as null, so Glide gets no model rather than an empty string.
        Glide.with(cover).load(asset.affirmAssetImg.ifBlank { null }).into(cover)
        view.findViewById<TextView>(R.id.tv_name).text = asset.assetName
        // The alias comes first; a null or blank alias falls back to the prompt, and if both are
        // missing the line is empty.
        view.findViewById<TextView>(R.id.tv_desc).text = asset.assetAlias.orEmpty().ifBlank { asset.assetPrompt.orEmpty() }
        view.setOnClickListener { onSelect(asset) }
    }
}
