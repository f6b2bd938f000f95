/*
 * Adapts a list to a ListView whose rows are inflated from LAYOUT_ID and filled by the subclass in
 * showView; with IS_LOAD_MORE set, one trailing row shows a ProgressBar. Positions at or past the
 * list size get view type 1 and that progress view, the rest get type 0 and a row view tagged with
 * a cached SuperViewHolder.
 */
package com.brirolor.code.ui.loadmoreview.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.brirolor.code.ui.loadmoreview.viewholder.SuperViewHolder;

import java.util.List;

/**
 * ListView 通用适配器：每个条目用 layoutId 布局，子类在 showView() 中填数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final List<T> DATA;
    private final boolean IS_LOAD_MORE;
    private final int LAYOUT_ID;

    /**
     * @param isLoadMore 为 true 时末尾多一个加载中的条目
     */
    public CommonAdapter(List<T> data, boolean isLoadMore, int layoutId) {
        DATA = data;
        IS_LOAD_MORE = isLoadMore;
        LAYOUT_ID = layoutId;
    }

    public abstract void showView(SuperViewHolder viewHolder, T data, int position, int itemType);

    private int getDataCount() {
        return DATA == null ? 0 : DATA.size();
    }

    @Override
    public int getCount() {
        // Ten elements with load more give 11 rows, position 10 being the progress row.
        return getDataCount() + (IS_LOAD_MORE ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        return position < getDataCount() ? DATA.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getDataCount() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            // Type 1 views are recycled only among themselves, so a non-null convertView here is
            // an earlier ProgressBar.
            return convertView != null ? convertView : new ProgressBar(parent.getContext());
        }
        SuperViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LAYOUT_ID, parent, false);
            holder = new SuperViewHolder(convertView);
            // The holder rides on the view's tag so a recycled row keeps its looked-up children.
            convertView.setTag(holder);
        } else {
            holder = (SuperViewHolder) convertView.getTag();
        }
        showView(holder, DATA.get(position), position, getItemViewType(position));
        return convertView;
    }
}
