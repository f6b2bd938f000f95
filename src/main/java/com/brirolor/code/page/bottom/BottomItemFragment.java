package com.brirolor.code.page.bottom;

import com.brirolor.code.mvp.view.MvpBaseFragment;

/**
 * 底部菜单每一项对应的页面基类（由 BottomBaseFragment 作为子页面加载和切换）
 */
public abstract class BottomItemFragment extends MvpBaseFragment {
}
