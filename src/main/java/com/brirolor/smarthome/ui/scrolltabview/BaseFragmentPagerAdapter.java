package com.brirolor.smarthome.ui.scrolltabview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * TabViewPager 的适配器：页面即传入的 Fragment 列表（列表变化后 notifyDataSetChanged 重新取页面）
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> FRAGMENTS;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        FRAGMENTS = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return FRAGMENTS.get(position);
    }

    @Override
    public int getCount() {
        return FRAGMENTS == null ? 0 : FRAGMENTS.size();
    }

    /**
     * FragmentPagerAdapter finds a page already added by this id in its tag: the page itself, so pages
     * of another pager with the same view id, or of an earlier list, are never taken for it.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(FRAGMENTS.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
