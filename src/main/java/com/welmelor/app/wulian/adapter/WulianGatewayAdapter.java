package com.welmelor.app.wulian.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 已保存的网关列表（按网关 ID 显示）；列表由调用方原地修改后 notifyDataSetChanged
 */
public class WulianGatewayAdapter extends BaseAdapter {

    private final List<String> list;

    public WulianGatewayAdapter(List<String> list) {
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
        holder.getTv(R.id.tv_item_text).setText(list.get(position));
        return holder.convertView;
    }
}
