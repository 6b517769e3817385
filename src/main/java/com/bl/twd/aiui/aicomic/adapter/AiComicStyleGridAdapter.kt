/*
 * Shows a grid of ComicStyle cards (cover, name and preview text) using the example-card layout. A
 * style's name takes the primary colour when its isSelected is set. The item list is the caller's
 * own mutable list, which setData refills in place.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.network.bean.ComicStyle
import com.bumptech.glide.Glide

/**
 * 风格宫格。setData 改写构造时传入的同一个列表，调用方据它判断空态。
 */
class AiComicStyleGridAdapter(
    private val items: MutableList<ComicStyle>,
    private val onClick: (ComicStyle) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setData(list: List<ComicStyle>) {
        // Copied first because list may be the same object as items; without the copy, clearing
        // items would empty the source before addAll runs.
        val copy = list.toList()
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_example, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val style = items[position]
        val view = holder.itemView
        val cover = view.findViewById<ImageView>(R.id.iv_cover)
        val name = view.findViewById<TextView>(R.id.tv_title)
        Glide.with(cover).load(style.coverUrl).into(cover)
        name.text = style.name
        // Selection comes only from each style's isSelected flag; the caller sets that flag and
        // then calls setData or a notify method to redraw.
        name.setTextColor(ContextCompat.getColor(view.context, if (style.isSelected) R.color.uib_primary else R.color.uib_text))
        view.findViewById<TextView>(R.id.tv_desc).text = style.previewText
        view.setOnClickListener { onClick(style) }
    }
}
