/*
 * Shows genre chips from the caller's GenreItem list, taking text and background colour from each
 * item's isSelected. A tap only reports the row position. The caller changes the flags and
 * refreshes, because this adapter never updates the selection itself.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.network.bean.GenreItem

/**
 * 剧本题材标签；选中状态由调用方改写 isSelected 后整体刷新。
 */
class GenreAdapter(
    private val items: List<GenreItem>,
    private val onItemClick: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_tab, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tv = holder.itemView as TextView
        val item = items[position]
        tv.text = item.name
        tv.setTextColor(ContextCompat.getColor(tv.context, if (item.isSelected) R.color.uib_primary else R.color.uib_text))
        tv.setBackgroundResource(if (item.isSelected) R.color.uib_chip else R.color.uib_card)
        // The position is read at tap time; it can be -1 (NO_POSITION) while the row is leaving,
        // and the caller must not use that value as an index.
        tv.setOnClickListener { onItemClick(holder.bindingAdapterPosition) }
    }
}
