/*
 * ViewPager page transformer that turns each page about its vertical axis in proportion to its
 * offset from the centre, up to mMaxRotate degrees. Pages more than one page away are held at full
 * rotation. Pages left of the centre turn about their right edge and pages right of it about their
 * left edge.
 */
package com.welmelor.app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateYTransformer extends BasePageTransformer {

	private static final float DEFAULT_MAX_ROTATE = 45.0F;
	private float mMaxRotate = DEFAULT_MAX_ROTATE;

	/**
	 * Keeps the 45-degree default and the inherited wrapped transformer.
	 */
	public RotateYTransformer() {
	}

	public RotateYTransformer(float maxRotate, ViewPager.PageTransformer pageTransformer) {
		mMaxRotate = maxRotate;
		mPageTransformer = pageTransformer;
	}

	public RotateYTransformer(float maxRotate) {
		this(maxRotate, NonPageTransformer.INSTANCE);
	}

	public RotateYTransformer(ViewPager.PageTransformer pageTransformer) {
		this(DEFAULT_MAX_ROTATE, pageTransformer);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void pageTransform(View view, float position) {
		// The pivot is at the vertical centre, so the page turns symmetrically top to bottom.
		view.setPivotY(view.getHeight() / 2);
		// A page fully off to the left stays at the negative maximum, turned about its right edge.
		if (position < -1) {
			view.setRotationY(mMaxRotate * (-1));
			view.setPivotX(view.getWidth());
		} else if (position <= 1) {
			// a页滑动至b页 ； a页从 0.0 ~ -1 ；b页从1 ~ 0.0
			view.setRotationY(mMaxRotate * position);
			// With the default 45, position -0.5 gives -22.5 degrees about the right edge, and
			// position 0.5 gives 22.5 degrees about the left edge.
			if (position < 0) {
				view.setPivotX(view.getWidth() * (0.5f + 0.5f * (-position)));
				view.setPivotX(view.getWidth());
			} else {
				view.setPivotX(view.getWidth() * 0.5f * (1 - position));
				view.setPivotX(0);
			}
		} else {
			// A page fully off to the right stays at the positive maximum, turned about its left
			// edge.
			view.setRotationY(mMaxRotate * 1);
			view.setPivotX(0);
		}
	}
}
