/*
 * Adds swipe-back, toasts, a single tip dialog, EventBus registration and disposal of Rx
 * subscriptions, all tied to the view's lifetime. onCreateView wraps the subclass view in
 * SwipeBackLayout, which drags it from the left edge and reveals the page beneath in the same
 * container. It calls popOrfinishIfIsOnly when the drag settles fully off screen. Registration in
 * onViewCreated is mirrored by unregistration in onDestroyView, so useEventBus must return the
 * same value both times. Every showTipDialog overload ends in the six-argument form, which
 * replaces any dialog already showing.
 */
package com.brirolor.code.mvp.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brirolor.code.R;
import com.brirolor.code.lifecycle.LifeCycle;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.brirolor.code.ui.dialog.TipDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 可侧滑返回的页面基类：Toast、提示弹窗、EventBus 注册（useEventBus()）、
 * 页面 Toolbar（setToolBar()）与视图销毁时取消的订阅。
 */
public abstract class SwipeBackBaseFragment extends MvpBaseFragment implements ViewBaseInterface {

    /**
     * This is cleared rather than disposed in onDestroyView, so it stays usable if the fragment's
     * view is created again.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * This is kept separately so that a value set before the view exists is applied when
     * SwipeBackLayout is created.
     */
    private boolean mSwipeBackEnable = true;
    private TipDialog mTipDialog;

    /**
     * 返回 true 时在视图存在期间注册到 EventBus
     */
    protected boolean useEventBus() {
        return false;
    }

    /**
     * 返回页面的 Toolbar 时把它设为 Activity 的 ActionBar
     */
    protected Toolbar setToolBar() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view from setLayout becomes the wrapper's only child, and the drag code relies on it
        // being child 0. onBindView therefore receives the SwipeBackLayout as rootView, while
        // findView still searches the inner view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(getContext(), this);
        mSwipeBackLayout.setEnable(mSwipeBackEnable);
        mSwipeBackLayout.addView(view);
        return mSwipeBackLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registration happens before super.onViewCreated calls onBindView, so events can reach
        // subscriber methods while binding. EventBus throws on register if this class declares no
        // subscriber methods.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = setToolBar();
        // Only an AppCompatActivity host can take the Toolbar as its action bar; with any other
        // host the Toolbar is ignored.
        if (toolbar != null && mActivity instanceof AppCompatActivity) {
            ((AppCompatActivity) mActivity).setSupportActionBar(toolbar);
        }
    }

    @Override
    public void onDestroyView() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        mDisposables.clear();
        // The dialog is dismissed here so it does not outlive the view it was shown for.
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * 是否允许从左边缘侧滑关闭页面，默认允许
     */
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnable(enable);
        }
    }

    @Override
    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    public void showShort(String msg) {
        // getContext returns null once the fragment is detached, and the toast is then skipped
        // without notice.
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showShort(int msgRes) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msgRes, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLong(String msg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showLong(int msgRes) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msgRes, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public LifeCycle getLifeCycle() {
        return this;
    }

    @Override
    public void showTipDialog(String msgText, TipDialog.TipClickCallBack callBack) {
        // Cancelable defaults to true, and the buttons use the default cancel and confirm string
        // resources.
        showTipDialog(msgText, true, callBack);
    }

    @Override
    public void showTipDialog(String msgText, boolean cancelable) {
        // A null cancel text hides the cancel button, and with a null callback a click only
        // dismisses.
        showTipDialog(msgText, cancelable, cancelable, null, getString(R.string.code_tip_confirm), null);
    }

    @Override
    public void showTipDialog(String msgText, boolean cancelable, TipDialog.TipClickCallBack callBack) {
        showTipDialog(msgText, cancelable, getString(R.string.code_tip_cancel),
                getString(R.string.code_tip_confirm), callBack);
    }

    /**
     * 调用处按 (取消文字, 确定文字) 传入：第一个按钮回调 onCancel，第二个回调 onConfirm
     */
    @Override
    public void showTipDialog(String msgText, boolean cancelable, String cancelText,
                              String confirmText, TipDialog.TipClickCallBack callBack) {
        showTipDialog(msgText, cancelable, cancelable, cancelText, confirmText, callBack);
    }

    @Override
    public void showTipDialog(String msgText, boolean cancelable, boolean cancelOnTouchOutside,
                              String cancelText, String confirmText, TipDialog.TipClickCallBack callBack) {
        // When the fragment is detached or its host is finishing, the call is ignored and no
        // dialog is created.
        if (!isAlive()) {
            return;
        }
        // At most one dialog exists at a time; an earlier one still showing is dismissed without
        // running its callback.
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new TipDialog(getContext(), msgText, cancelable, cancelOnTouchOutside,
                cancelText, confirmText, callBack);
        mTipDialog.show();
    }

    /**
     * 包住页面视图：从左边缘向右拖动超过三分之一宽度（或快速滑动）后关闭页面，
     * 拖动时显示下面被隐藏的上一个页面。
     */
    private static class SwipeBackLayout extends FrameLayout {
        private final SwipeBackBaseFragment FRAGMENT;
        private final ViewDragHelper DRAG_HELPER;
        /**
         * This is checked on every touch. When it is false, touches get FrameLayout's default
         * handling and no drag can start.
         */
        private boolean mEnable = true;
        /**
         * This is the page beneath. It is made visible while a drag runs and hidden again if the
         * drag snaps back.
         */
        private View mPreView;

        SwipeBackLayout(Context context, SwipeBackBaseFragment fragment) {
            super(context);
            FRAGMENT = fragment;
            DRAG_HELPER = ViewDragHelper.create(this, new DragCallback());
            // Only drags that begin at the left edge count. tryCaptureView returns false, so
            // capture happens solely through onEdgeDragStarted.
            DRAG_HELPER.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        void setEnable(boolean enable) {
            mEnable = enable;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!mEnable) {
                return super.onInterceptTouchEvent(ev);
            }
            return DRAG_HELPER.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!mEnable) {
                return super.onTouchEvent(event);
            }
            DRAG_HELPER.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming to the helper.
            return true;
        }

        @Override
        public void computeScroll() {
            // This advances the settle animation started by settleCapturedViewAt on each frame
            // until it ends, and the helper then reports STATE_IDLE.
            if (DRAG_HELPER.continueSettling(true)) {
                postInvalidateOnAnimation();
            }
        }

        /** 同一容器中位于本页面之下的页面视图 */
        private View findPreView() {
            FragmentManager fm = FRAGMENT.getFragmentManager();
            if (fm == null) {
                return null;
            }
            List<Fragment> fragments = fm.getFragments();
            // Walks back from this fragment's place in the manager's list to the nearest earlier
            // fragment in the same container, which is the page start hid when this one opened. If
            // this fragment is not in the list, index is -1 and nothing is found.
            int index = fragments.indexOf(FRAGMENT);
            for (int i = index - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment.getId() == FRAGMENT.getId()) {
                    return fragment.getView();
                }
            }
            return null;
        }

        private class DragCallback extends ViewDragHelper.Callback {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                if (getChildCount() > 0) {
                    DRAG_HELPER.captureChildView(getChildAt(0), pointerId);
                }
            }

            @Override
            public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
                mPreView = findPreView();
                if (mPreView != null) {
                    // Making it visible lets it appear as this page's view slides to the right.
                    mPreView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A non-zero range lets the helper treat horizontal movement as a drag.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Clamps left to the range 0 to width, so the page slides right until fully off
                // screen and never moves left of its resting place.
                return Math.min(Math.max(left, 0), getWidth());
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // For example, with width 1080 and a slow release at left 400, 400 is greater than
                // 360, so the page settles at 1080 and closes. Released at left 300 it settles
                // back to 0. A velocity above 1000 pixels per second closes it regardless of
                // distance.
                boolean close = xvel > 1000 || releasedChild.getLeft() > getWidth() / 3;
                DRAG_HELPER.settleCapturedViewAt(close ? getWidth() : 0, 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state != ViewDragHelper.STATE_IDLE || getChildCount() == 0) {
                    return;
                }
                View child = getChildAt(0);
                // A left edge at full width means the page settled off screen, so it is closed.
                // Otherwise the reveal is undone and the page beneath is hidden again.
                if (child.getLeft() >= getWidth()) {
                    FRAGMENT.popOrfinishIfIsOnly();
                } else {
                    if (mPreView != null) {
                        mPreView.setVisibility(View.GONE);
                    }
                }
                // Cleared so that the next drag looks up the page beneath again.
                mPreView = null;
            }
        }
    }
}
