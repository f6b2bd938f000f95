/*
 * A pull-to-refresh layout whose spinner uses the theme color. The one-argument constructor passes
 * null attributes to the other, so layouts created in code and from XML both get the color.
 */
package com.brirolor.smarthome.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.brirolor.smarthome.R;

/**
 * 下拉刷新：转圈用主题色
 */
public class MSwipeRefreshLayout extends SwipeRefreshLayout {

    public MSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.themeColor);
    }
}
