/*
 * Lists crop ratio chips by their TextBean titles and keeps one selected position, which is drawn
 * in the accent colour. A tap moves the selection, redraws only the old and new rows, and then
 * reports the new position to the caller's onClick.
 */
package com.bl.twd.aiui.aicomic.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.network.bean.TextBean

/**
 * Crop ratio chips ("9:16", "16:9", ...). The first one starts selected, as the crop page applies
 * it up front.
 */
class RatioAdapter(
    private val items: List<TextBean>,
    private val onClick: (position: Int) -> Unit
) : RecyclerView.Adapter<RatioAdapter.RatioHolder>() {

    /**
     * An index into items that starts at 0; only a tap changes it, because the adapter has no
     * setter for it.
     */
    private var selectedPosition = 0

    class RatioHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvRatio: TextView = view.findViewById(R.id.tv_ratio)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RatioHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_ratio, parent, false)
    )

    override fun onBindViewHolder(holder: RatioHolder, position: Int) {
        val selected = position == selectedPosition
        holder.tvRatio.text = items[position].title
        holder.tvRatio.isSelected = selected
        holder.tvRatio.setTextColor(if (selected) 0xFF9686FF.toInt() else 0xFF747A90.toInt())
        holder.itemView.setOnClickListener {
            // Read at click time rather than taken from the bound position, so the index is
            // current after rows move; it can be NO_POSITION (-1) while a row is being removed.
            val clicked = holder.bindingAdapterPosition
            val old = selectedPosition
            selectedPosition = clicked
            // Both the old and the new row are rebound so the previous chip loses its highlight;
            // tapping the chip that is already selected rebinds it twice.
            notifyItemChanged(old)
            notifyItemChanged(clicked)
            onClick(clicked)
        }
    }

    override fun getItemCount() = items.size
}
