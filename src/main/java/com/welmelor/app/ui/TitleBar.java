/*
 * Shared header bar that inflates a layout holding a title, a back icon, a right icon, a right
 * text and a divider. It loads a custom font from the assets folder for the title. By default the
 * back icon finishes the Activity that hosts the bar. The public methods change the text and
 * visibility of these parts or replace their click listeners. Only the two constructors that take
 * attributes exist, so the bar is made from XML layouts.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 公共 title
 */
public class TitleBar extends RelativeLayout {

    private ImageView iv_left, iv_right;
    private TextView tv_right, tv_title;
    private View v_line;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The context is final so the default back listener can capture it.
     */
    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.welmelor_title, null);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // The font is read from assets each time a bar is built, and creation throws if
        // fonts/title_font.otf is missing.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);

        iv_left = (ImageView) view.findViewById(R.id.iv_title_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_title_right);
        tv_right = (TextView) view.findViewById(R.id.tv_title_right);
        v_line = view.findViewById(R.id.line_title);

        // The cast assumes the bar sits in an Activity; setOnLeftIvClickListener replaces this
        // default.
        iv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)context).finish();
            }
        });
        addView(view);
    }

    public void hideLeft(){
        // INVISIBLE keeps the icon's space, so the title does not shift when the back button is
        // hidden.
        iv_left.setVisibility(View.INVISIBLE);
    }

    public void setTitle(@StringRes int strId) {
        tv_title.setText(strId);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void showRightTv(String text) {
        // An empty or null argument keeps the current label but still shows the view.
        if (!TextUtils.isEmpty(text)) {
            tv_right.setText(text);
        }
        tv_right.setVisibility(View.VISIBLE);
    }

    public void showRightIv() {
        iv_right.setVisibility(View.VISIBLE);
    }

    /**
     * Setting the image also makes the right icon visible, so no separate showRightIv call is
     * needed.
     */
    public void setRightIv(@DrawableRes int resId) {
        iv_right.setImageResource(resId);
        showRightIv();
    }

    public ImageView getIv_right(){
        return iv_right;
    }

    public void setLineShow(boolean isShowLine){
        // A hidden line uses INVISIBLE, so it still takes up its height in the layout.
        v_line.setVisibility(isShowLine ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnLeftIvClickListener(OnClickListener onclickListener) {
        iv_left.setOnClickListener(onclickListener);
    }

    public void setOnRightTvClickListener(OnClickListener onclickListener) {
        tv_right.setOnClickListener(onclickListener);
    }

    public void setOnRightIvClickListener(OnClickListener onclickListener) {
        iv_right.setOnClickListener(onclickListener);
    }
}
