/*
 * Requests runtime permissions for an activity and reports one allow-or-reject outcome.
 * checkPermissions drops the permissions already granted and asks only for the rest under a fixed
 * request code. It keeps the listener until onRequestPermissionsResult delivers the answer, then
 * clears it so each request notifies once.
 */
package com.brirolor.code.mvp.view;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.brirolor.code.mvp.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请的 Activity 基类
 */
public abstract class PermissionBaseActivity extends BaseActivity {

    /**
     * This request code marks results as belonging to checkPermissions; results with any other
     * code are passed over.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 0x7e;

    private OnPermissionResultListener mPermissionResultListener;

    /**
     * 全部已授权时直接 onAllow()，否则申请未授权的，结果全部允许才 onAllow()，否则 onReject()
     */
    public void checkPermissions(String[] permissions, OnPermissionResultListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onAllow();
        } else {
            // Only one pending listener is kept, so a second call before the result arrives
            // replaces the first.
            mPermissionResultListener = listener;
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS || mPermissionResultListener == null) {
            return;
        }
        OnPermissionResultListener listener = mPermissionResultListener;
        mPermissionResultListener = null;
        // An empty result array, which the system delivers when the request is interrupted, counts
        // as a rejection. For example, results GRANTED and DENIED also lead to onReject.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            listener.onAllow();
        } else {
            listener.onReject();
        }
    }

    public interface OnPermissionResultListener {
        void onAllow();

        void onReject();
    }
}
