package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.entity.SmartDoorSelect;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 门锁厂商或型号的选择列表
 */
public class SmartDoorSelectAdapter extends BaseAdapter {

    private final List<SmartDoorSelect> list;

    public SmartDoorSelectAdapter(List<SmartDoorSelect> list) {
        this.list = list;
    }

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
        holder.getTv(R.id.tv_item_text).setText(list.get(position).getName());
        return holder.convertView;
    }
}
