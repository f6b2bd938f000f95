/*
 * Shows one row per device from a list it keeps by reference, so the owning screen edits that list
 * and calls notifyDataSetChanged to refresh. Each row's ViewHolder caches the name text and both
 * buttons. Every getView rebinds the buttons to the current row's device, so a recycled row never
 * acts on the device it showed before. Edit and delete pass that device to PeripheralAddActivity's
 * static dialog helpers.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.PeripheralAddActivity;
import com.welmelor.app.smarthome.entity.DevInfo;

import java.util.List;

/**
 * Peripheral devices registered on the infrared gateway, one row each with edit and delete
 * buttons that open the screen's dialogs through its static helpers. The list is the screen's own.
 */
public class PeripheralAdapter extends BaseAdapter {
    private Context context;
    private List<DevInfo> mDevInfos;

    public PeripheralAdapter(Context context, List<DevInfo> devInfos) {
        this.context = context;
        this.mDevInfos = devInfos;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return mDevInfos == null ? 0 : mDevInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use of a row: inflate it and store its holder as the tag, so later recycles skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.peripheral_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so both click listeners capture this row's device.
        final DevInfo info = mDevInfos.get(position);
        holder.txtDevName.setText(info.getDevName());
        // setOnClickListener replaces the listener a recycled row had, so only the latest device
        // is acted on.
        holder.btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeripheralAddActivity._showModifyDialog(info);
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeripheralAddActivity._showDeleteDialog(info);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView txtDevName;
        private Button btnModify;
        private Button btnDelete;

        public ViewHolder(View item) {
            txtDevName = (TextView) item.findViewById(R.id.txtDevName);
            btnModify = (Button) item.findViewById(R.id.btnModify);
            btnDelete = (Button) item.findViewById(R.id.btnDelete);
        }
    }
}
