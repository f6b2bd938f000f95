/*
 * Fixed grid of twelve numbered key cells with no data list behind it; each cell's label and item
 * value come straight from its position.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * The numbered keys of a custom infrared remote: twelve keys labelled 1 to 12. Position p is the
 * set's first number key plus p.
 */
public class SmartCustomAdapter extends BaseAdapter {
    private static final int KEY_COUNT = 12;
    private Context context;

    public SmartCustomAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is constant, so the grid always has twelve cells.
        return KEY_COUNT;
    }

    @Override
    public Object getItem(int position) {
        // The item is the 1-based key number: position 0 gives 1, position 11 gives 12.
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled cells keep their layout; only the label text is reset below.
            convertView = View.inflate(context, R.layout.smart_custom_item, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.txtCustomKey);
        tv.setText(String.valueOf(position + 1));
        return convertView;
    }
}
