/*
 * Removes the given fragments from a FragmentManager in one transaction, skipping null ones and
 * ones not added.
 */
package com.brirolor.code.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment 工具
 */
public class FragmentUtil {

    /**
     * 把列表中的 Fragment 从管理器里移除
     */
    public static void clearFragment(FragmentManager fragmentManager, List<? extends Fragment> fragmentList) {
        // Null arguments or an empty list do nothing.
        if (fragmentManager == null || fragmentList == null || fragmentList.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        // Commits at once and tolerates saved state, so the fragments are gone when the method
        // returns, even after the activity saved its state.
        transaction.commitNowAllowingStateLoss();
    }
}
