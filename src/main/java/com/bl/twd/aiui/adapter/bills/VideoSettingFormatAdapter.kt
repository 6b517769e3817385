/*
 * Single-choice list of video formats: convert marks a row selected when its position equals
 * selectedPosition, and setSelected moves that index and refreshes only the old and new rows.
 */
package com.bl.twd.aiui.adapter.bills

import android.widget.TextView

import com.bl.twd.R
import com.bl.twd.network.bean.SettingFormatItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VideoSettingFormatAdapter :
    BaseQuickAdapter<SettingFormatItem, BaseViewHolder>(R.layout.item_dialog_format) {

    /**
     * Fixed options returned by getSettingList; rows come from the adapter's own data.
     */
    private val settingList=mutableListOf(SettingFormatItem("默认",""),SettingFormatItem("AVI","avi"),SettingFormatItem("MOV","mov"),SettingFormatItem("MP4","mp4"))
    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: SettingFormatItem) {
        var tvTitle=holder.getView<TextView>(R.id.tvTitle)
        tvTitle?.let {
            it.text=item.value
            // Selection is decided by position, not by the item itself.
            it.isSelected = (selectedPosition == getItemPosition(item))
        }
    }


    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun getSettingList():MutableList<SettingFormatItem>{
        return settingList
    }

    fun setSelected(position: Int) {
        val prePostion = selectedPosition
        // Selecting the current row again does nothing and triggers no refresh.
        if (position == prePostion) {
            return
        }
        selectedPosition = position
        // A previous value of -1 means no row was selected, so only the new row is redrawn.
        if (prePostion != -1) {
            notifyItemChanged(prePostion)
        }
        notifyItemChanged(selectedPosition)
    }
}
