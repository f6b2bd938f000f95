/*
 * Pages through infrared gateways in a ViewPager, one inflated page per Equipment. The entry whose
 * id is "add001" is drawn as an "add gateway" page. Tapping a page opens SmartHomeActivity, and
 * the "toPage" extra and an optional equipment extra choose the target screen. Each page view
 * serves as its own key, so isViewFromObject compares the two by identity and destroyItem removes
 * the same view from the container.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.welmelor.app.R;
import com.welmelor.app.fragment.InfraredGatewayFragment;
import com.welmelor.app.utils.ActivityUtils;

import java.io.Serializable;
import java.util.List;

public class RotateInfraredGatewayAdapter extends PagerAdapter {
    private Context mContext;
    private List<Equipment> mEquipments;

    private InfraredGatewayFragment mInfraredGatewayFragment;

    public RotateInfraredGatewayAdapter(Context context, InfraredGatewayFragment infraredGatewayFragment, List<Equipment> equipments) {
        mContext = context;
        mInfraredGatewayFragment = infraredGatewayFragment;
        mEquipments = equipments;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size is called on it directly.
        return mEquipments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new page is inflated on every call; nothing is reused, which matches destroyItem
        // removing the view.
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.item_rotate_smart, null);
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.ll_rotate = (LinearLayout) convertView.findViewById(R.id.ll_item_rotate);
        viewHolder.iv_rotate = (ImageView) convertView.findViewById(R.id.iv_item_rotate);
        viewHolder.tv_rotate = (TextView) convertView.findViewById(R.id.tv_item_rotate);

        final Equipment equipment = mEquipments.get(position);
        // Only the exact id "add001" marks the add page; every other entry shows its own device
        // name.
        final boolean isAdd = "add001".equals(equipment.getId());
        viewHolder.iv_rotate.setImageResource(isAdd ? R.drawable.ic_gateway_add : R.drawable.ic_family_infrared2);
        viewHolder.tv_rotate.setText(isAdd ? mContext.getString(R.string.add_infrared_gateway) : equipment.getDevice_name());

        viewHolder.ll_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add page sends toPage 3 with no equipment; any other page sends toPage 1
                // along with its equipment.
                if (isAdd) {
                    Bundle data = new Bundle();
                    data.putInt("toPage", 3);
                    ActivityUtils.to(mContext, SmartHomeActivity.class, data);
                } else {
                    Bundle data = new Bundle();
                    data.putInt("toPage", 1);
                    // The list is read again at tap time, so if it changed after this page was
                    // built, a different element may be sent.
                    data.putSerializable("equipment", (Serializable) mEquipments.get(position));
                    ActivityUtils.to(mContext, SmartHomeActivity.class, data);
                }
            }
        });
        // The view must be added to the container before it is returned, because the pager uses
        // the returned object as this page's key.
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    class ViewHolder {
        public LinearLayout ll_rotate;
        public ImageView iv_rotate;
        public TextView tv_rotate;
    }
}
