/*
 * Backs a FragmentPagerAdapter with a list the caller builds: page n is fragments[n], and the page
 * count is the list's size. setFragments has to run before the pager is attached, because getItem
 * and getCount read the list directly.
 */
package com.bl.twd.aiui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bl.twd.aiui.fragment.FragmentPagerSource;

import java.util.List;

/**
 * Pages are the fragments handed over by setFragments, in that order.
 */
public class PagerAdapter extends FragmentPagerAdapter implements FragmentPagerSource {
    private List<Fragment> fragments;

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** The tab pages have no titles. */
    @Override
    public String getPageTitle(int position) {
        return null;
    }
}
