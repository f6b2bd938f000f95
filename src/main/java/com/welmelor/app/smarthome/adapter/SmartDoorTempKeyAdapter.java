/*
 * Shows temporary door passwords with their password, start date, effective time, use count and
 * state. A delete icon appears for keys whose state is 1. setData copies the caller's list and
 * redraws. Tapping delete posts a DELETE_SMART_DOOR_TEMP_KEY SmartEvent with the row position on
 * the default EventBus, so the key is identified only by its place in the list. getTempKeyState
 * turns the numeric state into a display string.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.welmelor.app.R;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmartDoorTempKeyAdapter extends BaseAdapter {
    private List<SmartDoorTempPwd> mList = new ArrayList<>();
    private Context context;

    public SmartDoorTempKeyAdapter(Context context) {
        this.context = context;
    }


    /**
     * setData(null) empties the rows.
     */
    public void setData(List<SmartDoorTempPwd> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mList is set once at construction and is only cleared and refilled, so the null branch
        // is never taken.
        return mList == null ? 0 : mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SmartDoorTempPwd msg = mList.get(position);

        CommonViewHolder holder = CommonViewHolder.createCVH(convertView,
                parent, R.layout.item_smart_door_temp_key);
        TextView tv_pwd = holder.getTv(R.id.tv_temp_key_pwd);
        TextView tv_date = holder.getTv(R.id.tv_temp_key_date);
        TextView tv_time = holder.getTv(R.id.tv_temp_key_time);
        TextView tv_count = holder.getTv(R.id.tv_temp_key_count);
        TextView tv_state = holder.getTv(R.id.tv_temp_key_state);
        ImageView iv_delete = holder.getIv(R.id.iv_temp_key_delete);
        if (msg == null) {
            return holder.convertView;
        }
        String pwd = msg.getTempPWD();
        String date = msg.getEffectTime();
        // Dividing by 60.0 always gives a decimal string: 90 becomes "1.5" and 60 becomes "1.0".
        String time = "" + msg.getEffectiveTime() / 60.0;
        String count = "" + msg.getEffectiveNum();
        double s = msg.getState();
        String state = getTempKeyState(context, s);
        tv_pwd.setText(Utils.getStringFormat(context, R.string.string_pwd, pwd));
        tv_date.setText(Utils.getStringFormat(context, R.string.string_effective_date, date));
        tv_time.setText(Utils.getStringFormat(context, R.string.string_effective_time, time));
        tv_count.setText(Utils.getStringFormat(context, R.string.string_effective_count, count));
        tv_state.setText(Utils.getStringFormat(context, R.string.string_effective_state, state));
        // The delete icon is shown only for state 1, the same value that getTempKeyState maps to
        // to_be_effective.
        if (1 == s) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
        // The listener posts the position captured at bind time, and rebinding a recycled row
        // replaces it with the new row's position.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SmartEvent(SmartEventConstants.DELETE_SMART_DOOR_TEMP_KEY, position));
            }
        });
        return holder.convertView;
    }

    /**
     * Compares the state with 1 through 4 and returns the matching string. Any other value,
     * including a fractional one such as 1.5, gives an empty string.
     */
    public String getTempKeyState(Context context, double s) {
        String retId = "";
        if (1 == s) {
            retId = context.getString(R.string.to_be_effective);
        } else if (2 == s) {
            retId = context.getString(R.string.effecting);
        } else if (3 == s) {
            retId = context.getString(R.string.is_not_effective);
        } else if (4 == s) {
            retId = context.getString(R.string.error);
        }
        return retId;
    }
}
