package com.brirolor.global.util;

import android.app.Activity;

import com.brirolor.global.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the open activities. The app's base activity adds itself on create and removes itself
 * on destroy, so the finish helpers reach every screen.
 */
public class AppManager {
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    private static class AppManagerHolder {
        private static final AppManager HOLDER = new AppManager();
    }

    public static AppManager getInstance() {
        return AppManagerHolder.HOLDER;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public synchronized void finishAllActivity() {
        finishAll(new ArrayList<>(activityStack));
    }

    /**
     * Pops the whole stack, bottom first, finishing each activity.
     */
    public synchronized void popAllBottomAty() {
        finishAllActivity();
    }

    /**
     * Finishes every open activity that is not of class cls.
     */
    public synchronized void finishOtherActivity(Class<?> cls) {
        List<Activity> list = new ArrayList<>();
        for (Activity activity : activityStack) {
            if (!activity.getClass().equals(cls)) {
                list.add(activity);
            }
        }
        finishAll(list);
    }

    /**
     * Finishes every open activity except the main screen (native or H5), to return there.
     */
    public synchronized void finishActivityExceptMain() {
        List<Activity> list = new ArrayList<>();
        for (Activity activity : activityStack) {
            String name = activity.getClass().getName();
            if (!Constants.MAIN_ACTIVITY.equals(name) && !Constants.H5MAIN_ACTIVITY.equals(name)) {
                list.add(activity);
            }
        }
        finishAll(list);
    }

    private void finishAll(List<Activity> list) {
        activityStack.removeAll(list);
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
