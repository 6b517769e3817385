/*
 * Shows the page's list of reference image URLs as thumbnails followed by one add cell. The count
 * is always images.size + 1, so an empty list shows only the add cell. getItemViewType picks the
 * add layout for the position just past the last image. Delete taps report the row position, which
 * equals the image index, and add taps call onAddClick.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bumptech.glide.Glide

/**
 * Reference images of a generation: one thumbnail per URL (with a delete mark), then an "add" cell.
 * The list belongs to the page, which changes it and calls notifyDataSetChanged.
 */
class RefImageAdapter(
    private val images: MutableList<String>,
    private val onAddClick: () -> Unit,
    private val onDeleteClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class AddHolder(view: View) : RecyclerView.ViewHolder(view)

    private class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.iv_ref_image)
        val ivDelete: View = view.findViewById(R.id.iv_ref_delete)
    }

    /**
     * For example, with 3 images, positions 0 to 2 are images and position 3 is the add cell.
     */
    override fun getItemViewType(position: Int) = if (position == images.size) TYPE_ADD else TYPE_IMAGE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_ADD) {
            AddHolder(inflater.inflate(R.layout.item_ref_image_add, parent, false))
        } else {
            ImageHolder(inflater.inflate(R.layout.item_ai_comic_ref_image, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageHolder) {
            Glide.with(holder.ivImage).load(images[position]).centerCrop().into(holder.ivImage)
            // The position is read at click time, so it matches the page's current list once
            // earlier deletes have been notified.
            holder.ivDelete.setOnClickListener { onDeleteClick(holder.bindingAdapterPosition) }
        } else {
            holder.itemView.setOnClickListener { onAddClick() }
        }
    }

    override fun getItemCount() = images.size + 1

    private companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_ADD = 1
    }
}
