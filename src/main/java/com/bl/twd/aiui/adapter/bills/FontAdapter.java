/*
 * Lists FontBean names and colors the one at selectedPosition with the accent color. It also turns
 * the selected font into a name, a download URL and a local cache path. setSelectedPosition stores
 * the choice and repaints the whole list. All three getters read getItem(selectedPosition), so the
 * list has to hold that position before they are called.
 */
package com.bl.twd.aiui.adapter.bills;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bl.twd.R;
import com.bl.twd.network.bean.FontBean;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Subtitle fonts. A font without a URL is the system default, so its URL and path are "".
 */
public class FontAdapter extends BaseQuickAdapter<FontBean, BaseViewHolder> {
    private String prefixUrl = "";
    private int selectedPosition;

    public FontAdapter() {
        super(R.layout.item_font);
    }

    public void setPrefixUrl(String prefixUrl) {
        this.prefixUrl = prefixUrl;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedFontName() {
        return getItem(selectedPosition).getName();
    }

    /**
     * Relative URLs hang off the list's prefix.
     */
    public String getSelectedFontUrl() {
        String url = getItem(selectedPosition).getFontUrl();
        if (StringUtil.isEmpty(url)) {
            return "";
        }
        return url.startsWith("http://") || url.startsWith("https://") ? url : prefixUrl + url;
    }

    /**
     * Where the font is cached: the same file the subtitle screen downloads it to.
     */
    public String getSelectedFontPath() {
        FontBean font = getItem(selectedPosition);
        if (StringUtil.isEmpty(font.getFontUrl())) {
            return "";
        }
        // The path is the temp directory plus the font's name. The extension is .otf only when the
        // URL ends in .otf in any letter case, and .ttf otherwise; name "Kai" with URL "x/KAI.OTF"
        // gives tmp path + "Kai.otf".
        return CommonConfig.getTmpPath() + font.getName() + (font.getFontUrl().toLowerCase().endsWith(".otf") ? ".otf" : ".ttf");
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FontBean item) {
        holder.setText(R.id.m_font_name_tv, item.getName());
        // The row's position comes from looking the item up in the data list, then comparing it
        // with selectedPosition.
        holder.setTextColor(R.id.m_font_name_tv, ContextCompat.getColor(getContext(),
                getItemPosition(item) == selectedPosition ? R.color.uia_accent : R.color.uia_text));
    }
}
