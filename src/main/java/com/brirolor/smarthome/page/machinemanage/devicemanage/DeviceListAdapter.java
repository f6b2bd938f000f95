/*
 * Shows a list of devices as rows, each with an icon, a name and an edit area. Each row's icon is
 * looked up from the device type. A tap on the edit area is passed to the owning page through
 * IDeviceListPage.editDevice, together with the device and its row position.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.util.ImageSrcUtil;

import java.util.List;

/**
 * The adapter reads rows straight from the list handed to its constructor. Changes made to that
 * list appear after a notify call.
 */
public class DeviceListAdapter extends LoadMoreRecycleAdapter<DeviceListAdapter.MHolder> {

    private final Context CONTEXT;
    private final List<Device> DEVICE_LIST;
    private final IDeviceListPage DEVICE_LIST_MANAGE;

    public DeviceListAdapter(Context context, IDeviceListPage deviceManageList, List<Device> dataList) {
        // The same list instance is given to the base class and kept in DEVICE_LIST, so both read
        // the same rows.
        super(dataList, false);
        CONTEXT = context;
        DEVICE_LIST = dataList;
        this.DEVICE_LIST_MANAGE = deviceManageList;
    }

    @Override
    public DeviceListAdapter.MHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_list_manage, parent, false);
        return new DeviceListAdapter.MHolder(view);
    }

    @Override
    public void onBindMViewHolder(MHolder holder, int position) {
        final Device device = DEVICE_LIST.get(position);
        int iconSrc = ImageSrcUtil.matchDeviceIconSrc(device.getDevType());
        // A result of 0 means no icon matched the type. The row then falls back to the layout's
        // original drawable, so a recycled view does not keep the previous device's icon.
        if (iconSrc != 0) {
            holder.imv_deviceIcon.setImageResource(iconSrc);
        } else {
            holder.imv_deviceIcon.setImageDrawable(holder.defaultIcon);
        }
        holder.tv_deviceName.setText(device.getName());
        // A new listener is set on every bind, so the device and position passed on are the ones
        // bound most recently.
        holder.vg_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DEVICE_LIST_MANAGE.editDevice(device, position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same view type, 1.
        return 1;
    }

    class MHolder extends RecyclerView.ViewHolder {
        ImageView imv_deviceIcon;
        Drawable defaultIcon;
        ViewGroup vg_edit;
        TextView tv_deviceName;

        MHolder(View itemView) {
            super(itemView);
            imv_deviceIcon = (ImageView) itemView.findViewById(R.id.imv_deviceIcon);
            // This is captured before any bind replaces the image, so it holds the drawable the
            // layout declared.
            defaultIcon = imv_deviceIcon.getDrawable();
            vg_edit = (ViewGroup) itemView.findViewById(R.id.vg_edit);
            tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
        }
    }
}
