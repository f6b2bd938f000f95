/*
 * Page transformer template: each call applies the extra transformer in mPageTransformer, if any,
 * and then the subclass's own pageTransform with the same page and position.
 */
package com.welmelor.app.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页面切换动画的基类：先执行 mPageTransformer（可叠加另一种效果），再执行子类的 pageTransform
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    /**
     * Starts as the shared no-op instance; a subclass may assign another, and null skips this
     * step.
     */
    protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;

    @Override
    public void transformPage(View view, float position) {
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(view, position);
        }
        pageTransform(view, position);
    }

    /**
     * @param position 当前页为 0，左边一页为 -1，右边一页为 1
     */
    protected abstract void pageTransform(View view, float position);
}
