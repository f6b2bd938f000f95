/*
 * Supplies a fixed menu of 20 air conditioner command labels built from the position alone, with
 * no backing data. Position 0 is the close string and positions 1 to 15 are open-at-temperature
 * entries. Positions 16 and 17 show the sao_feng and feng_su strings, and positions 18 and 19 show
 * the literal A and B.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;

/**
 * 空调适配器
 */
public class SmartAirAdapter extends BaseAdapter {

    private Context context;

    public SmartAirAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed, and getView has a label for each position from 0 to 19.
        return 20;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_air);
        TextView tv_air = holder.getTv(R.id.tv_item_air);
        if (position == 0) {
            tv_air.setText(R.string.close);
        } else if (position > 0 && position < 16) {
            // The temperature is position plus 15, so positions 1 to 15 give 16 to 30; for
            // example, position 1 formats as 16.
            tv_air.setText(String.format(context.getString(R.string.string_smart_air_open_temp), (position + 15) + ""));
        } else if (position == 16) {
            tv_air.setText(R.string.sao_feng);
        } else if (position == 17) {
            tv_air.setText(R.string.feng_su);
        } else if (position == 18) {
            tv_air.setText("A");
        } else if (position == 19) {
            tv_air.setText("B");
        }
        return holder.convertView;
    }
}
