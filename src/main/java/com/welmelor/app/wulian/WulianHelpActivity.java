/*
 * Shows a static help screen: its layout supplies the content, initView only sets the title bar
 * text, and initData loads nothing.
 */
package com.welmelor.app.wulian;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.TitleBar;

public class WulianHelpActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_wulian_help;
    }

    @Override
    protected void initView() {
        initTitle();
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.help);
    }

    @Override
    protected void initData() {

    }
}
