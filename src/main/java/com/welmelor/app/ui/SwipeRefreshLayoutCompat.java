/*
 * SwipeRefreshLayout that watches each gesture from its down event and, once the movement is
 * mostly sideways, stops intercepting for the rest of it, leaving vertical pulls to the normal
 * refresh logic.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 内含左右滑动的 ViewPager 时使用的下拉刷新：横向滑动不触发刷新，交给子控件处理
 */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /** 本次手势已判定为横向滑动 */
    private boolean mIsDragHorizontal;

    public SwipeRefreshLayoutCompat(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                // Each new gesture starts undecided.
                mIsDragHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once decided, later moves of the gesture skip super.
                if (mIsDragHorizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // With a slop of 8: dx 20, dy 5 is horizontal; dx 6 is still under the slop, so
                // super decides.
                if (dx > mTouchSlop && dx > dy) {
                    mIsDragHorizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragHorizontal = false;
                break;
        }
        // Down events and undecided moves reach super, which tracks the pull needed to start
        // refreshing.
        return super.onInterceptTouchEvent(ev);
    }
}
