/*
 * Shows each gender option as an icon and a name, and marks the chip whose value equals
 * selectedValue. selectedValue is fixed for each instance, so a new selection needs a new adapter.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R

/**
 * Gender filter chips (全部/男性/女性). The page rebuilds it on every selection change.
 */
class ResourceGenderAdapter(
    private val items: List<ResourceGenderItem>,
    private val selectedValue: Int,
    private val onClick: (ResourceGenderItem) -> Unit
) : RecyclerView.Adapter<ResourceGenderAdapter.GenderHolder>() {

    class GenderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.iv_gender_icon)
        val tvName: TextView = view.findViewById(R.id.tv_gender_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = GenderHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_resource_gender, parent, false)
    )

    override fun onBindViewHolder(holder: GenderHolder, position: Int) {
        val item = items[position]
        // Matched by value, not by position: with chips of value 0 and 2 in positions 0 and 1, a
        // selectedValue of 2 highlights the second chip.
        val selected = item.value == selectedValue
        holder.ivIcon.setImageResource(item.iconRes)
        holder.tvName.text = item.name
        holder.tvName.setTextColor(if (selected) 0xFF9686FF.toInt() else 0xFF747A90.toInt())
        holder.itemView.isSelected = selected
        // Hands back the item itself, so the caller compares values and not positions.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size
}
