/*
 * Settings-style row: a compound layout that inflates one row, keeps its title, attribute text and
 * arrow icon, and forwards row clicks to a caller's listener. The showItem overloads set the title
 * and either show the arrow or push the attribute text to the right edge. Only constructors taking
 * attributes exist, so the view is built from XML or with an AttributeSet.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * .自定义item
 */


public class ItemGoto extends LinearLayout {

    private RelativeLayout rl_item;
    private TextView tv_title, tv_attr;
    private ImageView iv_goto;

    public ItemGoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public ItemGoto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        // Inflating with a null parent drops the root's XML layout attributes; addView then gives
        // it this LinearLayout's default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_goto, null);
        rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
        tv_title = (TextView) view.findViewById(R.id.tv_name);
        tv_attr = (TextView) view.findViewById(R.id.tv_attr);
        iv_goto = (ImageView) view.findViewById(R.id.iv_goto);
        addView(view);
    }

    /**
     * False adds ALIGN_PARENT_RIGHT to the attribute text, which assumes its direct parent is a
     * RelativeLayout or the cast throws. The rule is never removed, so a later call with true
     * keeps it right-aligned.
     */
    public void showItem(String item, boolean isShow) {
        if (!TextUtils.isEmpty(item)) tv_title.setText(item);
        if (isShow)
            iv_goto.setVisibility(View.VISIBLE);
        else
            ((RelativeLayout.LayoutParams) tv_attr.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * The value is used as a string resource id and is set without checks, unlike the String
     * overload, which ignores an empty title.
     */
    public void showItem(@StringRes int item, boolean isShow) {
        tv_title.setText(item);
        if (isShow)
            iv_goto.setVisibility(View.VISIBLE);
        else
            ((RelativeLayout.LayoutParams) tv_attr.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    public void showAttr(String attr) {
        if (!TextUtils.isEmpty(attr)) tv_attr.setText(attr);
    }

    public void showAttr(@StringRes int attr) {
        tv_attr.setText(attr);
    }

    /**
     * The listener is attached to the inflated inner row, not to this outer layout.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        rl_item.setOnClickListener(listener);
    }
}
