/*
 * Shows controllable devices as rows with a type-specific icon, the device name and an on/off
 * switch image. A tap on the switch does not change anything itself. It posts a
 * CONTROL_HOST_DEVICE SmartEvent on the default EventBus carrying the row position and the
 * requested state, leaving the device command to whatever subscribes to that event. Rows come from
 * CommonViewHolder.createCVH, and because rows are recycled, every bind resets the icon, the
 * switch visibility and the click listener.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.global.util.ToastUtils;
import com.brirolor.smarthome.bean.ControlDevice;
import com.welmelor.app.R;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmartDeviceAdapter extends BaseAdapter {

    private Context mContext;
    private List<ControlDevice> mLists;

    /**
     * @param context 上下文
     * @param list    集合
     */
    public SmartDeviceAdapter(Context context, List<ControlDevice> list) {
        mContext = context;
        mLists = list;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        // createCVH takes the recycled view and the parent and returns a holder whose convertView
        // is the row that getView returns.
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, viewGroup, R.layout.control_dev_item);
        ImageView iv_device = holder.getIv(R.id.imgControlDevImg);
        ImageView iv_switch = holder.getIv(R.id.imgControlSwitch);
        TextView tv_name = holder.getTv(R.id.txtControlDevName);


        // The event carries the position i, not the device, so the device is identified only by
        // its place in this list when the tap happens.
        final ControlDevice controlDevice = mLists.get(i);
        // A null entry clears the recycled row's name, icon and switch before returning it.
        if (controlDevice == null) {
            tv_name.setText("");
            iv_device.setImageDrawable(null);
            iv_switch.setOnClickListener(null);
            iv_switch.setVisibility(View.INVISIBLE);
            return holder.convertView;
        }
        tv_name.setText(controlDevice.getName());


        //switch 1-打开,0-关闭,其他-不在线

        final int type = controlDevice.getType();
        final int finalDeviceStatus = controlDevice.getSwitchState();
        final boolean isOn = finalDeviceStatus == 1;
        // Only state 1 counts as on; state 0 and any other state both show the off image.
        iv_switch.setImageResource(isOn ? R.drawable.on_btn : R.drawable.off_btn);
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The posted value is the opposite of the state captured at bind time: state 1
                // sends 0 and state 0 sends 1. Any other state is treated as offline and only
                // shows a toast. Because the state is captured, the next tap sends the right value
                // only after the list is updated and the row is rebound.
                if (finalDeviceStatus == 1) {
                    Log.d("hehe", "onClick: " + i);
                    EventBus.getDefault().post(new SmartEvent(SmartEventConstants.CONTROL_HOST_DEVICE, i, 0));

                } else if (finalDeviceStatus == 0) {
                    EventBus.getDefault().post(new SmartEvent(SmartEventConstants.CONTROL_HOST_DEVICE, i, 1));
                } else {
                    ToastUtils.showShort(mContext, R.string.gai_she_bei_bu_zai_xian);
                }
            }
        });


        // The type picks both the icon and whether the switch is shown. Types 7 and 10 hide the
        // switch and choose the on or off icon from getCoreParamvalue() being greater than 0, not
        // from the switch state; a value of 0 shows the off icon. Types 18 and 40 to 45 show a
        // fixed icon with no switch.
        switch (type) {
            case 6:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.dian_deng_on : R.drawable.dian_deng_off);
                break;

            case 7:
                iv_switch.setVisibility(View.INVISIBLE);
                if (controlDevice.getCoreParamvalue() > 0) {
                    iv_device.setImageResource(R.drawable.dian_deng_on);
                } else {
                    iv_device.setImageResource(R.drawable.dian_deng_off);
                }
                break;

            case 8:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.kong_tiao_on : R.drawable.kong_tiao_off);
                break;

            case 9:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.cha_zuo_on : R.drawable.cha_zuo_off);
                break;

            case 10:
                iv_switch.setVisibility(View.INVISIBLE);
                if (controlDevice.getCoreParamvalue() > 0) {
                    iv_device.setImageResource(R.drawable.chuan_lian_on);
                } else {
                    iv_device.setImageResource(R.drawable.chuan_lian_off);
                }
                break;

            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.custom_on_small_icon : R.drawable.custom_off_small_icon);
                break;

            case 18:
                iv_switch.setVisibility(View.INVISIBLE);
                iv_device.setImageResource(R.drawable.ic_smart_door);
                break;

            case 21:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.dian_deng_on : R.drawable.dian_deng_off);
                break;

            case 22:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.led_on : R.drawable.led_off);
                break;

            case 29:
            case 30:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.custom_on_small_icon : R.drawable.custom_off_small_icon);
                break;

            case 32:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.dian_deng_on : R.drawable.dian_deng_off);
                break;

            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
                iv_switch.setVisibility(View.INVISIBLE);
                iv_device.setImageResource(R.drawable.ic_smart_infrared);
                break;
            // Unknown types get the custom on icon and no switch, whatever their state.
            default:
                iv_switch.setVisibility(View.INVISIBLE);
                iv_device.setImageResource(R.drawable.custom_on_small_icon);
                break;
        }

        return holder.convertView;
    }
}
