/*
 * Supplies a pager with its page count, and the title and fragment for each position.
 */
package com.bl.twd.aiui.fragment;

import androidx.fragment.app.Fragment;

public interface FragmentPagerSource {

    int getCount();

    String getPageTitle(int position);

    Fragment getItem(int position);

}
