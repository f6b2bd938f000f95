/*
 * Builds a fragment's view from setLayout, hands it to onBindView, and manages a page stack inside
 * the container this fragment occupies. start adds the target over the topmost added fragment of
 * that container and hides that fragment. It records the transaction on the back stack under the
 * target's class name, so that name is both the fragment tag and the back-stack entry name, and
 * pop and popOrfinishIfIsOnly undo it. The child-manager helpers add and toggle nested pages with
 * the same class-name tags, which findChildFragment relies on.
 */
package com.brirolor.code.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.code.lifecycle.LifeCycle;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Fragment 页面基类：setLayout() 返回布局 id 或 View，视图创建后回调 onBindView()。
 * 页面栈（与 TcSwipeBackActivity.loadRootFragment 配合）：start() 在同一容器中盖上新页面并入返回栈，
 * pop() 出栈；子页面用 loadMultipleRootFragment() / showHideFragment() 切换。
 * 所有页面以类名为 tag。
 */
public abstract class MvpBaseFragment extends PermissionBaseFragment implements ISupportFragment, LifeCycle {

    /** start 的启动模式：总是新建 */
    public static final int STANDARD = 0;
    /** 栈顶已是同类页面时不再新建 */
    public static final int SINGLETOP = 1;
    /** 栈中已有同类页面时退回到它 */
    public static final int SINGLETASK = 2;

    protected final String TAG = getClass().getSimpleName();

    /**
     * This is set in onAttach by casting the context, so the host must be an Activity or the cast
     * fails. It is used by isAlive and to finish the host.
     */
    protected Activity mActivity;

    private View mRootView;

    /**
     * @return 布局 id (Integer) 或 View
     */
    protected abstract Object setLayout();

    protected abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An Integer is inflated without attaching to the container, because the framework
        // attaches the returned view. A View is used as is, and anything else, including null,
        // throws.
        Object layout = setLayout();
        if (layout instanceof Integer) {
            mRootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            mRootView = (View) layout;
        } else {
            throw new ClassCastException("setLayout() must return an Integer or a View");
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onBindView(savedInstanceState, view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // This works only after onCreateView has stored the root view. Because the cast is
        // unchecked, a wrong T fails at the caller's assignment rather than here.
        return (T) mRootView.findViewById(id);
    }

    @Override
    public boolean isAlive() {
        return isAdded() && !isRemoving() && !isDetached() && mActivity != null && !mActivity.isFinishing();
    }

    /**
     * 打开新页面，盖在当前容器的栈顶页面上
     */
    public void start(ISupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    /**
     * @param launchMode STANDARD / SINGLETOP / SINGLETASK
     */
    public void start(ISupportFragment toFragment, int launchMode) {
        // Returns with no effect when the fragment has no manager, for example when it is not
        // attached.
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        // 取容器 id 要在执行排队事务之前：本页面若刚 pop()，执行后它的 id 会被清掉
        int containerId = getId();
        // 先执行已排队的 pop()，栈顶才是真实的（在事务执行过程中调用时跳过）
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        Fragment top = getTopFragment(fm, containerId);

        // SINGLETOP compares exact classes, so a top fragment of a subclass of the target's class
        // still gets a new instance above it.
        if (launchMode == SINGLETOP && top != null && top.getClass() == to.getClass()) {
            return;
        }
        // SINGLETASK looks the tag up across the whole manager, not only this container. When it
        // is found, the passed instance is dropped and the stack pops back to the existing one.
        if (launchMode == SINGLETASK && fm.findFragmentByTag(tag) != null) {
            popTo(fm, tag);
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();
        // For example, with A at the top of the container, start(B) adds B tagged with its class
        // name, hides A, and pushes an entry named after B. Popping that entry removes B and shows
        // A again.
        transaction.add(containerId, to, tag);
        if (top != null) {
            transaction.hide(top);
        }
        transaction.addToBackStack(tag);
        // This commits even after state is saved, so the transaction can be lost if the activity
        // is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 关闭当前页面（退回上一个页面）
     */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.popBackStack();
        }
    }

    /**
     * 返回栈为空（只剩根页面）时关闭 Activity，否则 pop()
     */
    public void popOrfinishIfIsOnly() {
        FragmentManager fm = getFragmentManager();
        // A count of zero means only the page loaded without a back-stack entry remains, so the
        // host activity is finished instead.
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            pop();
        } else if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 在子容器中加入全部子页面，只显示 showPosition 处的那个
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // For example, three fragments with showPosition 1 are all added, and indexes 0 and 2 are
        // hidden. A showPosition outside the array leaves every one hidden. No back-stack entry is
        // recorded, so Back does not switch between them.
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示 showFragment，隐藏 hideFragment（两者相同时只显示）
     */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .show((Fragment) showFragment);
        // A null hideFragment is also accepted, and the call then only shows.
        if (hideFragment != null && hideFragment != showFragment) {
            transaction.hide((Fragment) hideFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        // This only finds fragments added with their class name as tag, as
        // loadMultipleRootFragment does, and returns null otherwise.
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /**
     * 子页面中最上面的可见页面
     */
    public ISupportFragment getTopChildFragment() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Scans the child list from its end and returns the last ISupportFragment that is not
        // hidden. It returns null when the list is empty or every one is hidden.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && !fragment.isHidden()) {
                return (ISupportFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Returns the last added fragment in the manager's list that sits in the given container,
     * which start treats as that container's visible top. It returns null if there is none.
     */
    private static Fragment getTopFragment(FragmentManager fm, int containerId) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getId() == containerId && fragment.isAdded()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * 退回到 tag 的页面；它是根页面（不在返回栈中）时清空返回栈
     */
    private static void popTo(FragmentManager fm, String tag) {
        int count = fm.getBackStackEntryCount();
        for (int i = count - 1; i >= 0; i--) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
            // Entries are searched newest first, so with duplicate names the most recent wins.
            // Flag 0 pops the entries above it and keeps it.
            if (tag.equals(entry.getName())) {
                fm.popBackStack(entry.getId(), 0);
                return;
            }
        }
        // No matching entry means the target is the root page. Popping inclusively from the oldest
        // entry empties the back stack and leaves the root showing.
        if (count > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
