/*
 * Binds each HotItem0 to an item_hot_list row: Glide loads the cover image, the title is set
 * directly, and the author and income lines are built with TextSpanUtils so that one part of each
 * string gets its own colour.
 */
package com.bl.twd.aiui.adapter.bills

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import com.bl.twd.R
import com.bl.twd.network.bean.HotItem0
import com.bl.twd.utils.DisplayUtil
import com.bl.twd.utils.GranularRoundedCornersTransformation
import com.bumptech.glide.Glide
import com.cgfay.camera.utils.TextSpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HotChildListAdapter : BaseQuickAdapter<HotItem0, BaseViewHolder>(R.layout.item_hot_list) {

    override fun convert(holder: BaseViewHolder, item: HotItem0) {
        var imgCover= holder.getView<ImageView>(R.id.ivCover)
        imgCover?.let {
            // The first two corner arguments get 10dp converted to pixels and the last two get 0f.
            var radius = DisplayUtil.dipToPx(10)
            // The placeholder shows while the image loads, and the error image replaces it if the
            // load fails.
            Glide.with(context)
                .load(item.image)
                .placeholder(R.mipmap.img_draw_defult_pic)
                .error(R.mipmap.icon_defult_pic)
               .transform(GranularRoundedCornersTransformation(radius,radius,0f,0f))
                .into(imgCover)
        }
        holder.setText(R.id.tvTitle,item.name)
        var tvAuther=holder.getView<TextView>(R.id.tvAuther)
        // Passes the full label and its prefix, which is the part coloured grey.
        tvAuther?.let {view->
            TextSpanUtils.setHighlightColor(view, "作者：${item.author}", "作者：",
                Color.parseColor("#FF888888"))
        }
        var tvIncome=holder.getView<TextView>(R.id.tvIncome)
        // Here the coloured part is the income value itself, in orange, not the label.
        tvIncome?.let {view->
            TextSpanUtils.setHighlightColor(view, "最高个人收益：${item.max_income}", item.max_income,
                Color.parseColor("#FFFF6200"))
        }
    }
}
