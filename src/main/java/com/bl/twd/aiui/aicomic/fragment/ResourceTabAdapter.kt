/*
 * Lists category tabs and highlights the tab whose typeId equals selectedTypeId. The selection is
 * a constructor value, so a new selection needs a new adapter. The click callback only reports the
 * tapped item and changes nothing here.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R

/**
 * Category list of a library page. The page rebuilds it on every selection change.
 */
class ResourceTabAdapter(
    private val items: List<ResourceTabItem>,
    private val selectedTypeId: String,
    private val onClick: (ResourceTabItem) -> Unit
) : RecyclerView.Adapter<ResourceTabAdapter.TabHolder>() {

    class TabHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_tab_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TabHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_resource_tab, parent, false)
    )

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        val item = items[position]
        // This is an exact string match. If no tab has the selected id, no tab is highlighted; if
        // several share it, all of them are.
        val selected = item.typeId == selectedTypeId
        holder.tvName.text = item.name
        // isSelected lets the layout's state-based drawables react, while the text colour is set
        // directly just below.
        holder.tvName.isSelected = selected
        holder.tvName.setTextColor(if (selected) 0xFF9686FF.toInt() else 0xFF747A90.toInt())
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size
}
