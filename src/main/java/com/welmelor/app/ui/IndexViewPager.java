/*
 * Adds only constructors to NoScrollViewPager, so it inherits its refusal to intercept or handle
 * touch events.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页的 ViewPager：页面由上方的选项切换，自身不拦截滑动，左右滑动留给页面里的轮播
 */
public class IndexViewPager extends NoScrollViewPager {

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
