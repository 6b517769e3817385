/*
 * Shows the category tabs as text. The tab at selectedIndex gets the highlight colour, fake-bold
 * text and the selected state, and each click reports its position to onTabClick.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R

/**
 * Horizontal category tabs of one material type page; the selection follows the pager.
 */
class MaterialPagerTabAdapter(
    private val tabs: List<MaterialFilterTab>,
    private var selectedIndex: Int,
    private val onTabClick: (Int) -> Unit
) : RecyclerView.Adapter<MaterialPagerTabAdapter.TabHolder>() {

    class TabHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_tab_name)
    }

    /**
     * Redraws only the previous and the new row; the same position again does nothing.
     */
    fun setSelectedPosition(position: Int) {
        if (position == selectedIndex) return
        val old = selectedIndex
        selectedIndex = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TabHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_material_tab, parent, false)
    )

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        val selected = position == selectedIndex
        holder.tvName.text = tabs[position].displayName
        holder.tvName.isSelected = selected
        holder.tvName.setTextColor(if (selected) 0xFF9686FF.toInt() else 0xFF747A90.toInt())
        holder.tvName.paint.isFakeBoldText = selected
        // The position is read when the click happens, so it follows later moves of the row. It
        // can be RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener { onTabClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = tabs.size
}
