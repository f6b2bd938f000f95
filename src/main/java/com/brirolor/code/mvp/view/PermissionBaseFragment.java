/*
 * Forwards a permission check from a fragment to its host activity, which makes the request and
 * calls the listener with the result.
 */
package com.brirolor.code.mvp.view;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 权限申请的Fragment基类
 */

public class PermissionBaseFragment extends Fragment {
    /**
     * 权限检测
     * 注意：所在的Activity必须继承 {@link PermissionBaseActivity}
     */
    public void checkPermissions(String[] permissions, PermissionBaseActivity.OnPermissionResultListener onPermissionResultListener) {
        Activity activity = getActivity();
        // getActivity() returns null when the fragment is detached, so that case also takes the
        // ClassCastException branch rather than a NullPointerException.
        if (activity instanceof PermissionBaseActivity) {
            PermissionBaseActivity permissionBaseActivity = (PermissionBaseActivity) activity;
            permissionBaseActivity.checkPermissions(permissions, onPermissionResultListener);
        } else {
            throw new ClassCastException("Want to use checkPermissions, The fragment's Activity must extends PermissionBaseActivity");
        }
    }
}
