/*
 * Shared base for single-line lists. It holds the item list, inflates item_text rows through
 * CommonViewHolder, and asks the subclass's text method for each row's string.
 */
package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 一行一段文字的列表（item_text）；子类只说明每项显示什么
 */
public abstract class TextListAdapter<T> extends BaseAdapter {

    /**
     * May be null; getCount then reports zero, so getView is never asked for a row.
     */
    protected List<T> list;

    protected TextListAdapter(List<T> list) {
        this.list = list;
    }

    /**
     * Replaces the list by reference and refreshes the view.
     */
    public void setData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    protected abstract String text(T item);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_text);
        // text receives the raw item, which may be null if the list holds nulls.
        holder.getTv(R.id.tv_item_text).setText(text(list.get(position)));
        return holder.convertView;
    }
}
