/*
 * Serves pager pages from a list of fragments supplied by the caller, each position mapping
 * straight to the same list index.
 */
package com.welmelor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页各标签页的 Fragment 适配器
 */
public class FragAdapter extends FragmentPagerAdapter {

    /**
     * Kept as given; a null list reports zero pages.
     */
    private final List<Fragment> fragments;

    public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
