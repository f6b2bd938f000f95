/*
 * Renders each ControlDevice as a row whose layout and controls depend on its numeric type: an
 * on/off switch, a 0–100 seek bar, an alarm label, a tap-to-open detail row, or a plain
 * icon-and-name row. getItemType classifies the type, createMViewHolder inflates the matching
 * layout and holder subclass, and onBindMViewHolder fills the views before attaching listeners.
 * User actions go to IDeviceControl with the bound position; the adapter never writes device state
 * itself. The caller owns the device list, and the adapter reads rows from that list by position.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.ImageSrcUtil;

import java.util.List;

public class DeviceControlPageAdapter extends LoadMoreRecycleAdapter<DeviceControlPageAdapter.MHolder> {

    /**
     * View-type codes that getItemType returns and createMViewHolder switches on; each one picks a
     * layout and holder subclass, and FUNCTION and DETAIL share a layout.
     */
    private static final int ITEM_TYPE_UNKNOWN = 1;
    private static final int ITEM_TYPE_OPEN_AND_CLOSE = 2;
    private static final int ITEM_TYPE_FUNCTION = 3;
    private static final int ITEM_TYPE_PERCENT = 4;
    private static final int ITEM_TYPE_DETAIL = 5;
    private static final int ITEM_TYPE_ALARM = 6;

    private final Context CONTEXT;
    /**
     * Held by reference and indexed directly by position, so the owner must change this list in
     * place and then notify the adapter.
     */
    private final List<ControlDevice> DEVICE_LIST;
    /**
     * Receives detail-open and control requests, always with the adapter position captured at bind
     * time.
     */
    private final IDeviceControl DEVICE_CONTROL;

    private static final String TAG = "DeviceControlAdapter";


    public DeviceControlPageAdapter(Context CONTEXT, IDeviceControl DEVICE_CONTROL, List<ControlDevice> DEVICE_LIST) {
        super(DEVICE_LIST, false);
        this.CONTEXT = CONTEXT;
        this.DEVICE_LIST = DEVICE_LIST;
        this.DEVICE_CONTROL = DEVICE_CONTROL;
    }

    @Override
    public int getItemType(int position) {
        int devType = DEVICE_LIST.get(position).getType();

        if (DeviceTypeUtil.isOpenAndCloseDevice(devType)){
            return ITEM_TYPE_OPEN_AND_CLOSE;
        }
        if (DeviceTypeUtil.isAlarmDevice(devType) || devType == 104){
            return ITEM_TYPE_ALARM;
        }
        if (DeviceTypeUtil.isPercentDevice(devType)){
            return ITEM_TYPE_PERCENT;
        }
        if (isDetailType(devType)){
            return ITEM_TYPE_DETAIL;
        }
        if (isFunctionType(devType)) {
            return ITEM_TYPE_FUNCTION;
        }
        return ITEM_TYPE_UNKNOWN;
    }

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        MHolder mHolder = null;

        View view;
        switch (viewType) {
            case ITEM_TYPE_UNKNOWN:
                view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_list_control_unkown, parent, false);
                mHolder = new MHolder(view);
                break;
            case ITEM_TYPE_OPEN_AND_CLOSE:
                view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_list_control_open_and_close, parent, false);
                mHolder = new OpenAndCloseHolder(view);
                break;
            case ITEM_TYPE_FUNCTION:
            case ITEM_TYPE_DETAIL:
                view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_list_control_detail, parent, false);
                mHolder = new MHolder(view);
                break;
            case ITEM_TYPE_PERCENT:
                view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_list_control_percent, parent, false);
                mHolder = new PercentHolder(view);
                break;
            case ITEM_TYPE_ALARM:
                view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_list_control_alarm, parent, false);
                mHolder = new AlarmHolder(view);
                break;
        }

        return mHolder;
    }

    @Override
    public void onBindMViewHolder(MHolder holder, int position) {
        ControlDevice device = DEVICE_LIST.get(position);

        // Views are filled before listeners are attached, so the state setters run while the
        // previous listeners are cleared.
        initViews(holder, device);

        initListeners(holder, device, position);
    }

    private void initViews(MHolder holder, ControlDevice device) {
        int devType = device.getType();
        int status = device.getSwitchState();


        // A result of 0 means no icon is mapped, and the icon view is removed from the layout
        // instead of being left empty.
        int iconSrc = ImageSrcUtil.matchDeviceIconSrc(device.getType());

        if (iconSrc != 0) {
            holder.imv_deviceIcon.setVisibility(View.VISIBLE);
            holder.imv_deviceIcon.setImageResource(iconSrc);
        } else {
            holder.imv_deviceIcon.setVisibility(View.GONE);
        }


        holder.tv_deviceName.setText(device.getName());

        // The casts rely on createMViewHolder having built the matching holder subclass for this
        // row's view type; unknown, function and detail rows get only the icon and name.
        if (DeviceTypeUtil.isAlarmDevice(devType) || devType == 104) {
            initAlarmDevices((AlarmHolder) holder, status);
        }else if (DeviceTypeUtil.isPercentDevice(devType)) {
            initPercentDevices((PercentHolder) holder, status);
        } else if (DeviceTypeUtil.isOpenAndCloseDevice(devType)) {
            initOpenAndCloseDevices((OpenAndCloseHolder) holder, status);
        }

    }

    private void initListeners(MHolder holder, ControlDevice device, int position) {
        int devType = device.getType();

        // Alarm and unknown rows get no listener; function and detail rows open the detail control
        // when the whole row is tapped.
        if (DeviceTypeUtil.isPercentDevice(devType)) {
            initPercentListener((PercentHolder) holder, device, position);
        } else if (DeviceTypeUtil.isOpenAndCloseDevice(devType)) {
            initOpenAndCloseListener((OpenAndCloseHolder) holder, device, position);
        } else if (isFunctionType(devType) || isDetailType(devType)) {
            initDetailListener(holder, device, position);
        }
    }

    /**
     * Base holder with the icon and name that initViews fills for every row; subclasses add the
     * type-specific widgets.
     */
    class MHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView imv_deviceIcon;
        TextView tv_deviceName;

        MHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            imv_deviceIcon = (ImageView) itemView.findViewById(R.id.imv_deviceIcon);
            tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
        }
    }

    private class PercentHolder extends MHolder {

        SeekBar seekBar_percent;
        TextView tv_progress;

        PercentHolder(View itemView) {
            super(itemView);

            seekBar_percent = (SeekBar) itemView.findViewById(R.id.seekBar_percent);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
        }
    }

    private class OpenAndCloseHolder extends MHolder {

        Switch switch_status;

        OpenAndCloseHolder(View itemView) {
            super(itemView);

            switch_status = (Switch) itemView.findViewById(R.id.switch_status);
        }
    }

    private class FunctionHolder extends MHolder {

        ViewGroup vg_function;
        TextView tv_function;

        FunctionHolder(View itemView) {
            super(itemView);

            vg_function = (ViewGroup) itemView.findViewById(R.id.vg_function);
            tv_function = (TextView) itemView.findViewById(R.id.tv_function);
        }
    }

    private class AlarmHolder extends MHolder {

        TextView tv_alarm;

        AlarmHolder(View itemView) {
            super(itemView);

            tv_alarm = (TextView) itemView.findViewById(R.id.tv_alarm);
        }
    }

    private void initAlarmDevices(AlarmHolder holder, int status) {
        // A state of 0 shows the disarmed label, any positive state shows the armed label in the
        // theme colour, and a negative state shows the unknown label; both non-armed cases use the
        // same fixed colour.
        if (status == 0) {
            holder.tv_alarm.setText("撤防");
            holder.tv_alarm.setTextColor(Color.parseColor("#969899"));
        } else if (status > 0) {
            holder.tv_alarm.setText("布防");
            holder.tv_alarm.setTextColor(CONTEXT.getResources().getColor(R.color.themeColor));
        } else {
            holder.tv_alarm.setText("未知");
            holder.tv_alarm.setTextColor(Color.parseColor("#969899"));
        }
    }

    private void initPercentDevices(PercentHolder holder, int status) {
        // Negative states are clamped to 0, so both the bar and the label read 0 instead of a
        // negative number.
        if (status < 0) {
            status = 0;
        }
        // The listener is cleared first so that the bind-time setProgress does not reach a
        // listener left by this holder's previous row.
        holder.seekBar_percent.setOnSeekBarChangeListener(null);
        holder.tv_progress.setText(String.valueOf(status));
        holder.seekBar_percent.setMax(100);
        holder.seekBar_percent.setProgress(status);
    }

    private void initOpenAndCloseDevices(OpenAndCloseHolder holder, int status) {
        // Without clearing, setChecked on a recycled row would fire the old onCheckedChanged and
        // send a command for the position that row showed before.
        holder.switch_status.setOnCheckedChangeListener(null);
        holder.switch_status.setChecked(status > 0);
    }

    private void initDetailListener(MHolder holder, ControlDevice device, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DEVICE_CONTROL.toDetailControl(position);
            }
        });
    }

    private void initPercentListener(final PercentHolder holder, final ControlDevice device, final int position) {
        holder.seekBar_percent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for drags and for programmatic setProgress alike, which keeps the label in
                // step with the bar.
                holder.tv_progress.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //松开手后，进度回归
                LogUtil.d(TAG, "onStopTrackingTouch: ");
                // Snaps to the nearest multiple of 20, and a remainder of exactly 10 rounds down:
                // 53 has remainder 13 and becomes 60, 47 becomes 40, and 50 becomes 40. Only the
                // snapped value is sent.
                int progress = seekBar.getProgress();
                if (progress % 20 > 10) {
                    progress = progress + (20 - (progress % 20));
                } else {
                    progress = progress - (progress % 20);
                }
                seekBar.setProgress(progress);
                holder.tv_progress.setText(String.valueOf(progress));

                DEVICE_CONTROL.controlDevice(position, progress);
            }
        });
    }

    private void initOpenAndCloseListener(final OpenAndCloseHolder holder, final ControlDevice device, final int position) {
        holder.switch_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A command goes out only when the toggle disagrees with the stored state. States
                // 1 and 100 both count as already on, and any non-zero state counts as not off.
                // The state is not changed here; the fragment stores it on success or rebinds the
                // row on failure.
                if (isChecked && device.getSwitchState() != 1 && device.getSwitchState() != 100) {
                    DEVICE_CONTROL.controlDevice(position, 1);
                } else if (!isChecked && device.getSwitchState() != 0) {
                    DEVICE_CONTROL.controlDevice(position, 0);
                }

            }
        });
    }

    private boolean isFunctionType(int devType) {
        // Type 25 rows use the detail layout and the same tap-to-detail listener as detail rows.
        return devType == 25;
    }

    private boolean isDetailType(int devType) {
        // Infrared and door-lock types open the detail control instead of showing an inline
        // widget.
        return DeviceTypeUtil.isInfraredDevice(devType) || DeviceTypeUtil.isDoorLockDevice(devType);
    }

}
