/*
 * Pages one card per Equipment, showing its device name. Tapping a card whose id is "add001" opens
 * EqAddModifyActivity with a null equipment; any other card opens CtrlRoomActivity with that
 * equipment in the bundle under "equipment". Each page is inflated fresh in instantiateItem and
 * removed from the container in destroyItem.
 */
package com.welmelor.app.adapter;

import android.content.Context;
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
import com.welmelor.app.smarthome.activity.CtrlRoomActivity;
import com.welmelor.app.smarthome.activity.EqAddModifyActivity;
import com.welmelor.app.utils.ActivityUtils;

import java.util.List;

public class ControlEqPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Kept as the reference passed to the constructor; getCount reads its size on every call.
     */
    List<Equipment> mEquipments;

    public ControlEqPagerAdapter(Context context, List<Equipment> equipments) {
        mContext = context;
        mEquipments = equipments;
    }

    @Override
    public int getCount() {
        return mEquipments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its own root view, so identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent and attached by hand below, so the container owns it only after
        // addView.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_family_controleq, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_family_vp = (TextView) convertView.findViewById(R.id.tv_family_vp);
        holder.tv_family_vp.setText(mEquipments.get(position).getDevice_name());
        holder.rl_family_red = (RelativeLayout) convertView.findViewById(R.id.rl_family_red);
        holder.rl_family_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is read at click time with the captured position, not when the page was
                // built.
                if ("add001".equals(mEquipments.get(position).getId())) {
                    Equipment equipment = null;
                    Bundle bundle = new Bundle();
                    // The "equipment" key is still put in the bundle, holding null.
                    bundle.putSerializable("equipment", equipment);
                    ActivityUtils.to(mContext, EqAddModifyActivity.class, bundle);
                } else {
                    Equipment equipment = mEquipments.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("equipment", equipment);
                    ActivityUtils.to(mContext, CtrlRoomActivity.class, bundle);
                }
            }
        });

        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The holder is not stored on the view; it lives only while instantiateItem runs.
     */
    class ViewHolder {
        public TextView tv_family_vp;
        public ImageView img;
        public RelativeLayout rl_family_red;
    }

}
