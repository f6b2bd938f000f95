/*
 * Sends the phone's current Wi-Fi name and a typed password to a device with SmartLinkManipulator,
 * then waits for the gateway's UDP reply and can save that gateway as an Equipment in shared
 * preferences. initData swaps the shared UHomeServiceImpl for one on SmartConfigs.appPort. Start
 * runs startWIFI on a worker thread, and timeouts retry once before the run stops. A connect-OK
 * packet arrives as a ReceiveData event and is parsed into info, then goes through mHandler and
 * handler to show the success dialog and enable Next. The static isCalled flag marks an active
 * run, and every stop path clears it through stopPacketData.
 */
package com.welmelor.app.smarthome.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.entity.ModuleInfo;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.wifi.CC3XDialogManager;
import com.welmelor.app.smarthome.wifi.CC3XWifiManager;
import com.welmelor.app.smarthome.wifi.SmartLinkManipulator;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiConnectionActivity extends EventBaseActivity {
    /**
     * Static, so its value outlives this screen; checkNetwork sets it when the no-network dialog
     * is shown, and initData skips its startup check while it is true.
     */
    public static boolean sIsNetworkAlertVisible = false;
    private static final int HANDLER_MSG_GETDATASUCCESS = 20;

    private EditText edtWifiPwd;
    private TextView txtWifiName;
    private Button btnStart, btnNext;
    private LinearLayout layoutNext;
    private RelativeLayout left_rl;
    /**
     * Null until a connect-OK packet is parsed; Next does nothing while it is null.
     */
    private Infrared info;
    private UHomeServiceImpl wifiHomeServiceImpl;
    private ProgressBar progressConfig;

    public boolean isNetworkConnecting = false;
    private WifiConnectionActivity instance = this;
    private CC3XWifiManager mCC3XWifiManager = null;
    private CC3XDialogManager mCC3xDialogManager = null;

    private static final int NO_NETWORK_DIALOG_ID = 2;
    /**
     * True from Start until stopPacketData. It gates retries, the success handling in MyHandler
     * and the stop work itself.
     */
    public static boolean isCalled = false;

    private String ssidFieldTxt, passwdText;
    /**
     * Assigned in startWIFI and used by stopPacketData to end the link.
     */
    private static SmartLinkManipulator sm;
    /**
     * Counts timeouts within a run. It returns to 0 on onConnectOk, or 500 ms after the second
     * timeout ends a run.
     */
    private int num = 0;
    /**
     * Codes 6, 7 and 8 are passed as dialog ids to CC3XDialogManager. Any message, including an
     * unknown code, ends by stopping the run.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 6:
                    showConnectionSuccess(6);
                    break;
                case 7:
                    showFailureAlert(7);
                    break;
                case 8:
                    showConnectionTimedOut(8);
                    break;

                default:
                    break;
            }
            stopPacketData();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.wifi_connection;
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        txtWifiName = (TextView) findViewById(R.id.txtWifiName);
        edtWifiPwd = (EditText) findViewById(R.id.edtWifiPwd);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnNext = (Button) findViewById(R.id.btnNext);
        layoutNext = (LinearLayout) findViewById(R.id.layoutNext);
        progressConfig = (ProgressBar) findViewById(R.id.progressConfig);
        setListener();
    }

    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Wi-Fi is not connected, checkNetwork shows the dialog and nothing is sent;
                // any exception thrown by sendPacketData is discarded.
                if (checkNetwork("bUTTON")) {
                    try {
                        sendPacketData();
                    } catch (Exception e) {

                    }
                }

            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only possible after a connect-OK packet. The gateway name and ID come from the
                // packet, while the password, port, domain, type "4" and pid are fixed.
                if (info != null) {
                    String str = "{'EQ_Start':true,'EQ_DevPlugID':'000000-A','EQ_Name':'"
                            + info.getGatewayName()
                            + "','EQ_DDNS':'ddns.example','EQ_Port1':'9888','EQ_Port2':'8800','EQ_Num':'"
                            + info.getGatewayID() + "','EQ_PWD':'1234','EQ_Type':4}";
                    addEquipment(info.getGatewayName(), info.getGatewayID(), "", "1234", "9888",
                            "ddns.example", "4", "000000-A");
                }
            }
        });
    }

    @Override
    public void initData() {
        mHandler = new MyHandler();
        // A wifi_type of 0 hides Next, and any other value shows it.
        wifiType = getIntent().getExtras().getInt("wifi_type");
        if (wifiType == 0) {
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }
        // The shared service is released before this screen creates its own instance on the
        // phone's UDP port. onDestroy puts a new shared instance back.
        if (SmartConfigs.mUHomeServiceImpl != null) {
            SmartConfigs.mUHomeServiceImpl.release();
        }
        wifiHomeServiceImpl = new UHomeServiceImpl(SmartConfigs.appPort);
        if (!isNetworkConnecting) {
            if (sIsNetworkAlertVisible == false) {
                checkNetwork("ONCREATE");
            }
        }
        // startWIFI reads the SSID back from this TextView, so the network shown here is the one
        // that gets sent.
        if (getWiFiManagerInstance().getCurrentSSID() != null && getWiFiManagerInstance().getCurrentSSID().length() > 0) {
            txtWifiName.setText(getWiFiManagerInstance().getCurrentSSID());
        }
    }

    private boolean checkNetwork(String string) {
        // Returns true only when connected. On failure it creates a new dialog manager and shows
        // dialog id 2.
        if (!getWiFiManagerInstance().isWifiConnected()) {
            sIsNetworkAlertVisible = true;
            mCC3xDialogManager = new CC3XDialogManager(instance);
            instance.showDialog(NO_NETWORK_DIALOG_ID);
            return false;
        }
        return true;
    }

    public CC3XWifiManager getWiFiManagerInstance() {
        // Created lazily on first use and then reused.
        if (mCC3XWifiManager == null) {
            mCC3XWifiManager = new CC3XWifiManager(instance);
        }
        return mCC3XWifiManager;
    }

    /**
     * Stops / Starts the sending of broadcast packets to the network.
     *
     * @throws Exception
     */
    private void sendPacketData() throws Exception {
        System.out.println(isCalled);
        // The same button toggles: when idle it starts a run, and when running it stops it.
        if (!isCalled) {
            isCalled = true;
            btnStart.setText(R.string.stop_label);
            // The link runs off the main thread, while the button and progress changes are made
            // here on the UI thread.
            new Thread() {
                @Override
                public void run() {
                    startWIFI();
                }
            }.start();

            btnStart.setBackgroundResource(R.drawable.stop_shape);
            progressConfig.setVisibility(View.VISIBLE);
        } else {
            stopPacketData();
        }
    }

    private void startWIFI() {
        ssidFieldTxt = txtWifiName.getText().toString().trim();
        // Both values are trimmed, so a password with leading or trailing spaces is sent without
        // them.
        passwdText = edtWifiPwd.getText().toString().trim();
        sm = SmartLinkManipulator.getInstence();
        try {
            // Setup failures are only printed, and Startconnection is still called afterward.
            sm.setConnection(ssidFieldTxt, passwdText, instance);
        } catch (SocketException e1) {
            e1.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        sm.Startconnection(callback);
    }

    SmartLinkManipulator.ConnectCallBack callback = new SmartLinkManipulator.ConnectCallBack() {

        @Override
        public void onConnectTimeOut() {
            // Trace: the first timeout makes num 1 and retries after 1000 ms. The second makes num
            // 2, stops the run on the UI thread and resets num 500 ms later.
            num++;
            System.out.println("num:---" + num);
            if (num == 2) {
                // No retry follows, so the run ends here and Start starts a new one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopPacketData();
                    }
                });
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(500);
                            num = 0;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }
                }.start();
            } else {
                // Retry the connection after a short pause
                new Thread() {
                    @Override
                    public void run() {
                        {
                            try {
                                sleep(1000);
                                // Pressing Stop during the pause clears isCalled, which cancels
                                // this retry.
                                if (isCalled) {
                                    startWIFI();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        }

        @Override
        public void onConnect(ModuleInfo mi) {
        }

        @Override
        public void onConnectOk() {
            num = 0;
        }

    };

    public void stopPacketData() {
        // Guarded by isCalled, so the several stop paths (handler, MyHandler, onDestroy, the
        // second timeout) do the work once per run and later calls do nothing.
        if (isCalled) {
            try {
                isCalled = false;
                btnStart.setText(R.string.start_label);
                btnStart.setBackgroundResource(R.drawable.btn_shape);
                if (progressConfig != null) {
                    progressConfig.setVisibility(View.INVISIBLE);
                }
                sm.StopConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three show* methods create the dialog manager if needed and show the dialog for the
     * given id.
     */
    private void showFailureAlert(int id) {
        if (mCC3xDialogManager == null) {
            mCC3xDialogManager = new CC3XDialogManager(instance);
        }
        mCC3xDialogManager.showCustomAlertDialog(id);
    }

    private void showConnectionSuccess(int id) {
        if (mCC3xDialogManager == null) {
            mCC3xDialogManager = new CC3XDialogManager(instance);
        }
        mCC3xDialogManager.showCustomAlertDialog(id);
    }

    private void showConnectionTimedOut(int id) {
        if (mCC3xDialogManager == null) {
            mCC3xDialogManager = new CC3XDialogManager(instance);
        }
        mCC3xDialogManager.showCustomAlertDialog(id);
    }

    private int wifiType;
    private Handler mHandler;

    /**
     * Runs success handling only while a run is active. It queues code 6, stops the run now and
     * enables Next. When handler later processes 6, its own stopPacketData finds isCalled false
     * and does nothing.
     */
    private class MyHandler extends Handler {

        /**
         * setBackground(Drawable) needs API 16, which this annotation declares.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_GETDATASUCCESS:
                    if (isCalled) {
                        handler.sendEmptyMessage(6);
                        stopPacketData();
                        btnNext.setClickable(true);
                        btnNext.setBackground(instance.getResources().getDrawable(R.drawable.btn_shape));
                    }
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops any active run, releases this screen's service and leaves a fresh shared
        // instance created with 0.
        stopPacketData();
        wifiHomeServiceImpl.release();
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData recData) {
        // Reply layout: ints at byte 8 (packet type) and byte 12 (command). The GBK name is bytes
        // 16–47, an int type is at 48, and the GBK gateway ID is bytes 52–75.
        String address = recData.getAddress().getHostAddress();
        byte[] buff = recData.getData();
        int usertype = ByteConvert.getInt(buff, 8);
        int cmd = ByteConvert.getInt(buff, 12);
        if (usertype == PackType.TP_ZNBOX.getValue()) {
            if (cmd == Gateway.CMD_ZNBOX_CONNECT_OK.getValue()) {
                try {
                    info = new Infrared();
                    // String.trim removes characters up to U+0020, which includes NUL padding as
                    // well as spaces.
                    String name = new String(buff, 16, 32, "GBK").trim();
                    int type = ByteConvert.getInt(buff, 48);
                    String gatewayID = new String(buff, 52, 24, "GBK").trim();
                    System.out.println("微网关名称为:" + name + "type:" + type + "机身号："
                            + gatewayID);
                    info.setGatewayName(name);
                    info.setGatewayID(gatewayID);
                    info.setType(type);
                    info.setGatewayIP(address);
                    // Success handling is passed to mHandler as a message rather than run inline.
                    mHandler.obtainMessage(HANDLER_MSG_GETDATASUCCESS)
                            .sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private List<Equipment> list;
    /**
     * Looks for the device number in the saved JSON list under "equipmentInfrared". A match shows
     * a toast and keeps the screen open; otherwise the new entry is appended, the list is saved, a
     * refresh event is posted and the screen closes.
     */
    private void addEquipment(String name, String dev_num, String dev_code, String pwd, String port, String domain
            , String dtid, String pid) {
        Equipment equipment = new Equipment();
        equipment.setDevice_name(name);
        equipment.setDevice_num(dev_num);
        equipment.setDevice_code(dev_code);
        equipment.setDevice_pwd(pwd);
        equipment.setTx_port1(port);
        equipment.setDomain(domain);
        equipment.setDtid(dtid);
        equipment.setPid(pid);
        // Starts empty and is replaced by the parsed list when the preference holds text, so the
        // first saved device creates a one-element list.
        list = new ArrayList<>();
        String infrared = SPUtils.get().getString("equipmentInfrared");
        if (!TextUtils.isEmpty(infrared)){
            list = JsonConvert.fromJson(infrared, new TypeToken<List<Equipment>>(){}.getType());
            for (Equipment e : list){
                if (dev_num.equals(e.getDevice_num())){
                    showToast(R.string.already_has_the_device);
                    return;
                }
            }
        }
        list.add(equipment);
        SPUtils.get().putString("equipmentInfrared", JsonConvert.toJson(list));
        // Lets screens subscribed to REFRESH_INFRARED_DEVICE reload the saved list.
        EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_INFRARED_DEVICE));
        finish();
    }
}
