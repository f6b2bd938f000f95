/*
 * Sends the phone's current Wi-Fi name and a typed password to a device through AreaNetClient so
 * that it joins that network, then opens the machine edit screen with the result. onBindView reads
 * the Equipment argument, binds the views and listeners, and registers a NetBroadcastReceiver
 * whose status changes re-run checkWifi, which keeps the ssid field current. The link button
 * switches between startConnect and stopConnect according to isConnecting, and while a connection
 * is in progress a Timer cycles the Wi-Fi icon. SDK callbacks are posted through
 * AppGlobal.getHandler() before they touch views, and they end in connectFail or connectSuccess;
 * connectSuccess copies the returned Machine's fields into the Equipment.
 */
package com.brirolor.smarthome.page.machinemanage.linkwifi;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.bean.ModuleInfo;
import com.brirolor.areasdk.sdk.callback.WifiConnectCallBack;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.receiver.NetBroadcastReceiver;
import com.welmelor.app.smarthome.udp.until.NetUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class GatewayLinkWifiFragment extends SwipeBackBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    private ImageView iv_smart_infrared,imv_wifi;
    private ViewGroup vg_switchWifi;
    private TextView tv_currentWifi,tv_connectStatus;
    private EditText edt_wifiPsw;
    private CheckBox cb_showHidePsw;
    private Button btn_link;
    private ImageView imv_delete;
    private Equipment equipment;
    /**
     * Decides whether the link button starts or stops a connection, and whether onDestroyView must
     * stop one; only startConnect sets it, and stopConnect, connectFail and connectSuccess clear
     * it.
     */
    private boolean isConnecting =false;//是否正在连接

    /**
     * Null whenever no animation runs; each startWifiAnimation creates a new Timer.
     */
    private Timer timer;//定时器(wifi变化动画)
    /**
     * The current network name without surrounding quotes, or null when there is no usable Wi-Fi;
     * onClick refuses to start a connection while it is null.
     */
    private String ssid;

    private NetBroadcastReceiver mNetBroadcastReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onBindView so the receiver does not outlive the view.
        if(mNetBroadcastReceiver!=null)
            mNetBroadcastReceiver.unRegisterThis(getContext());
        // An attempt that is still running is stopped here, so the timer is cancelled and
        // AreaNetClient.stopConnectWifi is called before the views go away.
        if(isConnecting)
            stopConnect();
        super.onDestroyView();
    }

    /**
     * Stores the Equipment as a Serializable under the key "equipment"; getBundle reads the same
     * key, so the two must change together.
     */
    public static GatewayLinkWifiFragment newInstance(Equipment equipment) {

        Bundle args = new Bundle();
        args.putSerializable("equipment",equipment);
        GatewayLinkWifiFragment fragment = new GatewayLinkWifiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_linkwifi;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        getBundle();
        initViews();
        initListeners();

        // The receiver stays registered for the life of the view, and each Wi-Fi status change
        // refreshes ssid and its label.
        mNetBroadcastReceiver = new NetBroadcastReceiver();
        mNetBroadcastReceiver.registerThis(getContext());
        mNetBroadcastReceiver.setWifiConnectCallBack(new NetBroadcastReceiver.WifiConnectCallBack() {
            @Override
            public void onWifiEnabled() {}

            @Override
            public void onWifiDisabled() {}

            @Override
            public void onWifiStatusChange() {
                checkWifi();
            }
        });
        // Checks once straight away so the label is filled before any broadcast arrives.
        checkWifi();
    }

    private void getBundle(){
        Bundle bundle = getArguments();
        // initViews calls equipment.getDtid(), so the fragment is expected to be built through
        // newInstance with a non-null Equipment.
        if(bundle!=null){
            equipment= (Equipment) bundle.getSerializable("equipment");
        }
    }

    private void initViews(){
        toolBal = (CustomToolBar) findView(R.id.toolBal);

        iv_smart_infrared= (ImageView) findView(R.id.iv_smart_infrared);
        imv_wifi= (ImageView) findView(R.id.imv_wifi);
        vg_switchWifi= (ViewGroup) findView(R.id.vg_switchWifi);
        tv_currentWifi= (TextView) findView(R.id.tv_currentWifi);
        tv_connectStatus= (TextView) findView(R.id.tv_connectStatus);
        edt_wifiPsw= (EditText) findView(R.id.edt_wifiPsw);
        cb_showHidePsw= (CheckBox) findView(R.id.cb_showHidePsw);
        btn_link= (Button) findView(R.id.btn_link);
        imv_delete= (ImageView) findView(R.id.imv_delete);

        // Device types 1 and 2 get their own illustration; any other type keeps the image the
        // layout sets.
        if(equipment.getDtid()==2)
            iv_smart_infrared.setImageResource(R.drawable.wifi_connect2);
        else if(equipment.getDtid()==1)
            iv_smart_infrared.setImageResource(R.drawable.wifi_connect1);
    }

    private void initListeners(){
        toolBal.getLeftBtn().setOnClickListener(this);
        btn_link.setOnClickListener(this);
        vg_switchWifi.setOnClickListener(this);
        imv_delete.setOnClickListener(this);
        edt_wifiPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the password field holds text.
                imv_delete.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
            }
        });

        //显示或隐藏密码
        cb_showHidePsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // When checked the password shows as plain text, and when unchecked it is
                    // masked; in both cases the cursor is placed back at the end of the text after
                    // the switch.
                    edt_wifiPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edt_wifiPsw.setSelection(edt_wifiPsw.getText().length());
                }else {
                    edt_wifiPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edt_wifiPsw.setSelection(edt_wifiPsw.getText().length());
                }
            }
        });
    }

    /**
     * 检查wifi
     */
    private void checkWifi(){
        // Reset first so that losing the connection leaves ssid null instead of keeping the old
        // name.
        ssid=null;//ssid 默认null
        WifiInfo wifiInfo=NetUtil.getWifiInfo(mActivity);
        if(wifiInfo!=null){//已连接wifi
            ssid= wifiInfo.getSSID();
            // On Android, getSSID wraps a readable name in double quotes, so one quote is stripped
            // from each end, e.g. "\"Home\"" becomes "Home".
            if(ssid.startsWith("\""))
                ssid=ssid.substring(1,ssid.length());
            if(ssid.endsWith("\""))
                ssid=ssid.substring(0,ssid.length()-1);

            // Android reports "<unknown ssid>" when no name is available, and that case is treated
            // as not connected.
            if(ssid.contains("unknown ssid"))
                ssid=null;
        }

        if(ssid==null)//未连接wifi
            setWifiName("无");
        else
            setWifiName(ssid);
    }

    private void  setWifiName(String wifiName){
        tv_currentWifi.setText("你当前的网络：\""+wifiName+"\"");
    }

    //开始wifi变化动画
    private void startWifiAnimation(){
        // The tag holds the next frame to show, from 1 to 3.
        imv_wifi.setTag(1);
        timer = new Timer();
        // Runs at once and then every 1000 ms on the timer's thread, and the view work is posted
        // through the handler. Starting from tag 1, the icon shows wifi1, then wifi2, then wifi3;
        // the tag then reaches 4 and wraps to 1, so the three frames repeat.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(imv_wifi.getTag()!=null){
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            int tag = (int) imv_wifi.getTag();
                            switch (tag){
                                case 1:
                                    imv_wifi.setImageResource(R.drawable.wifi1);
                                    break;
                                case 2:
                                    imv_wifi.setImageResource(R.drawable.wifi2);
                                    break;
                                case 3:
                                    imv_wifi.setImageResource(R.drawable.wifi3);
                                    break;
                            }

                            tag++;
                            if(tag==4) tag=1;
                            imv_wifi.setTag(tag);
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    //停止wifi变化动画
    private void stopWifiAnimation(){
        // cancel stops any further runs, and clearing the field lets the next startWifiAnimation
        // create a fresh Timer, because a cancelled Timer cannot be scheduled again.
        if(timer!=null)
            timer.cancel();
        timer=null;
    }

    private void startConnect(){
        isConnecting =true;
        startWifiAnimation();
        btn_link.setText("停止连接");
        tv_connectStatus.setText("连接中");
        tv_connectStatus.setVisibility(View.VISIBLE);

        try {
            // Uses the ssid from the last checkWifi and the raw password text. A timeout leads to
            // connectFail and success leads to connectSuccess, while onConnect is ignored.
            AreaNetClient.startConnectWifi(getContext(), ssid, edt_wifiPsw.getText().toString(), new WifiConnectCallBack() {
                @Override
                public void onConnectTimeOut() {//连接wifi超时
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            connectFail();
                        }
                    });
                }

                @Override
                public void onConnectOk(final Machine machine) {//连接wifi成功
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showLong("连接成功");
                            connectSuccess(machine);
                        }
                    });
                }

                @Override
                public void onConnect(ModuleInfo moduleInfo) {

                }
            });
        } catch (SocketException e) {
            // startConnect has already switched the UI to its connecting state, so stopConnect
            // reverts it before the failure toast is shown.
            e.printStackTrace();
            stopConnect();
            showShort("连接失败");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            stopConnect();
            showShort("连接失败");
        }
    }

    /**
     * Returns the screen to idle, leaves the icon on the wifi3 frame and tells AreaNetClient to
     * stop trying.
     */
    private void stopConnect(){
        isConnecting =false;
        btn_link.setText("开始连接");
        tv_connectStatus.setVisibility(View.GONE);
        stopWifiAnimation();
        imv_wifi.setImageResource(R.drawable.wifi3);
        AreaNetClient.stopConnectWifi();
    }

    /**
     * Unlike stopConnect, this keeps the status text visible with the failure message and shows
     * the failure icon, so the user sees the outcome.
     */
    private void connectFail(){
        isConnecting =false;
        stopWifiAnimation();
        imv_wifi.setImageResource(R.drawable.wifi_connection_fails);
        tv_connectStatus.setText("连接失败或密码错误！");
        tv_connectStatus.setVisibility(View.VISIBLE);
        btn_link.setText("开始连接");
    }

    private void connectSuccess(Machine gateway){
        isConnecting =false;
        btn_link.setText("开始连接");
        tv_connectStatus.setVisibility(View.GONE);
        stopWifiAnimation();
        imv_wifi.setImageResource(R.drawable.wifi3);

        /**
         * 获取网关或模块信息成功
         */
        equipment.setDevice_num(gateway.getNum());
        equipment.setDevice_name(gateway.getName());
        equipment.setAreaIP(gateway.getIp());
        // The hardware code is lowercased only for device types 1 and 2, e.g. "AB12F0" becomes
        // "ab12f0"; a null code is passed through unchanged.
        String harcode=gateway.getHardCode();
        if(harcode!=null&&(equipment.getDtid()==2||
                equipment.getDtid()==1))
            harcode=harcode.toLowerCase();
        equipment.setDevice_code(harcode);
        // Opens MachineEditFragment with 0 and the Equipment after the device number, name, IP and
        // code from the Machine have been filled in.
        start(MachineEditFragment.newInstance(0,equipment));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button is matched by its runtime id because it comes from the toolbar rather
        // than from a fixed resource id.
        if(id==toolBal.getLeftBtn().getId()){
            pop();
        }else if(id==R.id.btn_link){
            if(isConnecting){//停止连接
                stopConnect();
            }else {//开始连接
                if(ssid==null)
                    showShort("请先连接wifi");
                else
                    startConnect();
            }
        }else if(id==R.id.imv_delete){
            edt_wifiPsw.setText("");
        }else if(id==R.id.vg_switchWifi){//切换wifi
            // Opens the system Wi-Fi settings, and any network change made there reaches checkWifi
            // through the receiver.
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        }
    }
}
