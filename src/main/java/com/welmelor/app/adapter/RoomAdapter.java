package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.entity.RoomInfo;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 绑定房间时当前一级的节点列表（小区、楼栋、单元或房间）
 */
public class RoomAdapter extends BaseAdapter {

    private List<RoomInfo> list;

    public void setData(List<RoomInfo> list) {
        this.list = list;
        notifyDataSetChanged();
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
