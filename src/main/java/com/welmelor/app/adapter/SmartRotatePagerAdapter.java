/*
 * Pages through Wulian devices in a ViewPager, one page per device ID. mDevices sets the page
 * order and mDeviceInfoMap maps each ID to its DeviceInfo, and instantiateItem looks up a page's
 * device through both. The add, set and remove methods change these collections and call
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the pager rebuilds every
 * page on each such call. Tapping a page opens WulianDetailActivity with the device as JSON.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.brirolor.global.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.wulian.WulianDetailActivity;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.app.wulian.util.WulianDeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartRotatePagerAdapter extends PagerAdapter {

    /**
     * Public, and with the three-argument constructor it is the caller's own map, so changes made
     * outside appear after the next page rebuild.
     */
    public Map<String, DeviceInfo> mDeviceInfoMap = new HashMap<>();
    private Context mContext;
    /**
     * Sets the page order. Each ID here must have an entry in mDeviceInfoMap, because
     * instantiateItem reads the DeviceInfo without a null check.
     */
    private List<String> mDevices = new ArrayList<>();

    public SmartRotatePagerAdapter(Context context) {
        mContext = context;
    }

    public SmartRotatePagerAdapter(Context context, Map<String, DeviceInfo> deviceInfoMap, List<String> devs) {
        mContext = context;
        mDeviceInfoMap = deviceInfoMap;
        mDevices = devs;
    }

    /**
     * Adding an ID that is already present keeps its page position and only replaces its info.
     */
    public void addDeviceInfo(String devID, DeviceInfo deviceInfo) {
        if (!mDevices.contains(devID)) {
            mDevices.add(devID);
        }
        mDeviceInfoMap.put(devID, deviceInfo);
        this.notifyDataSetChanged();
    }

    /**
     * Merges an update into the stored info. For a multi-endpoint type the new endpoint goes into
     * the endpoint map under its ep, so updates for ep "1" and then "2" leave both in the map with
     * "2" as the current one. devID is not added to mDevices here, so an ID never passed to
     * addDeviceInfo gets no page.
     */
    public void setDeviceInfo(String devID, DeviceInfo deviceInfo) {
        DeviceInfo oldInfo = mDeviceInfoMap.get(devID);
        if (oldInfo == null) {
            oldInfo = deviceInfo;
            mDeviceInfoMap.put(devID, oldInfo);
        }
        DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
        if (WulianDeviceTool.isMutiDeviceByType(deviceInfo.getType())) {
            Map<String, DeviceEPInfo> deviceEPInfoMap = oldInfo.getDeviceEPInfoMap();
            deviceEPInfoMap.put(devEPInfo.getEp(), devEPInfo);
        }
        oldInfo.setDevEPInfo(devEPInfo);
        this.notifyDataSetChanged();
    }

    public void removeDeviceInfo(String devID) {
        mDeviceInfoMap.remove(devID);
        mDevices.remove(devID);
        this.notifyDataSetChanged();
    }

    public void removeAllDeviceInfo() {
        // Skips the refresh when there is nothing to remove.
        if (getCount() != 0) {
            mDeviceInfoMap.clear();
            mDevices.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // No existing page keeps its place, so after notifyDataSetChanged the pager destroys and
        // re-creates pages with the current names and icons.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container by hand below, which is the
        // step destroyItem undoes.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_family_device, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_family_vp = (TextView) convertView.findViewById(R.id.tv_family_vp);
        viewHolder.rl_family_video = (RelativeLayout) convertView.findViewById(R.id.rl_family_video);
        viewHolder.iv_family = (ImageView) convertView.findViewById(R.id.iv_family);

        final DeviceInfo deviceInfo = mDeviceInfoMap.get(mDevices.get(position));
        String devName = deviceInfo.getName();
        // An empty or null name falls back to a name derived from the device type.
        if (TextUtils.isEmpty(devName)) {
            devName = WulianConstants.getDeviceNameByType(mContext, deviceInfo.getType());
        }
        viewHolder.tv_family_vp.setText(devName);
        viewHolder.iv_family.setImageResource(WulianConstants.getDeviceIconByType(deviceInfo.getType()));
        viewHolder.rl_family_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WulianDetailActivity.class);
                intent.putExtra("device_info", JsonConvert.toJson(deviceInfo));
                mContext.startActivity(intent);
            }
        });

        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    class ViewHolder {
        public TextView tv_family_vp;
        public RelativeLayout rl_family_video;
        public ImageView iv_family;
    }
}
