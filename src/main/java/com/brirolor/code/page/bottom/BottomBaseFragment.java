/*
 * Base fragment for a screen with a bottom tab bar. onCreate reads the subclass hooks for colors,
 * the start index and the ordered item-to-fragment map. onBindView then inflates one tab per item
 * and attaches the child fragments. Item data and fragments are kept in two parallel lists, so
 * position i in each matches tab view i in the bar. mCurrentPosition is the selected tab and is
 * shared by onBindView, switchItem and the click listener. onCreate must run before onBindView,
 * because the bar is built from the lists that onCreate fills.
 */
package com.brirolor.code.page.bottom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.widget.IconTextView;
import com.brirolor.code.R;
import com.brirolor.code.mvp.view.MvpBaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * 添加底部菜单时候的基类
 */

public abstract class BottomBaseFragment extends MvpBaseFragment {
    protected static final String TAG = "BottomBaseFragment";

    /**
     * The color hooks are read once in onCreate. A 0 from the selected or normal color keeps the
     * red or gray default, and a transparent (0) background leaves the layout's own background.
     */
    @ColorInt
    protected abstract int setBottomBarBackgroundColor();

    @ColorInt
    protected abstract int setBottomBarItemSelectedColor();

    @ColorInt
    protected abstract int setBottomBarItemNormalColor();

    protected abstract float setTopDriverHeight();

    @ColorInt
    protected abstract int setTopDriverColor();

    /**
     * Must return a position within the item count, since it indexes both the bar's children and
     * the fragment list.
     */
    protected abstract int setIndexFragment();

    /**
     * Receives a fresh builder; the returned map must not be null, and its iteration order sets
     * the tab order.
     */
    protected abstract LinkedHashMap<BottomItemBean, BottomItemFragment> buildBottomBarItems(BottomItemBuilder builder);

    private LinearLayoutCompat mBottomBar;
    private FrameLayout mFrameContent;
    private View driverTop;

    private int mBottomBarColor = Color.TRANSPARENT;
    private int mItemSelectedColor = Color.RED;
    private int mItemNormalColor = Color.GRAY;
    private int mIndex = 0;
    /**
     * Starts at 0 because mIndex is still 0 here; onCreate overwrites it.
     */
    private int mCurrentPosition = mIndex;

    private static final String KEY_IS_SAVED = "isSaved";
    private static final String KEY_INDEX = "currentKeyIndex";
    private static final String KEY_CHILD_FRAGMENTS = "savedChildFragments";
    private int mLastSavedPosition = -1;

    /**
     * Index i of this list and of ITEM_FRAGMENTS describe the same tab; the fragment list may
     * later hold restored instances instead of the built ones.
     */
    private ArrayList<BottomItemBean> ITEM_BEANS = new ArrayList<>();
    private ArrayList<BottomItemFragment> ITEM_FRAGMENTS = new ArrayList<>();

    @Override
    protected Object setLayout() {
        return R.layout.fragment_bottom_base;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isSaved = false;

        mBottomBarColor = setBottomBarBackgroundColor();

        int selectedColor = setBottomBarItemSelectedColor();
        if (selectedColor != 0) {
            mItemSelectedColor = selectedColor;
        }

        int normalColor = setBottomBarItemNormalColor();
        if (normalColor != 0) {
            mItemNormalColor = normalColor;
        }

        // 判断是不是保存状态启动的
        if (isSaved) {
            mCurrentPosition = mLastSavedPosition;
        } else {
            // 获取当前的Fragment位置
            mIndex = setIndexFragment();
            mCurrentPosition = mIndex;
        }

        LinkedHashMap<BottomItemBean, BottomItemFragment> items = buildBottomBarItems(BottomItemBuilder.builder());
        if (items == null) {
            throw new RuntimeException("Bottom items can not be null");
        }
        ITEM_BEANS.clear();

        // Entries are split into the two lists in map order, so a map of three entries yields tabs
        // 0, 1 and 2.
        for (Map.Entry<BottomItemBean, BottomItemFragment> item : items.entrySet()) {
            final BottomItemBean itemBean = item.getKey();
            final BottomItemFragment itemFragment = item.getValue();
            ITEM_BEANS.add(itemBean);

            if (! isSaved) {
                ITEM_FRAGMENTS.add(itemFragment);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        initViews();
        if (mBottomBarColor != Color.TRANSPARENT) {
            mBottomBar.setBackgroundColor(mBottomBarColor);
        }

        final int itemCount = ITEM_BEANS.size();
        // One listener serves all tabs and tells them apart by the position stored as each view's
        // tag.
        BottomItemClickListener bottomItemClickListener = new BottomItemClickListener();
        for (int i = 0; i < itemCount; i++) {
            // Inflating with attachToRoot appends the new item, so getChildAt(i) finds it only if
            // the bar starts with no children of its own.
            LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_icon_text, mBottomBar, true);
            final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(i);
            item.setTag(i);
            item.setOnClickListener(bottomItemClickListener);

            // The item layout is expected to hold the icon at child 0, the title at child 1 and
            // the selection indicator at child 2.
            final IconTextView iconTextView = (IconTextView) item.getChildAt(0);
            iconTextView.setText(ITEM_BEANS.get(i).getItemIcon());

            final AppCompatTextView textView = (AppCompatTextView) item.getChildAt(1);
            textView.setText(ITEM_BEANS.get(i).getItemTitle());

            View upHeight = item.getChildAt(2);
            upHeight.setBackgroundColor(mItemSelectedColor);

            // 设置颜色与显示
            if (i == mCurrentPosition) {
                iconTextView.setTextColor(mItemSelectedColor);
                textView.setTextColor(mItemSelectedColor);
            } else {
                iconTextView.setTextColor(mItemNormalColor);
                textView.setTextColor(mItemNormalColor);
                upHeight.setVisibility(View.GONE);
            }
        }

        // 设置底部栏顶部的分割线
        initDriver();

        // 子Fragment未全部存在时重新加载，否则直接切换
        int count = 0;
        // Child fragments are looked up by class. If every item's class is already a child, those
        // existing instances replace the list entries and the current tab is switched to.
        // Otherwise all items are loaded with mCurrentPosition shown first.
        int l = ITEM_FRAGMENTS.size();
        for (BottomItemFragment fragment : ITEM_FRAGMENTS) {
            if (findChildFragment(fragment.getClass()) != null) {
                count++;
            }
        }
        if (count != l) {
            loadMultipleRootFragment(R.id.frame_content, mCurrentPosition, ITEM_FRAGMENTS.toArray(new ISupportFragment[itemCount]));
        } else {
            for (int i = 0; i < l; i++) {
                ITEM_FRAGMENTS.set(i, findChildFragment(ITEM_FRAGMENTS.get(i).getClass()));
            }
            switchItem(mCurrentPosition);
        }
    }

    // 初始化Views
    private void initViews() {
        driverTop = findView(R.id.driver_bottom_top);
        mBottomBar = (LinearLayoutCompat) findView(R.id.linear_bottom);
        mFrameContent = (FrameLayout) findView(R.id.frame_content);
    }

    // 设置bottom的上角线条（分割线）
    private void initDriver() {
        final float height = setTopDriverHeight();
        // A height of 0 or less keeps the layout's divider height; the cast truncates, so 2.7f
        // becomes 2.
        if (height > 0) {
            ViewGroup.LayoutParams params = driverTop.getLayoutParams();
            params.height = (int) height;
        }

        final int color = setTopDriverColor();
        // A 0 color leaves the divider background as the layout defines it.
        if (color != 0) {
            driverTop.setBackgroundColor(color);
        }
    }

    // 重置bottom Item颜色
    private void resetItemColor() {
        // Puts every tab back to the unselected look, so switchItem only has to mark the new one.
        final int itemCount = mBottomBar.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(i);
            IconTextView itemIcon = (IconTextView) item.getChildAt(0);
            itemIcon.setTextColor(mItemNormalColor);

            AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);
            itemTitle.setTextColor(mItemNormalColor);

            View driverTop = item.getChildAt(2);
            driverTop.setVisibility(View.GONE);
        }
    }

    private void switchItem(int newPosition) {
        Log.d(TAG, "switchItem: ITEM_FRAGMENTS.size=" + ITEM_FRAGMENTS.size());
        Log.d(TAG, "switchItem: newPosition=" + newPosition);
        Log.d(TAG, "switchItem: getTopChildFragment = " + getTopChildFragment());
        Log.d(TAG, "switchItem: ITEM_FRAGMENTS.get(mCurrentPosition)=" + ITEM_FRAGMENTS.get(mCurrentPosition));

        resetItemColor();
        RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(newPosition);
        IconTextView itemIcon = (IconTextView) item.getChildAt(0);
        itemIcon.setTextColor(mItemSelectedColor);

        AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);
        itemTitle.setTextColor(mItemSelectedColor);

        View driverTop = item.getChildAt(2);
        driverTop.setVisibility(View.VISIBLE);

        // mCurrentPosition still holds the old tab here, so it names the fragment to hide, and it
        // is updated only afterward. For example, with tab 0 current, tapping tab 2 shows fragment
        // 2, hides fragment 0 and then sets the position to 2.
        showHideFragment(ITEM_FRAGMENTS.get(newPosition), ITEM_FRAGMENTS.get(mCurrentPosition));

        mCurrentPosition = newPosition;
    }

    private class BottomItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int clickPosition = (int) v.getTag();
            // Tapping the tab that is already selected does nothing.
            if (clickPosition != mCurrentPosition) {
                switchItem(clickPosition);
            }

        }
    }

}
