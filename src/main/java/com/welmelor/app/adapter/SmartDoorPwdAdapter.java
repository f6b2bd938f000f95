/*
 * Lays out a fixed twelve-key keypad. Each item is simply its position, and getView maps the
 * position to a label, so click handlers can work from the position alone.
 */
package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;

/**
 * 智能门锁开锁的数字键盘，3 列 12 键：位置 0-8 为 1-9，9 为“清空”，10 为 0，11 为“确定”
 */
public class SmartDoorPwdAdapter extends BaseAdapter {

    /**
     * Twelve keys: nine digit positions plus the three special positions declared below.
     */
    private static final int KEY_COUNT = 12;
    private static final int KEY_CLEAR = 9;
    private static final int KEY_ZERO = 10;
    private static final int KEY_OK = 11;

    @Override
    public int getCount() {
        return KEY_COUNT;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, so no separate key data exists.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_num_key);
        // The three special positions are checked first, and every other position falls through to
        // the digit branch.
        if (position == KEY_CLEAR) {
            holder.getTv(R.id.tv_num_key).setText(R.string.key_clear);
        } else if (position == KEY_ZERO) {
            holder.getTv(R.id.tv_num_key).setText("0");
        } else if (position == KEY_OK) {
            holder.getTv(R.id.tv_num_key).setText(R.string.key_ok);
        } else {
            // Positions 0 to 8 show position plus one; for example, position 4 shows 5.
            holder.getTv(R.id.tv_num_key).setText(String.valueOf(position + 1));
        }
        return holder.convertView;
    }
}
