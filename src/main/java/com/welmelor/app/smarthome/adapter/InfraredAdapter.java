/*
 * Fills a list with one row per Infrared gateway, showing its name, IP and ID after
 * resource-string labels. getView reuses rows through a ViewHolder kept in the row's tag. It then
 * shows either an upgrade button or an added/not-added label, depending on the first 12 characters
 * of the gateway ID. The added state is read from SmartConfigs.mIRHostManager at bind time, so a
 * row reflects that manager only when it is redrawn.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.until.SmartConfigs;

import java.util.List;

public class InfraredAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Infrared> mLists;
    /**
     * getView compares this value with the first 12 characters of each gateway ID; a match puts
     * the upgrade button on the row.
     */
    private String devCode = "111111111111";

    public InfraredAdapter(Context context, List<Infrared> lists) {
        mContext = context;
        mLists = lists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter instead of throwing.
        return mLists != null ? mLists.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Only a new row is inflated, and its holder is stored as the tag so recycled rows
            // skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.infrared_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Infrared infrared = mLists.get(position);
        holder.txtInfraredName.setText(mContext.getResources().getString(R.string.host_name) + infrared.getGatewayName());
        holder.txtInfraredIP.setText(mContext.getResources().getString(R.string.host_ip) + infrared.getGatewayIP());
        holder.txtInfraredID.setText(mContext.getResources().getString(R.string.host_id) + infrared.getGatewayID());
        // substring(0, 12) needs a gateway ID of at least 12 characters.
        String devId = infrared.getGatewayID().substring(0, 12);
        // Exactly one of the two views is visible: a matching prefix shows btnUpgrade, and any
        // other prefix shows txtIsAdd.
        if (devCode.equals(devId)) {
            holder.txtIsAdd.setVisibility(View.GONE);
            holder.btnUpgrade.setVisibility(View.VISIBLE);
        } else {
            holder.txtIsAdd.setVisibility(View.VISIBLE);
            holder.btnUpgrade.setVisibility(View.GONE);
        }

        // The text is set even while txtIsAdd is hidden, so it is already right if this recycled
        // row later shows a gateway with a non-matching prefix.
        if (SmartConfigs.mIRHostManager.isInWEBList(infrared)) {
            holder.txtIsAdd.setText(mContext.getResources().getString(R.string.yi_tian_jia));
        } else {
            holder.txtIsAdd.setText(mContext.getResources().getString(R.string.wei_tian_jia));
        }

        return convertView;
    }

    class ViewHolder {
        TextView txtInfraredName;
        TextView txtInfraredIP;
        TextView txtInfraredID;
        TextView txtIsAdd;
        Button btnUpgrade;

        /**
         * Each child view is looked up once per inflated row.
         */
        public ViewHolder(View v) {
            txtInfraredName = (TextView) v.findViewById(R.id.txtInfraredName);
            txtInfraredIP = (TextView) v.findViewById(R.id.txtInfraredIP);
            txtInfraredID = (TextView) v.findViewById(R.id.txtInfraredID);
            txtIsAdd = (TextView) v.findViewById(R.id.txtIsAdd);
            btnUpgrade = (Button) v.findViewById(R.id.btnUpgrade);
        }
    }
}
