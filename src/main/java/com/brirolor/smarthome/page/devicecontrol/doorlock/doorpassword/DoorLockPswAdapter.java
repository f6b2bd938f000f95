/*
 * Binds each temporary door-lock password record to a list row showing the code, how many uses
 * remain, the time until which it stays valid and a colored status label. The adapter indexes the
 * very list instance the host passes in, so the host must change that list in place and then
 * notify the adapter. Delete taps remove nothing here; they pass the row position to the
 * IDoorPswManage callback, which owns confirmation and the network delete.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.util.TimeUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.brirolor.smarthome.enums.DoorPswStatus;

import java.util.Date;
import java.util.List;

public class DoorLockPswAdapter extends LoadMoreRecycleAdapter<DoorLockPswAdapter.MViewHolder> {

    private static final String TAG = "DoorLockPswAdapter";

    private final Context CONTEXT;
    private final IDoorPswManage DOOR_PSW_MANAGE;
    /**
     * Same object as the host's list, so rows always reflect the host's latest in-place changes.
     */
    private final List<SmartDoorTempPwd> DOOR_PSW_LIST;

    public DoorLockPswAdapter(Context context,
                              IDoorPswManage doorPswManage,
                              List<SmartDoorTempPwd> doorPswList) {
        super(doorPswList, false);
        CONTEXT = context;
        DOOR_PSW_MANAGE = doorPswManage;
        DOOR_PSW_LIST = doorPswList;
    }


    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_door_lock_psw, parent, false);
        return new MViewHolder(rootView);
    }

    @Override
    public void onBindMViewHolder(MViewHolder holder, final int position) {
        SmartDoorTempPwd smartDoorTempPwd = DOOR_PSW_LIST.get(position);
        String effectTime = smartDoorTempPwd.getEffectTime();
        // Status is a double and is matched by exact equality against each DoorPswStatus key.
        double status = smartDoorTempPwd.getState();

        holder.tv_psw.setText(smartDoorTempPwd.getTempPWD());
        holder.tv_useCount.setText("可用" + smartDoorTempPwd.getEffectiveNum() + "次");
        // The validity text is the start time plus the duration in hours; see calculaTime.
        holder.tv_usableData.setText(calculaTime(effectTime, smartDoorTempPwd.getEffectiveTime()));

        // Reset to visible before the status checks because holders are recycled; without it, a
        // row reused after showing an in-effect password would keep its delete button hidden.
        holder.vg_delete.setVisibility(View.VISIBLE);
        if(status == DoorPswStatus.toBeEffective.getKey()){
            holder.tv_status.setText(DoorPswStatus.toBeEffective.getName());
            holder.tv_status.setTextColor(CONTEXT.getResources().getColor(R.color.themeColor));
        }else if(status == DoorPswStatus.effectOf.getKey()){
            holder.tv_status.setText(DoorPswStatus.effectOf.getName());
            holder.tv_status.setTextColor(Color.parseColor("#585866"));
            holder.vg_delete.setVisibility(View.GONE);
        }else if(status == DoorPswStatus.hasFailure.getKey()){
            holder.tv_status.setText(DoorPswStatus.hasFailure.getName());
            holder.tv_status.setTextColor(Color.parseColor("#969899"));
        }else if(status == DoorPswStatus.error.getKey()){
            holder.tv_status.setText(DoorPswStatus.error.getName());
            holder.tv_status.setTextColor(Color.parseColor("#969899"));
        }

        holder.vg_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CONTEXT, "分享，开发中", Toast.LENGTH_SHORT).show();
            }
        });

        holder.vg_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time goes to the host, which uses it to index the
                // shared list.
                DOOR_PSW_MANAGE.deleteDoorPsw(position);
            }
        });

    }

    /**
     * Builds the "valid before" text from start + effectiveTime hours in milliseconds. Example: a
     * start parsed to T with effectiveTime 1.5 gives T + 1.5 × 3,600,000 = T + 5,400,000 ms. If
     * TimeUtil returns null for the start string, the string is logged and a format-error message
     * is shown instead.
     */
    private String calculaTime(String effectTime, double effectiveTime) {
        Date effectDate = TimeUtil.stringToyyyy_MM_dd_HH_mm(effectTime);
        String result;
        if(effectDate == null){
            LogUtil.e(TAG, "calculaTime: "+effectTime );
            result="时间格式错误";
        }else {
            // The double product is computed before the cast to long, so fractional hours keep
            // their minutes.
            long endTime = (long) (effectDate.getTime() + effectiveTime * 60 * 60 * 1000);
            result = TimeUtil.dateToyyyy_MM_dd_HH_mm(new Date(endTime)) + " 前有效";
        }
        return result;
    }


    @Override
    public int getItemType(int position) {
        // Every row uses the same item type, so one holder layout serves the whole list.
        return 1;
    }

    /**
     * Looks up the row's views once per inflation so binding reuses them without repeated
     * findViewById calls.
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        TextView tv_psw;
        TextView tv_useCount;
        TextView tv_usableData;
        TextView tv_status;

        ViewGroup vg_share;
        ViewGroup vg_delete;

        MViewHolder(View itemView) {
            super(itemView);
            tv_psw = itemView.findViewById(R.id.tv_psw);
            tv_useCount = itemView.findViewById(R.id.tv_useCount);
            tv_usableData = itemView.findViewById(R.id.tv_usableData);
            tv_status = itemView.findViewById(R.id.tv_status);
            vg_share = itemView.findViewById(R.id.vg_share);
            vg_delete = itemView.findViewById(R.id.vg_delete);
        }
    }
}
