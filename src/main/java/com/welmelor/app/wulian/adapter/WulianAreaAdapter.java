/*
 * Shows a grid of area (room) choices, each cell with the area's name and one of its two icons.
 * The icon and the text colour both follow the area's selected flag. The adapter keeps a reference
 * to the caller's list rather than a copy, so flags changed on the WulianArea objects show once
 * the grid is redrawn.
 */
package com.welmelor.app.wulian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.app.wulian.entity.WulianArea;

import java.util.List;

/**
 * 区域图标网格：选中的一项显示选中图标
 */
public class WulianAreaAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<WulianArea> list;

    public WulianAreaAdapter(Context context, List<WulianArea> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the areas
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_wulian_area);
        WulianArea area = list.get(position);
        // Icon and text colour are chosen from the same flag, so a cell shows either the selected
        // look throughout or the normal look throughout.
        holder.getIv(R.id.iv_area_icon).setImageResource(area.isSelected() ? area.getSelectedIcon() : area.getNormalIcon());
        holder.getTv(R.id.tv_area_name).setText(area.getName());
        holder.getTv(R.id.tv_area_name).setTextColor(mContext.getResources().getColor(area.isSelected()
                ? R.color.themeColor : R.color.text_dark));
        return holder.convertView;
    }
}
