/*
 * Page state spans several callbacks. onAttach stores the context and activity, onCreate may
 * register with EventBus, and onViewCreated runs the subclass hooks once for each created view.
 * The loading dialog is built on first use and reused, then dismissed and dropped when the view is
 * torn down. EventBus unregistration waits until onDestroy, so events still arrive while the view
 * is gone between onDestroyView and recreation.
 */
package com.welmelor.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welmelor.app.ui.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base page: inflates getContentLayoutRes, then runs initBundle (with the arguments, possibly
 * null), initView and initData. With useEventBus true the page receives EventBus events while it
 * exists.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Simple name of the concrete subclass, for use as a log tag.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    protected Context mContext;
    /**
     * Built on the first showProgressBar and reused until onDestroyView clears it.
     */
    private LoadingDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Null until attach, which showProgressBar checks for.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getContentLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run after inflation, so initView can find child views. They run again each
        // time the view is recreated.
        initBundle(getArguments());
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes, so the dialog does not outlive its page; nulling it
        // makes the next view build a fresh one.
        hideProgressBar();
        progressDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Checked because registration happened only when useEventBus returned true.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected abstract int getContentLayoutRes();

    protected void initBundle(Bundle bundle) {
    }

    protected abstract void initView(View view);

    protected abstract void initData();

    protected String getTitle() {
        // No title by default; subclasses may override.
        return null;
    }

    protected boolean useEventBus() {
        return false;
    }

    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Loading dialog over the page; the back key closes it.
     */
    protected void showProgressBar() {
        // No dialog is shown before attach or while the activity is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(mActivity, true);
        }
        // The showing check stops repeated calls from re-showing an open dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgressBar() {
        // Safe to call when no dialog was ever made or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
