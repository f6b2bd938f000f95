/*
 * Lists smart home equipment in one of two modes that are set together with the data. In smart
 * mode each row shows a gateway icon, a modify button and a divider line; otherwise it shows an
 * infrared icon and hides the other two. Modify puts the Equipment into a Bundle as a Serializable
 * and opens SmartHomeModifyActivity through ActivityUtils. Delete, once confirmed, posts a
 * DELETE_SMART_HOME event that carries the row position, so an EventBus subscriber carries out the
 * removal.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.global.bean.Equipment;
import com.welmelor.app.R;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.smarthome.activity.SmartHomeModifyActivity;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.app.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SmartHomeAdapter extends BaseAdapter {

    /**
     * Applies to every row at once and changes only in setData, so the mode and the list are
     * always replaced together.
     */
    private boolean isSmart;
    private Context context;
    private List<Equipment> mList;

    public SmartHomeAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    /**
     * The elements are copied into the adapter's own list, and a null list empties it:
     * setData(false, null) gives a getCount of 0 in infrared mode.
     */
    public void setData(boolean isSmart, List<Equipment> list) {
        this.isSmart = isSmart;
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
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
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_home);
        ImageView ic_icon = holder.getIv(R.id.iv_smart_home_icon);
        ImageView ic_modify = holder.getIv(R.id.iv_smart_home_modify);
        ImageView ic_delete = holder.getIv(R.id.iv_smart_home_delete);
        TextView tv_name = holder.getTv(R.id.tv_smart_home_name);
        View v_line = holder.getView(R.id.v_smart_home_line);
        // The hidden views use GONE rather than INVISIBLE, so the modify button and line take no
        // space in infrared rows.
        ic_icon.setImageResource(isSmart ? R.drawable.ic_smart_gateway : R.drawable.ic_smart_infrared);
        ic_modify.setVisibility(isSmart ? View.VISIBLE : View.GONE);
        v_line.setVisibility(isSmart ? View.VISIBLE : View.GONE);
        final Equipment equipment = mList.get(position);
        tv_name.setText(equipment.getDevice_name());
        ic_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("onClick: modify");
                Bundle data = new Bundle();
                data.putSerializable("equipment", equipment);
                ActivityUtils.to(context, SmartHomeModifyActivity.class, data);
            }
        });
        ic_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("onClick: delete");
                showDeleteDialog(position);
            }
        });
        return holder.convertView;
    }

    //删除智能网关
    private void showDeleteDialog(final int position) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(context.getString(R.string.delete_smart_gateway));
        // The event carries the position as it was when the row was bound; the adapter does not
        // change its own list here.
        dialog.setConfirmClickListener("", new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                EventBus.getDefault().post(new SmartEvent(SmartEventConstants.DELETE_SMART_HOME, position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
