/*
 * Renders Equipment rows in a RecyclerView, choosing each row's icon and arrow visibility from the
 * item's dtid and showing its device name. Binding runs initViews and then setListeners for each
 * position. Taps are not handled here but forwarded to the IMachineList owner, which decides where
 * to navigate. The list passed in is the caller's own, so the caller changes it in place and then
 * calls notifyDataSetChanged.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;

import java.util.List;

public class MachineListAdapter extends LoadMoreRecycleAdapter<MachineListAdapter.MHolder> {
    private final Context CONTEXT;
    private final IMachineList IMACHINE_LIST;
    private List<Equipment> mDataList;

    /**
     * Stores the caller's list reference, so reads during binding see the owner's later changes
     * once the adapter is notified.
     */
    MachineListAdapter(Context context, IMachineList iMachineList, List<Equipment> dataList) {
        super(dataList, false);
        this.CONTEXT = context;
        this.IMACHINE_LIST = iMachineList;
        this.mDataList = dataList;
    }


    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_machine_list, parent, false);
        return new MHolder(rootView);
    }

    @Override
    public void onBindMViewHolder(MHolder holder, int position) {
        initViews(holder,position);
        setListeners(holder,position);
    }





    /**
     * Maps dtid to an icon. Values 1 and 100 get the gateway image and 2 and 101 the infrared host
     * image, both with the enter arrow shown. Value 3 gets the terminal image with the arrow
     * hidden, matching its non-clickable row. Any other dtid leaves the icon and arrow as the
     * holder already had them.
     */
    private void initViews(MHolder holder, int position) {
        Equipment equipment = mDataList.get(position);
        int type = equipment.getDtid();

        switch (type){
            case 1:
            case 100:
                holder.imv_machineIcon.setImageResource(R.drawable.gateway_mini);
                holder.imv_enter.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 101:
                holder.imv_machineIcon.setImageResource(R.drawable.intelligent_infrared_host);
                holder.imv_enter.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.imv_machineIcon.setImageResource(R.drawable.intelligent_terminal);
                holder.imv_enter.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        holder.tv_machineName.setText(equipment.getDevice_name());
    }

    /**
     * The dtid is read once at bind time and captured by the row listener, while the item itself
     * is re-read from mDataList at click time using the bound position.
     */
    private void setListeners(MHolder holder, final int position) {
        final int type = mDataList.get(position).getDtid();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 terminals have no management page, so tapping their row does nothing; the
                // edit area still works for them.
                if(type != 3){
                    IMACHINE_LIST.toMachineManage(mDataList.get(position));
                }
            }
        });
        holder.vg_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMACHINE_LIST.toMachineEdit(mDataList.get(position));
            }
        });
    }




    /**
     * Reports the item's dtid as its type to the base adapter, so 1 and 100 count as different
     * types even though they render alike.
     */
    @Override
    public int getItemType(int position) {
        return mDataList.get(position).getDtid();
    }

    class MHolder extends RecyclerView.ViewHolder{

        ViewGroup itemView;
        TextView tv_machineName;
        ImageView imv_machineIcon;
        ViewGroup vg_edit;
        ImageView imv_enter;

        MHolder(View itemView){
            super(itemView);
            this.itemView = (ViewGroup) itemView.findViewById(R.id.itemView);
            tv_machineName = (TextView) itemView.findViewById(R.id.tv_machineName);
            imv_machineIcon = (ImageView) itemView.findViewById(R.id.imv_machineIcon);
            vg_edit = (ViewGroup) itemView.findViewById(R.id.vg_edit);
            imv_enter = (ImageView) itemView.findViewById(R.id.imv_enter);
        }


    }
}
