/*
 * Renders background-music rows from a list the host replaces through setItems, drawing the
 * play/pause glyph, favourite heart, name colour and use button from each item's flags. Taps are
 * not acted on here: every click passes the row's BgmUiItem to one of four host callbacks. The
 * host must change the flags and call setItems again for the row to change.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R

/**
 * Background-music rows of one picker tab: play/pause, name, favourite, and "使用" on the selected
 * row. The picker host builds the items and owns their state.
 */
class AiComicBgmAdapter(
    private val onPlayClick: (BgmUiItem) -> Unit,
    private val onItemClick: (BgmUiItem) -> Unit,
    private val onFavClick: (BgmUiItem) -> Unit,
    private val onUseClick: (BgmUiItem) -> Unit
) : RecyclerView.Adapter<AiComicBgmAdapter.BgmHolder>() {

    /**
     * The mutable flags are read only at bind time, so changing one without a refresh leaves the
     * row stale.
     */
    data class BgmUiItem(
        val id: String,
        val name: String,
        val url: String,
        var isFavorite: Boolean = false,
        var isPlaying: Boolean = false,
        var isSelected: Boolean = false
    )

    private val items = mutableListOf<BgmUiItem>()

    class BgmHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPlay: TextView = view.findViewById(R.id.tv_bgm_play)
        val tvName: TextView = view.findViewById(R.id.tv_bgm_name)
        val tvFav: TextView = view.findViewById(R.id.tv_bgm_fav)
        val tvUse: TextView = view.findViewById(R.id.tv_bgm_use)
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list
     * need another call. Flag changes on shared items show at the next bind.
     */
    fun setItems(list: List<BgmUiItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BgmHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_bgm, parent, false)
    )

    override fun onBindViewHolder(holder: BgmHolder, position: Int) {
        val item = items[position]
        holder.tvName.text = item.name
        holder.tvName.setTextColor(if (item.isSelected) 0xFF9686FF.toInt() else 0xFF333333.toInt())
        holder.tvPlay.text = if (item.isPlaying) "❚❚" else "▶"
        holder.tvFav.text = if (item.isFavorite) "♥" else "♡"
        // The use button exists only on the selected row, and GONE also gives its space back to
        // the row.
        holder.tvUse.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.tvPlay.setOnClickListener { onPlayClick(item) }
        holder.tvFav.setOnClickListener { onFavClick(item) }
        holder.tvUse.setOnClickListener { onUseClick(item) }
    }

    override fun getItemCount() = items.size
}
