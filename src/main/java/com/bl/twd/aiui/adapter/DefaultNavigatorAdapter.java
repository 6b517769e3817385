/*
 * Builds a MagicIndicator tab strip from the fields its parent holds. Each title becomes a
 * SimplePagerTitleView colored normalColor or selectedColor, and a single LinePagerIndicator is
 * drawn in selectedColor. Because a tab click calls viewPager.setCurrentItem, init, setTitles and
 * setViewPager all have to run before the navigator asks for views.
 */
package com.bl.twd.aiui.adapter;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Text tabs over a line indicator; tapping a tab switches the ViewPager.
 */
public class DefaultNavigatorAdapter extends NavigatorAdapter {

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setText(titles[index]);
        titleView.setNormalColor(normalColor);
        titleView.setSelectedColor(selectedColor);
        // Each listener captures its own index, so tab n always switches the pager to page n.
        titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(selectedColor);
        return indicator;
    }
}
