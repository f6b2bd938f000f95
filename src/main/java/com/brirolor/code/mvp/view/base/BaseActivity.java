/*
 * Sets an activity's content from setLayout and calls onBindView once that content is in place.
 * The activity is added to ActivityManager on create and removed from it on destroy. Subclasses
 * that need messages create MyHandler, which holds the activity weakly and forwards to
 * handleMessage only while isAlive is true. onDestroy drops that handler's pending messages.
 */
package com.brirolor.code.mvp.view.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.brirolor.code.lifecycle.LifeCycle;
import com.welmelor.app.smarthome.until.ActivityManager;

import java.lang.ref.WeakReference;

/**
 * Activity 基类：setLayout() 返回布局 id 或 View，视图设置好后回调 onBindView()。
 */
public abstract class BaseActivity extends AppCompatActivity implements LifeCycle {

    protected final String TAG = getClass().getSimpleName();

    /**
     * This points at this activity and is set in onCreate, so it is null before then.
     */
    protected Context mInstance;

    /**
     * 子类按需创建（new MyHandler(this)），消息交给 handleMessage()
     */
    protected MyHandler mHandler;

    /**
     * @return 布局 id (Integer) 或 View
     */
    protected abstract Object setLayout();

    protected abstract void onBindView(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
        mInstance = this;
        // This must run after super.onCreate. An Integer is used as a layout resource and a View
        // as is; anything else, including null, throws before onBindView runs.
        Object layout = setLayout();
        if (layout instanceof Integer) {
            setContentView((Integer) layout);
        } else if (layout instanceof View) {
            setContentView((View) layout);
        } else {
            throw new ClassCastException("setLayout() must return an Integer or a View");
        }
        onBindView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending callback and message, so nothing queued runs
            // after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * mHandler 收到的消息
     */
    protected void handleMessage(Message msg) {
    }

    @Override
    public boolean isAlive() {
        // This becomes false as soon as finish has been called, even before onDestroy runs.
        return !isFinishing() && !isDestroyed();
    }

    /**
     * 只弱引用 Activity，页面销毁后不再分发消息
     */
    public static class MyHandler extends Handler {
        private final WeakReference<BaseActivity> mActivity;

        public MyHandler(BaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mActivity.get();
            // When the weak reference has been cleared, or the activity is finishing or destroyed,
            // the message is dropped.
            if (activity != null && activity.isAlive()) {
                activity.handleMessage(msg);
            }
        }
    }
}
