/*
 * Wraps one process-wide Baidu LocationClient and forwards each location fix to a single
 * TCLocationListener slot. get builds the client on its first call with a fixed option set. start
 * begins updates and attaches the internal MyLocationListener, and stop detaches it.
 * registerListener and unregisterListener only swap the outward listener, and MyLocationListener
 * drops fixes while that slot is empty.
 */
package com.brirolor.global.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDMaplocUtil {
    private static final String TAG = BDMaplocUtil.class.getSimpleName();

    private static BDMaplocUtil instance = null;
    public static Object lock = new Object();

    public LocationClient mLocationClient = null;
    private MyLocationListener mBdlocationListener = null;
    private TCLocationListener listener = null;

    private BDMaplocUtil(Context context) {
        super();
        // Only the application context is kept, so the singleton holds no Activity.
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationClient.setLocOption(getDefaultLocationOption());
        mBdlocationListener = new MyLocationListener();
    }

    /**
     * Double-checked locking on lock: the first caller's context builds the instance, and later
     * calls ignore their context and return the same object.
     */
    public static BDMaplocUtil get(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BDMaplocUtil(context);
                }
            }
        }
        return instance;
    }

    private LocationClientOption getDefaultLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回经纬度坐标类型
        // Updates repeat every 20000 ms, which is one fix every 20 seconds while the client is
        // started.
        int span = 20000;
        option.setScanSpan(span);//设置发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否在gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候不杀死定位SDK的进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        option.setNeedDeviceDirect(true);//设置是否需要设备方向结果
        return option;
    }

    /**
     * 开启定位
     */
    public synchronized void start() {
        // When the client is already started, or is null, start falls through to requestLocation,
        // which asks for an immediate fix only on a started client.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
            // The internal listener is registered only on this path, and stop undoes it.
            mLocationClient.registerLocationListener(mBdlocationListener);
            Log.i(TAG, "location start!");
        } else {
            requestLocation();
        }
    }

    /**
     * 请求定位
     */
    public void requestLocation() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
            Log.i(TAG, "location requestLocation!");
        }
    }

    /**
     * 停止定位
     */
    public synchronized void stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mBdlocationListener);
            Log.i(TAG, "location stop!");
        }
    }

    /**
     * 设置监听器
     * @param listener
     * @return
     */
    public boolean registerListener(TCLocationListener listener) {
        // There is one slot: a new listener replaces the old one, and the result is always true.
        this.listener = listener;
        return true;
    }

    /**
     * 注销监听器
     */
    public void unregisterListener() {
        listener = null;
    }

    /**
     * 重置定位参数
     *
     * @param option
     */
    public void resetOption(LocationClientOption option) {
        if (mLocationClient != null && option != null) {
            if (mLocationClient.isStarted()) {
                // The client is stopped but not restarted; call start to resume with the new
                // option.
                mLocationClient.stop();
            }
            mLocationClient.setLocOption(option);
        }
    }

    /**
     * 内部类，监听器
     */
    private class MyLocationListener implements BDLocationListener {

        /**
         * 当获取定位信息时的回调
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Log.i(TAG, "获取定位信息");
            // Fixes that arrive while no listener is registered are dropped.
            if (listener != null) {
                listener.onReceiveLocation(bdLocation);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

    }

    /**
     * 定位接口
     */
    public interface TCLocationListener {
        void onReceiveLocation(BDLocation bDLocation);
    }

}
