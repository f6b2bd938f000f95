/*
 * Top bar view that inflates its layout into itself, wraps a Toolbar and exposes the title text,
 * title icon, left, right and second right buttons and right text for callers to set up. The
 * constructor finds each child once and keeps it in a protected field, so subclasses and the
 * getters work on the same views. initTitle, the show/hide methods and the image setters change
 * those views in place.
 */
package com.brirolor.code.ui.topbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.R;

/**
 * 页面顶栏：左按钮（返回）、居中标题与标题图标、右侧文字、右侧第二按钮和右按钮，
 * 外层是 Toolbar（getToolBar() 可设为 ActionBar，其自带标题不显示）。
 */
public class MToolBar extends FrameLayout {

    protected Context mContext;
    protected Toolbar mToolbar;
    protected TextView tv_title;
    protected ImageView iv_titleIcon;
    protected ImageView iv_left;
    protected ImageView iv_right;
    protected ImageView iv_rightSecond;
    protected TextView tv_right;

    public MToolBar(Context context) {
        this(context, null);
    }

    public MToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Attaching to this FrameLayout makes the layout its child, so the findViewById calls
        // below search it and depend on its ids.
        LayoutInflater.from(context).inflate(R.layout.code_view_toolbar, this, true);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_code);
        // 空标题：setSupportActionBar 时不再把 Activity 标题写进 Toolbar
        mToolbar.setTitle("");
        // Zero insets let the custom children reach both edges of the Toolbar.
        mToolbar.setContentInsetsAbsolute(0, 0);
        tv_title = (TextView) findViewById(R.id.tv_toolbarTitle);
        iv_titleIcon = (ImageView) findViewById(R.id.iv_toolbarTitleIcon);
        iv_left = (ImageView) findViewById(R.id.iv_toolbarLeft);
        iv_right = (ImageView) findViewById(R.id.iv_toolbarRight);
        iv_rightSecond = (ImageView) findViewById(R.id.iv_toolbarRightSecond);
        tv_right = (TextView) findViewById(R.id.tv_toolbarRight);
        // Starts with an empty white title and no icon.
        initTitle("", Color.WHITE, 0);
    }

    /**
     * 标题文字、颜色与标题右侧图标（0 为无图标）
     */
    protected void initTitle(String titleText, int titleTextColor, int titleIconResource) {
        tv_title.setText(titleText);
        tv_title.setTextColor(titleTextColor);
        // With 0 the icon view keeps whatever image the layout gave it.
        if (titleIconResource != 0) {
            iv_titleIcon.setImageResource(titleIconResource);
        }
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setRightBtnImgSrc(int resId) {
        iv_right.setImageResource(resId);
    }

    public void hideRightButton() {
        iv_right.setVisibility(View.GONE);
    }

    public void showRightButton() {
        iv_right.setVisibility(View.VISIBLE);
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    /**
     * Returns the TextView itself, not its text.
     */
    public TextView getTitle() {
        return tv_title;
    }

    public ImageView getTitleIcon() {
        return iv_titleIcon;
    }

    public ImageView getLeftBtn() {
        return iv_left;
    }

    public ImageView getRightBtn() {
        return iv_right;
    }

    public ImageView getRightSecondBtn() {
        return iv_rightSecond;
    }

    public TextView getRightTextView() {
        return tv_right;
    }
}
