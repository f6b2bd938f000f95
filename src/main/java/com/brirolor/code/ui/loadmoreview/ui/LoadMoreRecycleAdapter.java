/*
 * RecyclerView adapter that shows the subclass's rows for each element of DATA and, when
 * IS_LOAD_MORE is set, one trailing ProgressBar row. View types come from getItemType for data
 * positions and TYPE_LOAD_MORE past them, so creating and binding that row stay here and only data
 * rows reach createMViewHolder and onBindMViewHolder.
 */
package com.brirolor.code.ui.loadmoreview.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.List;

/**
 * RecyclerView 适配器基类：子类实现 createMViewHolder / onBindMViewHolder / getItemType，
 * 条目数取自构造时传入的列表（调用方原地修改列表后通知刷新）。
 */
public abstract class LoadMoreRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A subclass's getItemType must not return this value, or its rows would be taken for the
     * progress row.
     */
    private static final int TYPE_LOAD_MORE = Integer.MIN_VALUE;

    private final List<?> DATA;
    private final boolean IS_LOAD_MORE;

    /**
     * @param isLoadMore 为 true 时末尾多一个加载中的条目
     */
    public LoadMoreRecycleAdapter(List<?> data, boolean isLoadMore) {
        DATA = data;
        IS_LOAD_MORE = isLoadMore;
    }

    public abstract VH createMViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindMViewHolder(VH holder, int position);

    public abstract int getItemType(int position);

    private int getDataCount() {
        return DATA == null ? 0 : DATA.size();
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (IS_LOAD_MORE ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < getDataCount() ? getItemType(position) : TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        return createMViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_LOAD_MORE) {
            onBindMViewHolder((VH) holder, position);
        }
    }

    /**
     * 从列表删除 position 处的数据：删除动画并刷新其后条目的位置
     */
    public void notifyItemRemovedAndRangeChanged(int position) {
        DATA.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their positions stay right: removing position
        // 2 of 5 elements, with load more, leaves 5 rows and rebinds positions 2 to 4.
        notifyItemRangeChanged(position, getItemCount() - position);
    }
}
