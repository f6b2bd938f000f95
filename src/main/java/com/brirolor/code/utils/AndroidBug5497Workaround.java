/*
 * Resizes the activity's content root to the visible window height whenever a global layout
 * changes that height, so the layout shrinks above the soft keyboard. assistActivity must run
 * after the content view is set, because the constructor takes the first child of the content
 * frame and hooks a listener to its view tree.
 */
package com.brirolor.code.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 透明状态栏下 adjustResize 不起作用（Android bug 5497）：
 * 软键盘弹出时按可见区域高度调整内容布局的高度。
 */
public class AndroidBug5497Workaround {

    /**
     * @param translucentStatus 状态栏是否透明（内容从屏幕顶端开始，可见区域需加上状态栏高度）
     */
    public static void assistActivity(Activity activity, boolean translucentStatus) {
        // The instance is not kept here; the layout listener holds it.
        new AndroidBug5497Workaround(activity, translucentStatus);
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private final boolean mTranslucentStatus;
    private int mUsableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity, boolean translucentStatus) {
        mTranslucentStatus = translucentStatus;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = mTranslucentStatus ? r.bottom : r.bottom - r.top;
        // Layout passes are frequent and requestLayout causes another, so work happens only on a
        // change; the previous height starts at 0, so the first pass always applies.
        if (usableHeightNow != mUsableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height counts as the keyboard: root 1920
            // with usable 1100 gives 820 over 480, so the height becomes 1100.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 软键盘弹出
                mLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                mLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
