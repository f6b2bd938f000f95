/*
 * Pages through a list of fragments and keeps a RcvScrollTabView and an optional
 * SwipeRefreshLayout in step with swiping. It is set up through chained setters.
 * setFragmentManager and setFragment must come before build, because build creates the
 * BaseFragmentPagerAdapter from the manager and list held at that moment and attaches the page
 * listener made in init. When a page is selected, the listener moves the tab selection to the same
 * index. That call uses the tab view without a null check, so setScrollTabView has to be called
 * before any page is selected.
 */
package com.brirolor.smarthome.ui.scrolltabview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.brirolor.code.utils.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

public class TabViewPager extends ViewPager {
    private static final String TAG = "TabViewPager";

    private BaseFragmentPagerAdapter mAdapter;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    //fragment数组
    private List<? extends Fragment> fragmentList = new ArrayList<>();
    //fragment管理器
    private FragmentManager mFragmentManager;
    //Tab栏
    private RcvScrollTabView mScrollTabView;

    private SwipeRefreshLayout mSwipeRefreshLayout;


    public TabViewPager(Context context) {
        super(context);
        init();

    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        // The listener is only created here; it is attached in build, so page events that happen
        // before build reach nothing.
        onPageChangeListener = new OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pull-to-refresh turns off once a swipe is more than 15% of the way to the next
                // page, and turns back on only when the offset is exactly 0, so a sideways drag is
                // not read as a refresh pull. For example, an offset of 0.3 disables it and it
                // stays off until the page settles. Offsets between 0 and 0.15 leave it unchanged,
                // and during a running refresh nothing is touched.
                if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
                    if (positionOffset > 0.15) {
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                    if (positionOffset == 0) {
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                mScrollTabView.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        };
    }

    /**
     * 添加Fragment
     *
     * @param fragmentList
     *         外部创建好了Fragment的列表
     * @return
     */
    public TabViewPager setFragment(List<? extends Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }


    /**
     * 清空Fragment
     *
     * @return
     */
    public TabViewPager clearFragment() {
        FragmentUtil.clearFragment(mFragmentManager, fragmentList);
        return this;
    }

    /**
     * 构建ViewPager
     */
    public void build() {
        // The adapter keeps what it is handed here, so a later setFragment replaces only the
        // field, and build has to run again for the pager to use the new list.
        mAdapter = new BaseFragmentPagerAdapter(mFragmentManager, fragmentList) {
        };
        setAdapter(mAdapter);
        setOnPageChangeListener(onPageChangeListener);
    }


    /**
     * 获得内部放置的Item的数量
     *
     * @return
     */
    public int getItemCount() {
        // Returns 0 before build, while no adapter exists yet.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }


    /**
     * 通知适配器数据改变
     */
    public void notifyDataSetChanged() {
        // Before build this does nothing; an exception thrown by the adapter refresh is printed
        // and swallowed, so the caller carries on.
        try {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置ScrollTabView
     *
     * @param rcvScrollTabView
     * @return
     */
    public TabViewPager setScrollTabView(RcvScrollTabView rcvScrollTabView) {
        this.mScrollTabView = rcvScrollTabView;
        return this;
    }


    /**
     * Fragment的管理器
     *
     * @param fragmentManager
     * @return
     */
    public TabViewPager setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }


    public TabViewPager setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
        return this;
    }
}
