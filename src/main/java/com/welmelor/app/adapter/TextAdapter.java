package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;

/**
 * 纯文字列表（弹出的选项列表）
 */
public class TextAdapter extends BaseAdapter {

    private final String[] items;

    public TextAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_text);
        holder.getTv(R.id.tv_item_text).setText(items[position]);
        return holder.convertView;
    }
}
