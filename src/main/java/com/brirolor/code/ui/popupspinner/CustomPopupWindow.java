/*
 * Popup window over a content view, built through Builder, sized to wrap its content, focusable
 * and closed by outside touches. showOnBottom widens it to the anchor and drops it below; if
 * dimming was asked for and the context is an Activity, it also lowers that window's alpha to 0.6.
 * dismiss always sets the alpha back to 1.
 */
package com.brirolor.code.ui.popupspinner;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 显示一个内容视图的弹窗：new Builder(context, contentView).isDim(..).animationStyle(..).build()
 */
public class CustomPopupWindow extends PopupWindow {

    private static final float DIM_ALPHA = 0.6f;

    private final Context CONTEXT;
    private final boolean IS_DIM;

    private CustomPopupWindow(Builder builder) {
        super(builder.CONTENT_VIEW, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        CONTEXT = builder.CONTEXT;
        IS_DIM = builder.mIsDim;
        // A transparent background is set together with outside touches, so a touch outside the
        // popup closes it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // An animation style of 0 keeps the default animation.
        if (builder.mAnimationStyle != 0) {
            setAnimationStyle(builder.mAnimationStyle);
        }
    }

    /**
     * 显示在 anchor 下方
     */
    public void showOnBottom(View anchor) {
        setWidth(anchor.getWidth());
        showAsDropDown(anchor);
        // Dimming comes after showing; with isDim off the alpha is set to 1, leaving the page
        // undimmed.
        setBackgroundAlpha(IS_DIM ? DIM_ALPHA : 1f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1f);
    }

    private void setBackgroundAlpha(float alpha) {
        // A context that is not an Activity has no window to dim, so the alpha is left as is.
        if (CONTEXT instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) CONTEXT).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) CONTEXT).getWindow().setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context CONTEXT;
        private final View CONTENT_VIEW;
        private boolean mIsDim;
        private int mAnimationStyle;

        public Builder(Context context, View contentView) {
            CONTEXT = context;
            CONTENT_VIEW = contentView;
        }

        /**
         * 显示时是否调暗所在页面
         */
        public Builder isDim(boolean isDim) {
            mIsDim = isDim;
            return this;
        }

        public Builder animationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public CustomPopupWindow build() {
            return new CustomPopupWindow(this);
        }
    }
}
