/*
 * Toolbar that, after the base class sets up the title, swaps the title's typeface for the font in
 * assets at fonts/title_font.otf.
 */
package com.brirolor.smarthome.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.brirolor.code.ui.topbar.MToolBar;

public class CustomToolBar extends MToolBar {

    public CustomToolBar(Context context) {
        super(context);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initTitle(String titleText, int titleTextColor, int titleIconResource) {
        super.initTitle(titleText, titleTextColor, titleIconResource);

        // Loaded on each initTitle call; if the asset is missing, createFromAsset throws.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);

    }
}
