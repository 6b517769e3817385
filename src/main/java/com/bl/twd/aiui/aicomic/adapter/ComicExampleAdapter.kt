/*
 * Shows example comics (cover, title and description) from the caller's mutable list and reports
 * taps through onItemClick. setData replaces the list's contents and redraws all rows. addData
 * appends a page and notifies only the inserted range.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.network.bean.ComicListDataItem
import com.bumptech.glide.Glide

/**
 * 首页示例漫剧。setData/addData 都改写调用方传入的列表，调用方用它的 size 分页。
 */
class ComicExampleAdapter(
    private val items: MutableList<ComicListDataItem>,
    private val onItemClick: (ComicListDataItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setData(list: List<ComicListDataItem>) {
        items.clear()
        // No copy is taken here, so passing items itself would clear it before addAll and leave
        // the list empty.
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<ComicListDataItem>) {
        val start = items.size
        items.addAll(list)
        // For example, with 10 rows and a page of 5, rows 10 to 14 are announced as inserted.
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_example, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        val cover = view.findViewById<ImageView>(R.id.iv_cover)
        Glide.with(cover).load(item.coverUrl).into(cover)
        view.findViewById<TextView>(R.id.tv_title).text = item.title
        view.findViewById<TextView>(R.id.tv_desc).text = item.desc
        view.setOnClickListener { onItemClick(item) }
    }
}
