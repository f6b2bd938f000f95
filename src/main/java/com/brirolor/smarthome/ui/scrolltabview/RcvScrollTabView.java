/*
 * Shows a horizontal, scrollable row of tabs. The view owns a list of Tab objects and shares that
 * same list with its RcvTabAdapter. Callers fill the list with addTab or addTabs and then call
 * notifyDataSetChange, because adding tabs alone does not redraw anything. setSelectedPosition
 * changes the selection: it flips the selected flags, rebinds the two affected rows, tells the
 * listener and scrolls. The adapter's click handler calls back into setSelectedPosition, so taps
 * and calls from code take the same route.
 */
package com.brirolor.smarthome.ui.scrolltabview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class RcvScrollTabView extends RecyclerView {


    /**
     * 数据源
     */
    private List<Tab> listTab = new ArrayList<>();


    /**
     * 当前位置
     */
    private int currentPosition = -1;


    /**
     * 用来监听Tab切换
     */
    private OnTabChangeListener mOnTabChangeListener;


    /**
     * Tab适配器
     */
    private RcvTabAdapter mAdapter;


    /**
     * 上下文
     */
    private final Context CONTEXT;


    public RcvScrollTabView(Context context) {
        super(context);
        this.CONTEXT = context;
        init();

    }

    public RcvScrollTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.CONTEXT = context;
        init();
    }

    public RcvScrollTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.CONTEXT = context;
        init();

    }

    /**
     * The adapter gets the same listTab instance, so tabs added to it later are seen by the
     * adapter once it is notified.
     */
    private void init() {
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CONTEXT);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);




        //设置适配器
        mAdapter = new RcvTabAdapter(listTab, CONTEXT, this);
        setAdapter(mAdapter);


    }


    /**
     * 设置滑动位置
     *
     * @param newPosition
     */
    public void setSelectedPosition(int newPosition) {
        // Reselecting the current tab does nothing, and an index at or past the end is ignored;
        // for example 5 with five tabs changes nothing.
        if (newPosition != currentPosition && listTab.size() > newPosition) {
            listTab.get(newPosition).setSelected(true);

            if (currentPosition != -1) {
                listTab.get(currentPosition).setSelected(false);
            }

            // Both the old row and the new row are rebound, so the adapter repaints their colours
            // from the updated flags.
            mAdapter.notifyItemChanged(currentPosition);
            mAdapter.notifyItemChanged(newPosition);

            // The listener is called before currentPosition is overwritten, so it receives the old
            // index, which is -1 on the first selection.
            if (mOnTabChangeListener != null) {
                mOnTabChangeListener.onTabChange(currentPosition, newPosition);
            }
            this.currentPosition = newPosition;


            //滑动至位置
            if (newPosition < 3) {
                scrollToPosition(0);
            } else {
                scrollToPosition(newPosition);
            }
        }


    }


    /**
     * 获得当前的位置
     *
     * @return
     */
    public int getPosition() {
        return currentPosition;
    }


    /**
     * 添加Tab
     *
     * @param tabName
     */
    public void addTab(String tabName) {
        Tab tab = new Tab();
        tab.setText(tabName);
        listTab.add(tab);
    }


    /**
     * 添加Tab
     *
     * @param TabNameList
     */
    public void addTabs(List<String> TabNameList) {
        for (String s : TabNameList) {
            Tab tab = new Tab();
            tab.setText(s);
            listTab.add(tab);
        }
    }


    /**
     * 清空Tab
     */
    public void clearTab() {
        // The selected flags live only in the Tab objects, so clearing the list and resetting to
        // -1 returns the view to having no selection; notifyDataSetChange is still needed to
        // redraw.
        listTab.clear();
        currentPosition = -1;
    }


    /**
     * 获得内部Tab的数量
     *
     * @return
     */
    public int getCount() {
        return listTab.size();
    }


    /**
     * 设置Tab切换监听
     *
     * @param onTabChangeListener
     */
    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.mOnTabChangeListener = onTabChangeListener;
    }


    /**
     * 通知Adapter数据改变了
     */
    public void notifyDataSetChange() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 当前Tab切换监听
     */
    public interface OnTabChangeListener {

        /**
         * 当切换个Tab之后
         *
         * @param oldPosition 旧的位置
         * @param newPosition 新的位置
         */
        void onTabChange(int oldPosition, int newPosition);
    }
}
