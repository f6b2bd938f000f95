/*
 * Compound form row: initView inflates the row layout, keeps its left text, right text and arrow
 * views, and adds it as a child; the setters then write into those views.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 表单中的一行：左边名称，右边取值，可选显示右侧箭头（点击进入选择）
 */
public class ItemRountGoto extends LinearLayout {

    private TextView tv_left;
    private TextView tv_right;
    private ImageView iv_right;

    public ItemRountGoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemRountGoto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without attaching so the result can be added explicitly; the row layout sits
        // nested inside this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rount_goto, this, false);
        tv_left = (TextView) view.findViewById(R.id.tv_rount_left);
        tv_right = (TextView) view.findViewById(R.id.tv_rount_right);
        iv_right = (ImageView) view.findViewById(R.id.iv_rount_right);
        addView(view);
    }

    public void setLeftTv(String text) {
        tv_left.setText(text);
    }

    public void setRightTv(String text) {
        tv_right.setText(text);
    }

    /**
     * Only shows the arrow; nothing in this class hides it again.
     */
    public void showRightIv() {
        iv_right.setVisibility(View.VISIBLE);
    }
}
