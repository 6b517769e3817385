package com.bl.twd.aiui.adapter;

import android.graphics.Color;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/**
 * Tab titles of a MagicIndicator bound to a ViewPager. Call init, setViewPager and setTitles before
 * handing it to the navigator.
 */
public abstract class NavigatorAdapter extends CommonNavigatorAdapter {
    protected String[] titles;
    protected ViewPager viewPager;
    protected int normalColor;
    protected int selectedColor;

    public void init() {
        normalColor = Color.parseColor("#999999");
        selectedColor = Color.parseColor("#333333");
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }
}
