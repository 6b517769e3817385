/*
 * Draws a horizontal row of text tabs from fixed titles, making the tab at selectedIndex bold and
 * primary-coloured. A tap only reports its position through onTabClick. The highlight moves when
 * the caller calls setSelectedIndex, which redraws all tabs.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R

/**
 * 横向文字标签；选中项由调用方通过 setSelectedIndex 同步。
 */
class CategoryTabAdapter(
    private val titles: List<String>,
    private val textSizeSp: Float,
    private val onTabClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0, so the first tab is highlighted before any call; an index outside titles
     * highlights no tab.
     */
    private var selectedIndex = 0

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = titles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_tab, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The tab layout's root must be a TextView, or this cast throws.
        val tv = holder.itemView as TextView
        val selected = position == selectedIndex
        tv.text = titles[position]
        tv.textSize = textSizeSp
        tv.setTextColor(ContextCompat.getColor(tv.context, if (selected) R.color.uib_primary else R.color.uib_secondary))
        tv.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        tv.setOnClickListener { onTabClick(holder.bindingAdapterPosition) }
    }
}
