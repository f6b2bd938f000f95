/*
 * Binds a list of bracelet records to rows of the item_smart_bracelet layout for an AdapterView.
 * setItem copies the given records into the adapter's own list and asks the view to redraw, and
 * getCount and getItem read that list. Each row has a modify icon that writes a debug log and a
 * delete icon that opens a confirmation dialog built from the adapter's context.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welmelor.app.R;
import com.welmelor.app.entity.SmartBraceletInfo;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SmartBraceletAdapter extends BaseAdapter {

    private static final String TAG = "SmartBraceletAdapter";

    private Context context;

    /**
     * Owned by the adapter and never null; setItem replaces its contents rather than the
     * reference, so the caller's list is not kept.
     */
    private List<SmartBraceletInfo> list = new ArrayList<>();

    public SmartBraceletAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument leaves the adapter empty, so setItem(null) gives a getCount() of 0.
     */
    public void setItem(List<SmartBraceletInfo> recordList) {
        list.clear();
        if (recordList != null) {
            list.addAll(recordList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_bracelet);
        holder.getTv(R.id.tv_smart_bracelet_name);
        ImageView iv_modify = holder.getIv(R.id.iv_smart_bracelet_modify);
        ImageView iv_delete = holder.getIv(R.id.iv_smart_bracelet_delete);
        // Listeners are reassigned on every bind, so a row built from a recycled view never keeps
        // another row's handler.
        iv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 修改手环");
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        return holder.convertView;
    }

    /**
     * The dialog has an empty message and a null confirm label; confirming closes it and logs,
     * leaving the list as it was.
     */
    private void showDeleteDialog() {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(context.getString(R.string.delete_smart_bracelet));
        dialog.setMessage("");
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                Log.d(TAG, "onConfirmClick: dialog");
            }
        });
        dialog.show();
    }
}
