/*
 * Builds the family home screen: shortcut buttons that open access control, web pages or
 * smart-home settings, a two-page ViewPager switched by a RadioGroup, and a temperature label. On
 * initData the Baidu location client starts; the first callback with a city triggers a weather
 * request whose result fills the label, and location stops then or after more than five callbacks.
 * The pages are SmartMachineFragment, given the current mEquipments under the equipments key, and
 * InfraredGatewayFragment, in that order, which the radio mapping depends on. onDestroyView stops
 * a client that is still running.
 */
package com.welmelor.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.welmelor.app.R;
import com.welmelor.app.activity.AccessMainActivity;
import com.welmelor.app.activity.BindRoomActivity;
import com.welmelor.app.activityh5.H5ActiveActivity;
import com.welmelor.app.base.BaseFragment;
import com.welmelor.app.entity.WeatherInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.IndexViewPager;
import com.welmelor.app.utils.ActivityUtils;
import com.welmelor.app.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class Family2Fragment extends BaseFragment implements View.OnClickListener{

    private ViewPager vp;

    /**
     * initViewPager appends to this list without clearing it, so each call adds two more pages.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    private TextView tv_family_temp;
    private RadioGroup rg_family;
    private LinearLayout ll_family_temp;

    private List<Equipment> mEquipments = new ArrayList<>();
    private LocationClient mLocationClient;
    private String cityName;
    private String temperature;

    /**
     * Counts every location callback, successful or not; nothing resets it, so the stop after the
     * sixth callback applies once per fragment instance.
     */
    private int locationCount;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_family;
    }

    @Override
    protected void initView(View view) {
        // All five shortcut views share this fragment's onClick, which dispatches on view id.
        view.findViewById(R.id.tv_family_lock).setOnClickListener(this);
        view.findViewById(R.id.tv_family_master).setOnClickListener(this);
        view.findViewById(R.id.tv_family_car).setOnClickListener(this);
        view.findViewById(R.id.tv_family_property).setOnClickListener(this);
        view.findViewById(R.id.iv_family_setting).setOnClickListener(this);
        vp = (IndexViewPager) view.findViewById(R.id.ivp_family);
        tv_family_temp = (TextView) view.findViewById(R.id.tv_family_temp);
        ll_family_temp = (LinearLayout) view.findViewById(R.id.ll_family_temp);
        rg_family = (RadioGroup) view.findViewById(R.id.rg_family);
        // Switches pages without smooth scrolling; any other checked id leaves the page as it is.
        rg_family.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_family_gateway) {
                    vp.setCurrentItem(0, false);
                } else if (checkedId == R.id.rb_family_infrared) {
                    vp.setCurrentItem(1, false);
                }
            }
        });
    }



    @Override
    protected void initData() {
        //百度地图设置
        initLocation();
        initViewPager();
    }

    public void initViewPager() {
        Fragment smartFragment = new SmartMachineFragment();
        Bundle smartBundle = new Bundle();
        // The list goes under the same equipments key that the control fragments read in
        // initBundle.
        smartBundle.putSerializable("equipments", (Serializable) mEquipments);
        smartFragment.setArguments(smartBundle);
        fragmentList.add(smartFragment);
        fragmentList.add(new InfraredGatewayFragment());

        // getChildFragmentManager is used because these pages are nested inside this fragment.
        vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // Checking the gateway button fires the listener above, which shows page 0; if it is
        // already checked, no change event fires.
        rg_family.check(R.id.rb_family_gateway);
    }

    @Override
    public void onDestroyView() {
        // Stops location first; stopLocate does nothing if the client was never created or is no
        // longer started.
        stopLocate();
        super.onDestroyView();
    }

    private void getEquipment() {
        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {

            @Override
            public void onSuccess(ResultList<Equipment> equipmentResultList, Call call, Response response) {
                if (Utils.isState(equipmentResultList.getResultCode())) {
                    List<Equipment> data = equipmentResultList.getData();
                    if (Utils.isListNotNull(data)) {
                        mEquipments = data;
                    }
                }
            }



            @Override
            public void onAfter(ResultList<Equipment> equipmentResultList, Exception e) {
                initViewPager();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_family_lock) { //门禁
            // Only an audited session opens access control; otherwise a pending-review toast shows
            // and the room-binding screen opens.
            if (SessionCache.get().isAudited()){
                startActivity(AccessMainActivity.class);
            }else {
                showToast(R.string.bind_room_pending_review);
                startActivity(BindRoomActivity.class);
            }

        } else if (id == R.id.tv_family_master) { //大管家
            // Both web shortcuts pass a relative page path under url and set isall to true for
            // H5ActiveActivity.
            Bundle bundle = new Bundle();
            bundle.putString("url","/view/product/product.html?plid=125");
            bundle.putBoolean("isall", true);
            ActivityUtils.to(mContext, H5ActiveActivity.class, bundle);

        } else if (id == R.id.tv_family_car) { //车管家
            showToast(R.string.not_open);
        } else if (id == R.id.tv_family_property) { //物业服务
            Bundle wyfwBundle = new Bundle();
            wyfwBundle.putString("url", "/view/property/propertycosts.html");
            wyfwBundle.putBoolean("isall", true);
            startActivity(H5ActiveActivity.class, wyfwBundle);
        } else if (id == R.id.iv_family_setting) {
            ActivityUtils.to(mActivity, SmartHomeActivity.class);
        }
    }

    /**
     * 获取天气信息
     */
    private void getWeather(String city) {

        OkHttpRequest.getWeather(city, new JsonCallback<WeatherInfo>() {

            @Override
            public void onSuccess(WeatherInfo weatherInfo, Call call, Response response) {
                // Only a response with a now section updates the label and makes the temperature
                // row visible; otherwise both are left as they were.
                if (weatherInfo != null && weatherInfo.getNow() != null) {
                    WeatherInfo.NowBean now = weatherInfo.getNow();
                    // Joins getFl and getTmp with °C units, e.g. 25 and 27 give "25°C/27°C".
                    temperature = now.getFl() + "°C/" + now.getTmp() + "°C";
                    tv_family_temp.setText(temperature);
                    ll_family_temp.setVisibility(View.VISIBLE);
                }
            }

        });

    }

    public void startLocate() {
         // Assumes initLocation has already created the client; before that mLocationClient is
         // null.
         mLocationClient.start();
    }
    public void stopLocate() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(locationListener);
        }
    }

    private void initLocation() {
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(locationListener);
        //注册监听函数
        mLocationClient.start();
        // The client is already started at this point; these options are handed over only by
        // setLocOption at the end.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
//设置定位模式：高精度


        option.setCoorType("bd09ll");
//设置返回经纬度坐标类型


        int span=30 * 1000;//30秒
        option.setScanSpan(span);
//设置发起定位请求的间隔，单位ms


        option.setIsNeedAddress(true);
//设置需要地址信息

        option.setOpenGps(true);
//设置使用gps

        option.setLocationNotify(true);
//设置当gps有效时按照1S1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);
//设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到

        option.setIsNeedLocationPoiList(true);
//设置需要POI结果，可以在BDLocation.getPoiList里得到

        option.setIgnoreKillProcess(false);
//设置在stop的时候杀死定位SDK的服务进程

        option.SetIgnoreCacheException(false);
//设置收集CRASH信息

        option.setEnableSimulateGps(false);
//设置过滤GPS仿真结果

        mLocationClient.setLocOption(option);
    }

    /**
     * Held in a field so stopLocate can unregister the same instance that initLocation registered.
     */
    private BDLocationListener locationListener= new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A callback without a city is counted but otherwise ignored, and location keeps
            // running.
            if (bdLocation!= null && bdLocation.getCity()!=null){
                Log.d(TAG, "onReceiveLocation: "+bdLocation.getCity());
                // Drops every 市 character before the weather lookup, e.g. 上海市 becomes 上海.
                cityName = bdLocation.getCity().replace("市", "");
                getWeather(cityName);
                // Stopping here ends periodic locating once a city is known.
                mLocationClient.stop();
            }else{
                Log.d(TAG, "onReceiveLocation: 定位失败");
            }
            locationCount++;
            // Even without a city, the sixth callback (count 6 > 5) stops the client.
            if (locationCount > 5){
                mLocationClient.stop();
            }
        }
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }

    };
}
