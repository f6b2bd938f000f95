package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 门禁设备列表（按设备名称显示），用于选择要获取动态密码的门
 */
public class DoorAdapter extends BaseAdapter {

    private List<EquipmentDoor> list;

    public void setData(List<EquipmentDoor> list) {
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
        holder.getTv(R.id.tv_item_text).setText(list.get(position).getEquipmentName());
        return holder.convertView;
    }
}
