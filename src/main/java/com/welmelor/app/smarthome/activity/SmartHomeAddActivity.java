/*
 * Adds a gateway in one of two modes chosen from a list dialog. In smart-gateway mode it checks
 * the name, number and code, which a QR scan can also fill, and registers the gateway through
 * OkHttpRequest.addHostDevice. In infrared mode it reads the current Wi-Fi SSID, takes the
 * password and runs SmartLink provisioning on worker threads, retrying once after a timeout. A
 * matching UDP reply, delivered through EventBus on the main thread, is parsed into an Infrared.
 * Its confirm dialog then appends the gateway to the JSON list kept under "equipmentInfrared". The
 * isCalled flag is shared by the UI thread, the worker threads and the reply handler, and marks a
 * provisioning run in progress.
 */
package com.welmelor.app.smarthome.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.SPUtils;
import com.brirolor.global.zxing.CaptureActivity;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.entity.ModuleInfo;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.wifi.CC3XWifiManager;
import com.welmelor.app.smarthome.wifi.SmartLinkManipulator;
import com.welmelor.app.ui.ConfirmDialog;
import com.welmelor.app.ui.ItemRountGoto;
import com.welmelor.app.ui.PopListDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SmartHomeAddActivity extends EventBaseActivity {

    private EditText et_name;
    private ItemRountGoto item_type;
    private RelativeLayout rl_num;
    private EditText et_num;
    private EditText et_code;
    private ItemRountGoto item_wifi_name;
    private EditText et_wifi_pwd;
    private ImageView iv_infrared;

    private String name;
    /**
     * True selects the server-registered gateway form; false selects the infrared Wi-Fi
     * provisioning form. Only setType assigns it.
     */
    private boolean isSmart;

    /**
     * SSID read in initWifi; it stays null until a connected Wi-Fi is seen, and comfirm then
     * refuses the infrared path.
     */
    private String wifiName;
    private String wifiPwd;
    /**
     * True while a SmartLink run is active. sendPacketData reads it to start or stop, the retry
     * thread reads it before restarting, and the reply handler reads it before accepting a reply.
     * stopPacketData and the second timeout clear it.
     */
    private boolean isCalled = false;

    private Infrared info;

    private UHomeServiceImpl wifiHomeServiceImpl;

    private CC3XWifiManager mCC3XWifiManager = null;

    /**
     * Static, so it is shared by every instance of this screen. startWIFI assigns it and
     * stopPacketData uses it to stop the run.
     */
    private static SmartLinkManipulator smartLinkManipulator;

    /**
     * Counts consecutive SmartLink timeouts; the second one ends the run. It is reset by
     * onConnectOk and 500 ms after giving up.
     */
    private int num = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_home_add;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.add_gateway);


        et_name = (EditText) findViewById(R.id.et_smart_name);
        item_type = (ItemRountGoto) findViewById(R.id.item_smart_type);
        item_type.setLeftTv(getString(R.string.equipment_type));
        item_type.showRightIv();

        rl_num = (RelativeLayout) findViewById(R.id.rl_smart_num);
        et_num = (EditText) findViewById(R.id.et_smart_num);
        et_code = (EditText) findViewById(R.id.et_smart_code);


        item_wifi_name = (ItemRountGoto) findViewById(R.id.item_smart_wifi_name);
        item_wifi_name.setLeftTv(getString(R.string.current_network));

        et_wifi_pwd = (EditText) findViewById(R.id.et_smart_wifi_pwd);

        iv_infrared = (ImageView) findViewById(R.id.iv_smart_infrared);
    }

    @Override
    protected void initData() {
        // Starts in smart-gateway mode, so the infrared Wi-Fi setup runs only once the user picks
        // that type.
        setType(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_smart_type:
                showTypeDialog();
                break;

            case R.id.iv_smart_scan:
                // Request code 40 is the one onActivityResult checks before filling the number and
                // code fields.
                startActivityForResult(CaptureActivity.class, null, 40);
                break;

            case R.id.btn_smart_confirm:
                comfirm();
                break;

            default:
                break;
        }
    }

    /**
     * Checks fields in order, and the first failure shows a toast and stops. Smart mode needs a
     * name, number and code, then calls the server. Infrared mode needs a name, an SSID, a
     * password and a live Wi-Fi, then calls sendPacketData, which toggles, so a second press
     * during a run stops it.
     */
    private void comfirm() {
        name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_set_equipment_name);
            return;
        }

        if (isSmart) {
            String num = et_num.getText().toString().trim();
            String code = et_code.getText().toString().trim();

            if (TextUtils.isEmpty(num)) {
                showToast(R.string.add_devid);
                return;
            }

            if (TextUtils.isEmpty(code)) {
                showToast(R.string.add_code);
                return;
            }

            addSmartGateway(name, num, code);

        } else {
            if (TextUtils.isEmpty(wifiName)) {
                showToast(R.string.please_connect_wifi_first);
                return;
            }

            wifiPwd = et_wifi_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(wifiPwd)) {
                showToast(R.string.please_input_wifi_pwd);
                return;
            }

            // Wi-Fi may have dropped since initWifi read the SSID.
            if (!checkNetwork()) {
                return;
            }

            // Only exceptions thrown before the worker thread starts reach this catch; failures
            // inside startWIFI do not.
            try {
                sendPacketData();
            } catch (Exception e) {
                showToast(R.string.connect_wifi_failed);
                return;
            }
        }
    }

    /**
     * Each switch to infrared mode calls initWifi again, which recreates the UDP service and
     * rereads the SSID.
     */
    private void setType(boolean is) {
        isSmart = is;
        item_type.setRightTv(isSmart ? getString(R.string.smart_gateway) : getString(R.string.smart_infrared_gateway));

        rl_num.setVisibility(isSmart ? View.VISIBLE : View.GONE);
        et_code.setVisibility(isSmart ? View.VISIBLE : View.GONE);

        item_wifi_name.setVisibility(isSmart ? View.GONE : View.VISIBLE);
        et_wifi_pwd.setVisibility(isSmart ? View.GONE : View.VISIBLE);

        iv_infrared.setVisibility(isSmart ? View.GONE : View.VISIBLE);

        if (!isSmart) {
            initWifi();
        }
    }

    private void showTypeDialog() {
        final PopListDialog dialog = new PopListDialog(this);
        dialog.setListData(new String[]{getString(R.string.smart_gateway), getString(R.string.smart_infrared_gateway)});
        dialog.setOnItemCallback(new PopListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the smart gateway and 1 the infrared gateway, matching the array
                // order above.
                setType(position == 0);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setGravity(this);
    }

    /**
     * The progress dialog spans onBefore to onAfter. The server message is shown whatever the
     * result, but only a code accepted by Utils.isState posts REFRESH_HOST_DEVICE and closes the
     * screen.
     */
    private void addSmartGateway(String name, String num, String code) {
        OkHttpRequest.addHostDevice(this, name, num, code, "admin", "9888", "gateway.vendor.example", "3", "000000-A",
                new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString obj, Call call, Response response) {
                        showToast(obj.getMsg());
                        if (Utils.isState(obj.getResultCode())) {
                            EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_HOST_DEVICE));
                            finish();
                        }
                    }

                    @Override
                    public void onAfter(ResultString newResultString, Exception e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Loads the stored list and rejects a duplicate device number. Otherwise it appends, writes
     * the list back, posts REFRESH_INFRARED_DEVICE and finishes. For example, if "A1" is stored,
     * adding "A1" shows already_has_the_device and leaves the list unchanged.
     */
    private  void addInfrared(String num){
        Equipment equipment = new Equipment();
        equipment.setDevice_name(name);
        equipment.setDevice_num(num);
        equipment.setDevice_code("");
        equipment.setDevice_pwd("1234");
        equipment.setTx_port1("9888");
        equipment.setDomain("gateway.vendor.example");
        equipment.setDtid("4");
        equipment.setPid("000000-A");

        // Used as is when nothing is stored yet, so the first gateway starts a one-item list.
        List<Equipment> list = new ArrayList<>();

        String devicesInfo = SPUtils.get().getString("equipmentInfrared");
        if(!TextUtils.isEmpty(devicesInfo)){
            list = JsonConvert.fromJson(devicesInfo, new TypeToken<List<Equipment>>() {
            }.getType());
            for (Equipment item : list) {
                if (num.equals(item.getDevice_num())) {
                    showToast(R.string.already_has_the_device);
                    return;
                }
            }
        }
        list.add(equipment);
        SPUtils.get().putString("equipmentInfrared",JsonConvert.toJson(list));
        showToast(R.string.add_success);
        EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_INFRARED_DEVICE));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans and results without data are ignored silently.
        if (data != null && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            Log.d(TAG, "onActivityResult: " + result);
            // The QR text is expected as "number/code". "AB12/77" fills AB12 and 77, and "a/b/c"
            // fills a and b. "abc/" splits to one element because String.split drops trailing
            // empty strings, so it reports code_error.
            if (!TextUtils.isEmpty(result) && result.contains("/")) {
                String[] split = result.split("/");
                if (split.length < 2) {
                    showToast(R.string.code_error);
                    return;
                }
                if (requestCode == 40) {
                    et_num.setText(split[0]);
                    et_code.setText(split[1]);
                }
            }else{
                showToast(R.string.code_error);
            }
        }
    }

    /**
     * 初始化
     */
    private void initWifi() {
        //第一步检查内网Activity有没把UHomeServiceImpl初始化了,如果有就销毁
        if (SmartConfigs.mUHomeServiceImpl != null) {
            // Released but not nulled; onDestroy later replaces this shared field.
            SmartConfigs.mUHomeServiceImpl.release();
        }
        if (wifiHomeServiceImpl != null) {
            wifiHomeServiceImpl.release();
        }
        // Built on SmartConfigs.appPort each time infrared mode is selected, after any earlier
        // instance of this screen has been released.
        wifiHomeServiceImpl = new UHomeServiceImpl(SmartConfigs.appPort);

        // The SSID is only recorded when Wi-Fi is connected and the name is non-empty. Otherwise
        // wifiName keeps its previous value.
        if (checkNetwork()) {
            if (getWiFiManagerInstance().getCurrentSSID() != null && getWiFiManagerInstance().getCurrentSSID().length() > 0) {
                wifiName = getWiFiManagerInstance().getCurrentSSID();
                item_wifi_name.setRightTv(wifiName);
            }
        }
    }

    /**
     * 检测wifi网络是否连接
     */
    private boolean checkNetwork() {
        // The toast is shown here, so callers only need to return on false.
        if (!getWiFiManagerInstance().isWifiConnected()) {
            showToast(R.string.not_connect_wifi);
            return false;
        }
        return true;
    }

    public CC3XWifiManager getWiFiManagerInstance() {
        // Created lazily, once per activity instance.
        if (mCC3XWifiManager == null) {
            mCC3XWifiManager = new CC3XWifiManager(this);
        }
        return mCC3XWifiManager;
    }

    /**
     * 发送对码信息
     *
     * @throws Exception
     */
    private void sendPacketData() throws Exception {


        // Works as a toggle. The first call shows progress, marks the run active and starts
        // startWIFI on a new thread; a call while active stops the run instead.
        if (!isCalled) {
            showProgressDialog();
            isCalled = true;
            new Thread() {
                @Override
                public void run() {
                    startWIFI();
                }
            }.start();
        } else {
            stopPacketData();
        }

    }

    /**
     * 启动 SmartLink 配网
     */
    private void startWIFI() {
        // Runs on a worker thread, both for the first attempt and for each retry.
        smartLinkManipulator = SmartLinkManipulator.getInstence();
        try {
            smartLinkManipulator.setConnection(wifiName, wifiPwd, SmartHomeAddActivity.this);
        } catch (SocketException e) {
            // Socket and host errors from setConnection are only printed, and Startconnection is
            // still called afterwards.
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        smartLinkManipulator.Startconnection(callback);

    }

    SmartLinkManipulator.ConnectCallBack callback = new SmartLinkManipulator.ConnectCallBack() {

        @Override
        public void onConnect(ModuleInfo mi) {
        }

        @Override
        public void onConnectTimeOut() {
            Timber.d("onConnectTimeOut: " + Thread.currentThread().getName());
            // The first timeout makes num 1 and schedules a retry after one second. The second
            // makes num 2, ends the run, shows the timeout toast and resets num 500 ms later.
            num++;

            Timber.d("onConnectTimeOut: num: " + num);

            if (num == 2) {
                // Clearing the flag also stops any waiting retry thread, since it rechecks
                // isCalled before restarting.
                isCalled = false;
                hideProgressDialog();
                // The toast goes through runOnUiThread so it appears on the main thread, whichever
                // thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.alert_connection_timeout);
                    }
                });
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(500);
                            num = 0;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }.start();
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            //等待一秒再启动
                            sleep(1000);
                            // Lets stopPacketData or onDestroy cancel a retry that is still
                            // sleeping.
                            if (isCalled) {
                                startWIFI();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }

        @Override
        public void onConnectOk() {
            // A later timeout then starts counting from zero again, so it gets a fresh retry.
            num = 0;
        }
    };


    /**
     * Always hides the progress dialog, but calls StopConnection only while a run is active. The
     * flag is cleared first, so retry threads and later replies are ignored. It is called from the
     * toggle, after a success reply and from onDestroy.
     */
    public void stopPacketData() {
        hideProgressDialog();
        if (isCalled) {
            try {
                isCalled = false;
                smartLinkManipulator.StopConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示成功
     */
    private void showConnectionSuccess(final Infrared info) {
        // The dialog cannot be cancelled, so it closes only through confirm, which stores the
        // gateway ID via addInfrared.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(getString(R.string.alert_successfully_connected));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmClickListener("", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                addInfrared(info.getGatewayID());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Provisioning is stopped before teardown, then this screen's UDP service is released. The
        // shared SmartConfigs instance released in initWifi is replaced with a new one built on
        // port 0.
        stopPacketData();
        super.onDestroy();
        if (wifiHomeServiceImpl != null) {
            wifiHomeServiceImpl.release();
        }
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
    }

    /**
     * 回复的对码信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData recData) {
        hideProgressDialog();
        String addr = recData.getAddress().getHostAddress();
        byte[] buff = recData.getData();

        int type = ByteConvert.getInt(buff, 8);
        int cmd = ByteConvert.getInt(buff, 12);
        if (type == PackType.TP_ZNBOX.getValue()) {
            if (cmd == Gateway.CMD_ZNBOX_CONNECT_OK.getValue()) {
                String name;
                try {
                    info = new Infrared();
                    name = (new String(buff, 16, 32, "GBK")).trim();
                    int type0 = (int) ByteConvert.getInt(buff, 48);
                    String devID = (new String(buff, 52, 24, "GBK")).trim();
                    Timber.d("onEventMainThread: 微网关名称为:" + name + "type:" + type0 + "机身号：" + devID);
                    info.setGatewayName(name);
                    info.setGatewayID(devID);
                    info.setType(type0);
                    info.setGatewayIP(addr);
                    // Accepted only during an active run, so replies after a stop or a timeout
                    // open no dialog.
                    if (isCalled) {
                        showConnectionSuccess(info);
                        stopPacketData();
                    }
                } catch (Exception ex) {
                    // A buffer too short for these offsets, or a decoding error, is printed and
                    // the reply is dropped.
                    ex.printStackTrace();
                }
            }
        }
    }


}
