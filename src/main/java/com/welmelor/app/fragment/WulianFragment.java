/*
 * Smart-home tab that combines a weather line based on the device's location, a rotating pager of
 * gateway devices and shortcut tiles that open other screens. Location callbacks strip the city
 * name and start a weather request, whose result fills the temperature row and clears the
 * pull-to-refresh spinner. Gateway ID and password are read from SPUtils into shared fields; a
 * connection is made through NetSDK on a TaskExecutor thread, and the resulting DeviceEvent
 * messages arrive on the main thread to add, update or remove pages in the adapter. initData
 * relies on the views bound in initView, because the adapter setup and gateway check use viewPager
 * and iv_add.
 */
package com.welmelor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.activity.AccessMainActivity;
import com.welmelor.app.activity.BindRoomActivity;
import com.welmelor.app.activityh5.H5ActiveActivity;
import com.welmelor.app.adapter.SmartRotatePagerAdapter;
import com.welmelor.app.base.BaseFragment;
import com.welmelor.app.entity.WeatherInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.RotateYTransformer;
import com.welmelor.app.ui.SwipeRefreshLayoutCompat;
import com.welmelor.app.utils.ActivityUtils;
import com.welmelor.app.wulian.WulianGatewayActivity;
import com.welmelor.app.wulian.callback.CallBackDevice;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.util.WulianUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功 能：智能家居Tab
 */
public class WulianFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    /**
     * Created in initLocation and shared by the location listener, startLocate and stopLocate;
     * startLocate dereferences it without a null check, so it must run after initLocation.
     */
    private LocationClient mLocationClient;
    private int locationCount;    //定位次数，超过10次后停止定位
    private ViewPager viewPager;
    private ImageView iv_add, iv_setting;
    private String gwID;
    private String pwd;
    private RegisterInfo registerInfo;
    private SmartRotatePagerAdapter mAdapter;
    private boolean isLoginSuccess;
    private SwipeRefreshLayoutCompat srl_family;
    private RelativeLayout rl_family_lock, rl_family_master, rl_family_car, rl_family_pay;
    private LinearLayout ll_family_tmp;
    private TextView tv_family_temp;
    private String temperature;
    private String cityName;

    /**
     * Receives location results; a success starts a weather query and stops the client, while
     * failures leave it running so later results can retry.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || location.getCity() == null) {
                //定位失败
                Log.d(TAG, "onReceiveLocation: 定位失败");
            } else {
                Log.d(TAG, "onReceiveLocation: " + location.getCity());
                //去掉城市名称中的“市”后查询天气
                cityName = location.getCity().replace("市","");
                getWeather(cityName);
                mLocationClient.stop();
            }
            // The counter grows on every callback, successful or not, so the eleventh callback
            // makes it 11 and stops the client even if no city was ever found.
            locationCount++;
            if (locationCount > 10) {
                mLocationClient.stop();
            }
        }

        public void onConnectHotSpotMessage(String s, int i) {
        }
    };

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_wulian;
    }

    @Override
    protected void initView(View childView) {
        viewPager = (ViewPager) childView.findViewById(R.id.viewpager);
        iv_add = (ImageView) childView.findViewById(R.id.iv_family_add);
        iv_add.setOnClickListener(this);
        iv_setting = (ImageView) childView.findViewById(R.id.iv_family_setting);
        iv_setting.setOnClickListener(this);
        srl_family = (SwipeRefreshLayoutCompat) childView.findViewById(R.id.srl_family);
        srl_family.setOnRefreshListener(this);
        rl_family_lock = (RelativeLayout) childView.findViewById(R.id.rl_family_lock);
        rl_family_master = (RelativeLayout) childView.findViewById(R.id.rl_family_master);
        rl_family_car = (RelativeLayout) childView.findViewById(R.id.rl_family_car);
        rl_family_pay = (RelativeLayout) childView.findViewById(R.id.rl_family_pay);
        ll_family_tmp = (LinearLayout) childView.findViewById(R.id.ll_family_tmp);
        rl_family_lock.setOnClickListener(this);
        rl_family_master.setOnClickListener(this);
        rl_family_car.setOnClickListener(this);
        rl_family_pay.setOnClickListener(this);
        tv_family_temp = (TextView) childView.findViewById(R.id.tv_family_temp);

    }

    @Override
    protected void initData() {
        // Location starts first so the weather request can run while the gateway setup continues.
        initLocation();
        //初始化智能家居SDK
        initSmartDevice();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops location updates when the view goes away, so the listener no longer writes into
        // fields whose views belong to the destroyed layout.
        stopLocate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_family_add:
                // Declared inside the first case but still in scope for the second, which
                // reassigns it instead of declaring a new one.
                Intent intent;
                intent = new Intent(mContext, WulianGatewayActivity.class);
                // Without a gateway_id extra, the gateway screen gets only this flag, which marks
                // the request as coming from the family tab.
                intent.putExtra("isFromFamily",true);
                mContext.startActivity(intent);
                break;
            case R.id.iv_family_setting:
                intent = new Intent(mContext, WulianGatewayActivity.class);
                intent.putExtra("gateway_id",gwID);
                mContext.startActivity(intent);
                break;
            case R.id.rl_family_lock:
                // Audited sessions go directly to access control; otherwise a pending-review toast
                // is shown and the room-binding screen opens instead.
                if(SessionCache.get().isAudited()) {
                    startActivity(AccessMainActivity.class);
                }else{
                    showToast(R.string.bind_room_pending_review);
                    startActivity(BindRoomActivity.class);
                }
                break;
            case R.id.rl_family_master:
                // 暂时使用物业缴费地址
                Bundle bundle = new Bundle();
                // Relative page path handed to the H5 screen in the bundle together with the isall
                // flag; the rl_family_pay case sends the same values.
                bundle.putString("url", "/view/property/propertycosts.html");
                bundle.putBoolean("isall", true);
                ActivityUtils.to(getActivity(), H5ActiveActivity.class, bundle);
                break;
            case R.id.rl_family_car:
                // 暂未开放
                Toast.makeText(mContext,R.string.not_open,Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_family_pay:
                bundle = new Bundle();
                bundle.putString("url","/view/property/propertycosts.html");
                bundle.putBoolean("isall",true);
                ActivityUtils.to(getActivity(), H5ActiveActivity.class,bundle);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Passes whatever cityName holds, which stays null until a location callback has set it;
        // the spinner is cleared only by the weather request's onAfter.
        getWeather(cityName);
        getSmartDevice();
    }


    /**********************************智能家居相关方法开始 *********************************/
    private void initSmartDevice() {

        //初始化设备列表适配器
        initSmartAdapter();
        //初始化网络产品SDK
        NetSDK.init(new CallBackDevice());
        //读取已保存的网关ID
        gwID = SPUtils.get().getString("gateway_id");
        //获取网关密码
        pwd = SPUtils.get().getString("gateway_pwd");
        Log.d(TAG, "initSmartDevice: gwID" + ": " + gwID);

        // Both the ID and the password must be stored; if either is missing the add button is
        // shown and no connection is tried.
        if(TextUtils.isEmpty(gwID)||TextUtils.isEmpty(pwd)) {
            iv_add.setVisibility(View.VISIBLE);
        }else{      //已经绑定网关，连接网关
            loginSmartDevice();
        }
    }
    /***
     * @Description 获取网关id和密码，未连接时连接网关，已连接时刷新设备列表
     */
    private void getSmartDevice(){
        //读取已保存的网关ID
        gwID = SPUtils.get().getString("gateway_id");
        //获取网关密码
        pwd = SPUtils.get().getString("gateway_pwd");

        // If the gateway is connecting or already connected, the add button is hidden, the pages
        // are cleared and a device-list refresh is requested; the DEVICE_UP events that follow
        // refill the adapter.
        if (NetSDK.isConnecting(gwID) || NetSDK.isConnected(gwID)) {
            iv_add.setVisibility(View.GONE);
            //已经连接该网关,发送刷新消息刷新网关数据
            mAdapter.removeAllDeviceInfo();
            NetSDK.sendRefreshDevListMsg(gwID, null);
        } else if (!TextUtils.isEmpty(gwID) && !TextUtils.isEmpty(pwd)) {
            loginSmartDevice();
        }
    }

    private void initSmartAdapter(){
        mAdapter = new SmartRotatePagerAdapter(mContext);
        // Ten-pixel gaps between pages, and three off-screen pages kept on each side, so
        // neighbours stay built while the 3D rotate transformer animates them.
        viewPager.setPageMargin(10);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mAdapter);
        // The true argument draws pages in reverse order, which the rotating transformer needs so
        // that overlapping pages stack correctly.
        viewPager.setPageTransformer(true, new RotateYTransformer());

    }


    /***
     *  连接网关
     */
    private void loginSmartDevice() {
        // NetSDK connection calls run off the main thread; the UI is touched only through
        // viewPager.post.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This runs on the SDK's executor thread. It posts getSmartDevice to the main thread
                // only when the gateway is connecting or connected, and getSmartDevice then takes its
                // own refresh branch instead of returning here.
                if (NetSDK.isConnecting(gwID) || NetSDK.isConnected(gwID)) {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            getSmartDevice();
                        }
                    });
                }else {
                    // Drops every existing gateway connection before connecting to the stored
                    // gateway, so only one is active at a time.
                    NetSDK.disconnectAll();
                    // The register info is built from the context and the registerInfo field,
                    // which is not assigned anywhere in the shown code.
                    NetSDK.connect(gwID, pwd, WulianUtils.getRegisterInfo(mContext,registerInfo));
                }
            }
        });
    }

    /*
     * 注册消息
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    /***
     * @Description 接收通过 EventBus 传递的网关及设备事件 DeviceEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent deviceEvent) {
        DeviceInfo deviceInfo = deviceEvent.deviceInfo;

        // Codes are handled only in the cases below; any other action falls to default and is
        // ignored.
        switch (deviceEvent.action) {

            case 301: // 网关连接失败
                Log.d(TAG, "handleMessage: CONNECT_FAILED");
                break;
            case 302: // 网关登录成功
                isLoginSuccess = true;
                Log.d(TAG, "handleMessage: 网关登陆成功");
                // The gateway ID comes from preferences and may be null when login events arrive
                // before it has been read.
                if(gwID != null) {
                    NetSDK.sendRefreshDevListMsg(gwID, null);
                }
                break;
            case 303: // 设备上线
                // Keyed by device ID, so the same ID is treated as one entry in the adapter.
                mAdapter.addDeviceInfo(deviceInfo.getDevID(), deviceInfo);
                Log.d(TAG, "DEVICE_UP gwID:" + deviceInfo.getGwID() +
                        ", devID:" + deviceInfo.getDevID() + ", type:" + deviceInfo.getType() +
                        ", category:" + deviceInfo.getCategory() + ", name:" + deviceInfo.getName() +
                        ", roomID:" + deviceInfo.getRoomID() + ", idOnline:" + deviceInfo.getIsOnline() +
                        ", epData:" + deviceInfo.getEpData() + ", interval:" + deviceInfo.getInterval());
                break;
            case 304: // 设备下线
                // Removal uses the event's own devID field rather than deviceInfo, so it does not
                // read deviceInfo in this case.
                mAdapter.removeDeviceInfo(deviceEvent.devID);
                Log.d(TAG, "handleMessage: device_down");
                break;
            case 305: // 设备数据变化
                // Data changes overwrite the stored info for that device ID instead of adding a
                // new page.
                mAdapter.setDeviceInfo(deviceInfo.getDevID(), deviceInfo);
                break;
            case 306: // 查询异常
                Log.d(TAG, "handleMessage: EXECEPTION");
                break;
            case 307: // 尝试连接
                Log.d(TAG, "handleMessage: ATTEMP_CONNECT");
                break;
            case 310:
                Log.d(TAG, "handleMessage: LOGIN_SUCCESS");
                // Both 310 and 313 go back through getSmartDevice, which refreshes when connected
                // and logs in again when it is not.
                getSmartDevice();
                break;
            case 313:
                getSmartDevice();
                break;
            default:
                break;
        }

    }

    private void getWeather(String cityName) {

        OkHttpRequest.getWeather(cityName,new JsonCallback<WeatherInfo>(){

            @Override
            public void onSuccess(WeatherInfo weatherInfo, Call call, Response response) {
                // A missing body or a missing now block leaves the temperature row unchanged and
                // still hidden if it has not been shown before.
                if(weatherInfo != null && weatherInfo.getNow() !=null){
                    WeatherInfo.NowBean now = weatherInfo.getNow();
                    // Shows feels-like first and then actual temperature, for example fl 18 and
                    // tmp 20 give 18°C/20°C.
                    temperature = now.getFl()+"°C/"+now.getTmp()+"°C";
                    tv_family_temp.setText(temperature);
                    ll_family_tmp.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.d(TAG, "onError: 获取天气温度异常");
            }

            @Override
            public void onAfter(WeatherInfo weatherInfo, Exception e) {
                // Runs after both success and error, so the pull-to-refresh spinner is always
                // cleared by the weather request.
                srl_family.setRefreshing(false);

            }
        });

    }
/********************************************百度定位*********************************************************/
    public void startLocate() {
        mLocationClient.start();
    }
    /**
     * The listener is unregistered only when the client is still started; a client already stopped
     * by the listener keeps its registration.
     */
    public void stopLocate() {
        if (mLocationClient!= null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(locationListener);
            }
        }
    }

    private void initLocation() {
        // The client is started before the options below are set; setLocOption then applies them
        // to the running client.
        mLocationClient = new LocationClient(mContext);
        mLocationClient.registerLocationListener(locationListener);
        mLocationClient.start();

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度模式
        option.setCoorType("bd09ll");//返回的定位结果为百度经纬度
        // A 30000 ms interval makes the client request a location repeatedly until the listener
        // stops it.
        final int span = 30000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setOpenGps(true);//启用GPS
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//返回的定位结果包含位置描述
        option.setIsNeedLocationPoiList(true);
        // With false, the location service is stopped along with the app process instead of
        // continuing after it is killed.
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//过滤gps仿真结果
        mLocationClient.setLocOption(option);// 设置定位参数
    }

}
