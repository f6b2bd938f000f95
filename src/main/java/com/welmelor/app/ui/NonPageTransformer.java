/*
 * Empty PageTransformer, used as the starting value of mPageTransformer.
 */
package com.welmelor.app.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 不做任何变换的 PageTransformer，作为 BasePageTransformer 的默认前置变换
 */
public class NonPageTransformer implements ViewPager.PageTransformer {

    /**
     * Stateless, so a single shared instance serves every pager.
     */
    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
    }
}
