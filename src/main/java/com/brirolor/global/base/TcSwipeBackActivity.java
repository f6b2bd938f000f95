/*
 * Base activity that adds a root fragment to a container, tagged by its class name, and finds
 * added fragments by that same tag.
 */
package com.brirolor.global.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.brirolor.code.mvp.view.PermissionBaseActivity;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * 承载 Fragment 页面栈的 Activity 基类：loadRootFragment 放入根页面，
 * 页面内 start()/pop() 进出栈（见 MvpBaseFragment），返回键先出栈，栈空时关闭 Activity。
 */
public abstract class TcSwipeBackActivity extends PermissionBaseActivity {

    /**
     * 在 containerId 中放入根页面（不入返回栈），以类名为 tag
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        // The page must also be a support Fragment, or this cast fails.
        Fragment fragment = (Fragment) toFragment;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * 按类查找已加入的页面，没有则 null
     */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        FragmentManager fm = getSupportFragmentManager();
        // Only fragments tagged with their class name, as loadRootFragment does, are found; with
        // no such tag the result is null.
        return (T) fm.findFragmentByTag(fragmentClass.getName());
    }
}
