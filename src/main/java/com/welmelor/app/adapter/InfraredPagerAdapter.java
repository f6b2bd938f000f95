/*
 * Pages one card per Equipment from view_family_infrared, showing the device name. Tapping the
 * "add001" card starts WifiConnectionActivity with wifi_type 1. Any other card builds an Infrared
 * for CtrlInfraredActivity: if SmartConfigs.mIRHostManager lists the device number locally, its
 * found Infrared is marked LAN; otherwise a new one is filled from the equipment's number, IP and
 * name and marked non-LAN.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.global.bean.Equipment;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.CtrlInfraredActivity;
import com.welmelor.app.smarthome.activity.WifiConnectionActivity;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.utils.ActivityUtils;

import java.util.List;

public class InfraredPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Kept as the reference given to the constructor; getCount reads its size on every call.
     */
    private List<Equipment> mEquipments;

    public InfraredPagerAdapter(Context context, List<Equipment> equipments) {
        this.mContext = context;
        this.mEquipments = equipments;
    }

    @Override
    public int getCount() {
        return mEquipments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key is its root view, matching what instantiateItem returns.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without a parent and attached to the container by hand at the end.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_family_infrared, null);

        ViewHolder holder = new ViewHolder();
        holder.tv_family_vp = (TextView) convertView.findViewById(R.id.tv_family_vp);
        holder.tv_family_vp.setText(mEquipments.get(position).getDevice_name());
        holder.rl_family_red = (RelativeLayout) convertView.findViewById(R.id.rl_family_red);
        holder.rl_family_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ("add001".equals(mEquipments.get(position).getId())) {
                    Intent intent = new Intent(mContext, WifiConnectionActivity.class);
                    // This branch uses a plain Intent with an int extra instead of ActivityUtils
                    // and a bundle.
                    intent.putExtra("wifi_type", 1);
                    mContext.startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    // The lookup by device number runs twice, once to test membership and once to
                    // fetch the Infrared.
                    if (SmartConfigs.mIRHostManager.isInLocList(mEquipments.get(position).getDevice_num())) {
                        Infrared infrared = SmartConfigs.mIRHostManager.findInfrared(mEquipments.get(position).getDevice_num());
                        // The Infrared returned by the manager has its LAN flag set to true before
                        // it goes into the bundle.
                        infrared.setLan(true);
                        bundle.putSerializable("infrared", infrared);

                    } else {
                        // With no local match, the gateway fields are copied from the equipment
                        // and the LAN flag is false.
                        Infrared infrared = new Infrared();
                        infrared.setGatewayID(mEquipments.get(position).getDevice_num());
                        infrared.setGatewayIP(mEquipments.get(position).getEquipmentIP());
                        infrared.setGatewayName(mEquipments.get(position).getDevice_name());
                        infrared.setLan(false);
                        bundle.putSerializable("infrared", infrared);
                    }
                    // Both branches open the same screen, passing the Infrared under "infrared".
                    ActivityUtils.to(mContext, CtrlInfraredActivity.class, bundle);
                }
            }
        });

        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not cached; a destroyed page is only detached.
        container.removeView((View) object);
    }

    class ViewHolder {
        public TextView tv_family_vp;
        public ImageView img;
        public RelativeLayout rl_family_red;
    }
}
