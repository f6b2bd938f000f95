/*
 * Lists the peripheral devices behind one gateway and lets the user rename them, change their
 * alarm delays or delete them, all over UDP. initData reads the Infrared extra, builds the list
 * adapter and calls getPeripheral, which clears the lists and asks the gateway for its device list
 * and its alarm settings. Replies arrive as ReceiveData events on the main thread, where
 * onEventMainThread parses them into mDevInfos, alarmDevInfos, the SmartConfigs lists and the
 * status field. It then posts messages to MyHander, which redraws the list, closes the loading
 * dialog or applies a finished edit. Each request also starts a TimeoutThread whose callback posts
 * the failure text, and the static instance lets the static helpers open the dialogs.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.smarthome.adapter.PeripheralAdapter;
import com.welmelor.app.smarthome.entity.AlarmDevInfo;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.LoadingDialog;
import com.welmelor.app.smarthome.until.MaxLengthWatcher;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PeripheralAddActivity extends EventBaseActivity {
    /**
     * Message codes handled by MyHander. HANDLER_MSG_HIDE_PROMPT may carry a toast string in obj.
     */
    private final static int HANDLER_MSG_HIDE_PROMPT = 10; // 提示
    private final static int HANDLER_MSG_LOAD_DATA = 20; // 刷新列表
    private final static int HANDLER_MSG_SET_SUCCESS = 30; // 设备设置回复
    private final static int HANDLER_MSG_ADD_SUCCESS = 40; // 添加设备成功

    /**
     * Set in initView and cleared in onDestroy only while it still points at this activity, so
     * destroying an older activity cannot wipe a newer one's reference. initData and the static
     * dialog helpers all go through it.
     */
    private static PeripheralAddActivity instance;
    /**
     * Gateway this screen talks to. Its IP and ID address every UDP request sent here.
     */
    public static Infrared mInfrared;
    private RelativeLayout left_rl, right_rl;
    private PeripheralAdapter mPeripheralAdapter;
    private ListView listPeripheral;
    private DevInfo mDevInfo;
    private AlarmDevInfo mAlarmDevInfo;
    private List<DevInfo> mDevInfos;
    private List<AlarmDevInfo> alarmDevInfos;
    private MyHander mHandler;
    /**
     * Which edit the next device-setting reply belongs to: 0 from setInfraredWork, 1 modify, 2
     * delete. HANDLER_MSG_SET_SUCCESS reads it to decide how to apply a success.
     */
    private int operate;
    private LoadingDialog mLoadingDialog;
    public static UDPProtocol udpProtocol;
    /**
     * One flag per packet of a multi-packet device-list reply, indexed by packet number minus one.
     * It stays null until the first packet of a fetch arrives, and getPeripheral resets it to
     * null.
     */
    private boolean receiveDevPacket[];
    private TimeoutThread mTimeoutThread;
    private RefreshableView refreshableView;
    /**
     * Result code from the last device-setting reply: -1 makes the handler report a wrong
     * password, and 0 applies the pending edit.
     */
    private int status = 0;
    /**
     * True while the device open in the modify dialog has an entry in the alarm settings list.
     */
    private boolean isAlarm = false;

    @Override
    protected int getLayoutId() {
        return R.layout.peripheral;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clear the reference if no newer activity has replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void initView() {
        // initData reads the intent through instance, so this assignment has to happen before
        // initData runs.
        instance = this;
        left_rl = findViewById(R.id.left_rl);
        right_rl = findViewById(R.id.right_rl);
        refreshableView = findViewById(R.id.refreshable_view);
        listPeripheral = findViewById(R.id.listPeripheral);
        setListener();
    }

    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        right_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInfraredWork();
            }
        });
        // getPeripheral clears the lists the adapter shows, so it is run on the UI thread.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPeripheral();
                    }
                });
            }
        }, 0);

        listPeripheral.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
    }

    /**
     * Both static helpers dereference instance, so they may only be called while an activity of
     * this class is alive.
     */
    public static void _showDeleteDialog(DevInfo info) {
        instance.showDeleteDialog(info);
    }

    public static void _showModifyDialog(DevInfo info) {
        instance.showModifyDialog(info);
    }

    @Override
    public void initData() {
        // The launching intent must carry an Infrared under the key "infrared". Without extras,
        // getExtras returns null and this line throws.
        mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        mDevInfos = new ArrayList<>();
        alarmDevInfos = new ArrayList<>();
        // The adapter is given mDevInfos itself, so adding to or removing from that list and then
        // calling notifyDataSetChanged redraws the rows.
        mPeripheralAdapter = new PeripheralAdapter(instance, mDevInfos);
        listPeripheral.setAdapter(mPeripheralAdapter);
        mLoadingDialog = new LoadingDialog(instance, getString(R.string.jia_zai_zhong), false);
        // The loading dialog stays open until a HIDE_PROMPT message closes it, either when a
        // device packet arrives or when the timeout fires.
        mLoadingDialog.showDialog();
        getPeripheral();
    }

    private void setInfraredWork() {
        operate = 0;
        mLoadingDialog = new LoadingDialog(instance, getString(R.string.registration_status_of_peripheral_devices), true);
        mLoadingDialog.showDialog();
        // Operation 0 with an empty name and zero device fields. The reply comes back as a
        // device-setting reply and is handled with operate set to 0.
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.deviceSettings(SmartConfigs.password, 0, "", 0, mInfrared.getGatewayID(),
                0, 0, 0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData recData) {
        byte[] buff = recData.getData();//接收到的报文
        // The header fields are read at offsets 8, 12 and 16, four bytes each, so anything shorter
        // than 20 bytes is ignored.
        if (buff == null || buff.length < 20) {
            return;
        }
        // Header layout used below: packet type at offset 8, tag at 12, command at 16.
        int type = ByteConvert.getInt(buff, 8);//接收到的报文的类型
        int cmd = ByteConvert.getInt(buff, 16);//接收到的报文的命令字

        int tag = ByteConvert.getInt(buff, 12);//接收到的报文的标签
        // Device-list replies go to dealDevData, which does its own length and packet checks.
        if (cmd != Elec.ELEC_RETROOM.getValue() && cmd == Elec.ELEC_RETDEVICE.getValue()) {
            dealDevData(buff, tag);
        }
        // For TP_ZNBOX packets, the sub-command sits at offset 12 and a result or count sits at
        // offset 16.
        if (type == PackType.TP_ZNBOX.getValue()) {
            System.out.println("Gateway.CMD_ZNBOX_DEV_SET_REP.getValue()  " + ByteConvert.getInt(buff, 16));
            if (ByteConvert.getInt(buff, 12) == Gateway.CMD_ZNBOX_DEV_SET_REP.getValue()) {
                // The result is kept in a field because the posted message carries no payload.
                // HANDLER_MSG_SET_SUCCESS reads it from there.
                status = ByteConvert.getInt(buff, 16);
                mHandler.obtainMessage(HANDLER_MSG_SET_SUCCESS).sendToTarget();
            }
            if (ByteConvert.getInt(buff, 12) == Gateway.CMD_ZNBOX_DEV_ADD_OK.getValue()) {
                // A device-added notice triggers a complete refetch of the list.
                mHandler.obtainMessage(HANDLER_MSG_ADD_SUCCESS).sendToTarget();
            }
            if (ByteConvert.getInt(buff, 12) == Gateway.CMD_ZNBOX_GET_ALARM_TIME_REP.getValue()) {
                System.out.println("CMD_ZNBOX_GET_ALARM_TIME_REP");
                // Alarm reply layout: the record count is at offset 16, then 16-byte records start
                // at offset 20, each holding id, arming delay, alarm delay and the add flag.
                // Record i ends at 36 + 16i, so the loop stops once a record would run past the
                // buffer. For example, a 52-byte packet yields at most two records even if the
                // count says 5.
                int DevCnt = ByteConvert.getInt(buff, 16);
                System.out.println("DevCnt" + DevCnt);
                if (DevCnt > 0) {
                    for (int i = 0; i < DevCnt && 36 + i * 16 <= buff.length; i++) {
                        AlarmDevInfo info = new AlarmDevInfo();
                        info.setDevId(ByteConvert.getInt(buff, 20 + i * 16));
                        info.setIntoDly(ByteConvert.getInt(buff, 24 + i * 16));
                        info.setAlarmDly(ByteConvert.getInt(buff, 28 + i * 16));
                        info.setAdd(ByteConvert.getInt(buff, 32 + i * 16));
                        // A device already in the list is not added again.
                        boolean known = false;
                        for (AlarmDevInfo old : alarmDevInfos) {
                            if (old.getDevId() == info.getDevId()) {
                                known = true;
                                break;
                            }
                        }
                        if (!known) {
                            System.out.println("DevCnt********" + DevCnt);
                            alarmDevInfos.add(info);
                        }
                    }
                }
                // This shares the list object rather than copying it, so when getPeripheral clears
                // alarmDevInfos it also empties SmartConfigs.alarmDevInfos while the two still
                // refer to the same list.
                SmartConfigs.alarmDevInfos = alarmDevInfos;
                System.out.println(SmartConfigs.alarmDevInfos.size());
            }
        }

    }

    /**
     * Packet layout: packet count in bytes 20–21, packet index in bytes 22–23 (starting at 1),
     * device count at offset 24, then 32-byte device records from offset 28. It is synchronized so
     * that two packets cannot update the flags and lists at the same time.
     */
    private synchronized void dealDevData(byte[] receiveData, int tag) {
        if (receiveData.length < 28) {
            return;
        }
        short packetCnt = ByteConvert.getShort(receiveData[20], receiveData[21]);
        short packetIdx = ByteConvert.getShort(receiveData[22], receiveData[23]);
        // The index must lie within 1..count. With a count of 3, an index of 0 or 4 is dropped.
        if (packetCnt < packetIdx || packetIdx < 1) {
            return;
        }
        if (receiveDevPacket == null) {
            // The flag array is sized from the first packet's count. Later packets are checked
            // against that length, not against their own count.
            receiveDevPacket = new boolean[packetCnt];
        } else {
            if (packetIdx > receiveDevPacket.length) {
                return;
            }
            // A packet whose index was already marked is a repeat and is dropped before any
            // parsing.
            if (receiveDevPacket[packetIdx - 1]) {
                return;//已经接收过的包舍弃
            }
        }
        int devCnt = ByteConvert.getInt(receiveData, 24);
        System.out.println("-----devCnt------" + devCnt);
        // A device count of -1 means nothing is parsed, no message is posted and the packet is not
        // marked as received.
        if (devCnt != -1) {
            // Record i spans offsets 28 + 32i to 60 + 32i: id, unit, code, a 16-byte GBK name at
            // 40, room short at 56, status short at 58. A 124-byte packet therefore gives i = 0, 1
            // and 2, which end at 60, 92 and 124, so three records.
            for (int i = 0; i < devCnt && 60 + i * 32 <= receiveData.length; i++) {
                try {
                    DevInfo dev = new DevInfo();
                    dev.setDevId(ByteConvert.getInt(receiveData, 28 + i * 32));
                    dev.setDevUnit(ByteConvert.getInt(receiveData, 32 + i * 32));
                    dev.setDevCode(ByteConvert.getInt(receiveData, 36 + i * 32));
                    // The name is cut to its 16-byte slot and trimmed. Any exception in a record
                    // is caught below, so one bad record is skipped and the loop moves on to the
                    // next.
                    dev.setDevName(new String(receiveData, 40 + i * 32, 16, "GBK").trim());
                    dev.setRoomId(ByteConvert.getShort(receiveData[56 + i * 32], receiveData[57 + i * 32]));
                    dev.setStatus(ByteConvert.getShort(receiveData[58 + i * 32], receiveData[59 + i * 32]));
                    // Records already in the list by DevInfo's own equality, records with code 20
                    // and records with empty names are skipped. Kept records go into both the
                    // local list and SmartConfigs.mDevInfos.
                    if (!mDevInfos.contains(dev) && dev.getDevCode() != 20 && !dev.getDevName().equals("")){
                        mDevInfos.add(dev);
                        SmartConfigs.mDevInfos.add(dev);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Posted after every accepted packet. HIDE_PROMPT closes the loading dialog and calls
            // setTimeOut(false) on the current timeout thread, and LOAD_DATA redraws the list.
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
            mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
            // The packet is marked only after parsing, so a repeat of it is dropped by the check
            // above.
            receiveDevPacket[packetIdx - 1] = true;
            for (boolean packetStatus : receiveDevPacket) {
                if (!packetStatus) {
                    return;//尚未收齐数据
                }
            }
        }
    }

    private void getPeripheral() {
        // Resetting the packet flags and all three lists before sending means the replies to this
        // fetch rebuild them from scratch.
        receiveDevPacket = null;//清空包状态
        //清空设备信息
        mDevInfos.clear();
        SmartConfigs.mDevInfos.clear();
        alarmDevInfos.clear();
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getDeviceList(SmartConfigs.password, 0, mInfrared.getGatewayID(), 0));
        // The alarm settings are requested right after the device list. Their reply fills
        // alarmDevInfos, which the modify dialog reads.
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getalarm(mInfrared.getGatewayID(), SmartConfigs.password));
        // If no packet arrives before the 5000 ms run out, the callback posts the fetch-failed
        // text.
        startTimeOutThread(5000, getString(R.string.get_peripheral_fail));
    }

    /**
     * Only one timeout thread is kept: the previous one is interrupted before it is replaced. On
     * expiry, the callback posts HIDE_PROMPT with msg, which closes the loading dialog and shows
     * msg as a toast.
     */
    public void startTimeOutThread(int timeOut, final String msg) {
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
                        .sendToTarget();
            }
        }, timeOut, true);
        mTimeoutThread.start();
    }

    public void showDeleteDialog(final DevInfo info) {
        // operate is set when the dialog opens, not when the user confirms.
        operate = 2;
        View v = LayoutInflater.from(instance).inflate(R.layout.confirm_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = (TextView) v.findViewById(R.id.txtView);
        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        txtView.setText(getString(R.string.if_delete_dev));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Remembered so that the success handler knows which device id to remove from the
                // list.
                mDevInfo = info;
                mLoadingDialog = new LoadingDialog(instance, getString(R.string.deleting), false);
                mLoadingDialog.showDialog();
                startTimeOutThread(5000, getString(R.string.delete_dev_fail));
                // Operation 2, sending the device's own name, room, id, unit and code.
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.deviceSettings(SmartConfigs.password, 2, mDevInfo.getDevName(), mDevInfo.getRoomId(), mInfrared.getGatewayID(),
                        mDevInfo.getDevId(), mDevInfo.getDevUnit(), mDevInfo.getDevCode()));
            }
        });
    }

    public void showModifyDialog(final DevInfo info) {
        operate = 1;
        // 每次打开对话框时重置报警设备状态
        isAlarm = false;
        mAlarmDevInfo = null;
        LayoutInflater inflater = LayoutInflater.from(instance);
        View v = inflater.inflate(R.layout.peripheral_modify_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = (TextView) v.findViewById(R.id.txtView);
        final EditText edtName = (EditText) v.findViewById(R.id.edtName);
        final LinearLayout llDevType = (LinearLayout) v.findViewById(R.id.llDevType);
        final LinearLayout llArmingDelay = (LinearLayout) v.findViewById(R.id.llArmingDelay);
        final LinearLayout llAlarmDelay = (LinearLayout) v.findViewById(R.id.llAlarmDelay);
        final LinearLayout llTriggerScene = (LinearLayout) v.findViewById(R.id.llTriggerScene);
        final Spinner spDevType = (Spinner) v.findViewById(R.id.spDevType);
        final EditText edtArmingDelay = (EditText) v.findViewById(R.id.edtArmingDelay);
        final EditText edtAlarmDelay = (EditText) v.findViewById(R.id.edtAlarmDelay);
        final CheckBox chkTouchScene = (CheckBox) v.findViewById(R.id.chkTouchScene);
        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

        // The spinner order must match both switches below: position 0 to 6 stands for codes 0x0b
        // to 0x11, in that order.
        String[] alarmDevType = new String[]{
                getString(R.string.jin_ji_an_niu),
                getString(R.string.hong_wai_bao_jing),
                getString(R.string.yan_wu_bao_jing),
                getString(R.string.wa_si_bao_jing),
                getString(R.string.men_ci_bao_jing),
                getString(R.string.chuang_ci_bao_jing),
                getString(R.string.tong_yong_bao_jing)
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(instance, R.layout.spinner, alarmDevType);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDevType.setAdapter(adapter);
        // Looks up the alarm settings by device id. On a match, mAlarmDevInfo points at the shared
        // list entry itself, and the alarm fields are filled from it.
        if (SmartConfigs.alarmDevInfos != null) {
            for (int i = 0; i < SmartConfigs.alarmDevInfos.size(); i++) {
                if (info.getDevId() == SmartConfigs.alarmDevInfos.get(i).getDevId()) {
                    mAlarmDevInfo = SmartConfigs.alarmDevInfos.get(i);
                    isAlarm = true;
                    if (info.getDevCode() == 11 && info.getDevCode() == 13 && info.getDevCode() == 14) {
                        llTriggerScene.setVisibility(View.VISIBLE);
                    } else {
                        llArmingDelay.setVisibility(View.VISIBLE);
                        llAlarmDelay.setVisibility(View.VISIBLE);
                        llTriggerScene.setVisibility(View.GONE);
                    }
                    llDevType.setVisibility(View.VISIBLE);
                    //设备类型判断
                    if (llDevType.getVisibility() == View.VISIBLE) {
                        // Codes 0x0b to 0x11 map to spinner positions 0 to 6. For example, 0x0f
                        // (15) selects position 4. Any other code leaves the spinner at its
                        // default selection.
                        switch (info.getDevCode()) {
                            case 0x0b:
                                spDevType.setSelection(0);//紧急按钮
                                break;
                            case 0x0c:
                                spDevType.setSelection(1);//红外报警
                                break;
                            case 0x0d:
                                spDevType.setSelection(2);//烟雾报警
                                break;
                            case 0x0e:
                                spDevType.setSelection(3);//瓦斯报警
                                break;
                            case 0x0f:
                                spDevType.setSelection(4);//门磁报警
                                break;
                            case 0x10:
                                spDevType.setSelection(5);//窗磁报警
                                break;
                            case 0x11:
                                spDevType.setSelection(6);//通用报警
                                break;
                        }
                    }
                    // Delays are held in milliseconds and shown in whole seconds by integer
                    // division. For example, 2500 is shown as "2".
                    edtArmingDelay.setText("" + SmartConfigs.alarmDevInfos.get(i).getIntoDly() / 1000);
                    edtAlarmDelay.setText("" + SmartConfigs.alarmDevInfos.get(i).getAlarmDly() / 1000);
                    // An add value other than 0 or 1 leaves the checkbox as it was.
                    if (SmartConfigs.alarmDevInfos.get(i).getAdd() == 0) {
                        chkTouchScene.setChecked(false);
                    } else if (SmartConfigs.alarmDevInfos.get(i).getAdd() == 1) {
                        chkTouchScene.setChecked(true);
                    }
                }
            }
        }
        txtView.setText(getString(R.string.modify_dev));
        edtName.setText(info.getDevName());
        edtArmingDelay.addTextChangedListener(new MaxLengthWatcher(3, edtArmingDelay));
        edtAlarmDelay.addTextChangedListener(new MaxLengthWatcher(3, edtAlarmDelay));
        spDevType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 2 and 3 hide the delay and trigger rows. The confirm handler forces
                // add to 0 for these same three types.
                if (position == 0 || position == 2 || position == 3) {
                    llArmingDelay.setVisibility(View.GONE);
                    llAlarmDelay.setVisibility(View.GONE);
                    llTriggerScene.setVisibility(View.GONE);
                } else {
                    llArmingDelay.setVisibility(View.VISIBLE);
                    llAlarmDelay.setVisibility(View.VISIBLE);
                    llTriggerScene.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before use, so a name made only of spaces counts as empty
                // and is rejected.
                final String newName = edtName.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast(R.string.add_she_bei_ming_chen);
                } else {
                    if (isAlarm) {
                        if (TextUtils.isEmpty(edtArmingDelay.getText().toString())) {
                            showToast(R.string.please_input_drmingdelay);
                            return;
                        }
                        if (TextUtils.isEmpty(edtAlarmDelay.getText().toString())) {
                            showToast(R.string.please_input_alarmdelay);
                            return;
                        }
                    }
                    info.setDevName(newName);
                    int intoDly = 0, alarmDly = 0, add = 0;
                    if (chkTouchScene.isChecked()) {
                        add = 1;
                    }
                    if (isAlarm) {
                        // Seconds typed by the user become milliseconds, and the allowed range is
                        // 0 to 255000 ms, which is 0 to 255 s. For example, an entry of 300 gives
                        // 300000 and is rejected with a toast.
                        intoDly = Integer.parseInt(edtArmingDelay.getText().toString()) * 1000;
                        alarmDly = Integer.parseInt(edtAlarmDelay.getText().toString()) * 1000;
                        if (intoDly < 0 || intoDly > 255000 || alarmDly < 0 || alarmDly > 255000) {
                            showToast(R.string.bu_che_fang_yan_shi_bi_xu_zai_0_255);
                            return;
                        } else {
                            if (spDevType.getVisibility() == View.VISIBLE) {
                                // For an ArrayAdapter the item id equals the position, so the
                                // cases here are spinner positions 0 to 6.
                                int setId = (int) spDevType.getSelectedItemId();
                                switch (setId) {
                                    case 0:
                                        info.setDevCode(0x0b);//紧急按钮
                                        // Types 0, 2 and 3 always send add as 0, whatever the
                                        // checkbox says.
                                        add = 0;
                                        break;
                                    case 1:
                                        info.setDevCode(0x0c);//红外报警
                                        break;
                                    case 2:
                                        info.setDevCode(0x0d);//烟雾报警
                                        add = 0;
                                        break;
                                    case 3:
                                        info.setDevCode(0x0e);
                                        add = 0;//瓦斯报警
                                        break;
                                    case 4:
                                        info.setDevCode(0x0f);//门磁报警
                                        break;
                                    case 5:
                                        info.setDevCode(0x10);//窗磁报警
                                        break;
                                    case 6:
                                        info.setDevCode(0x11);//通用报警
                                        break;
                                }
                            }
                            // This updates the shared list entry in place, so the new values show
                            // up before the gateway replies. The success handler later copies the
                            // same values back onto it.
                            if (mAlarmDevInfo != null) {
                                mAlarmDevInfo.setIntoDly(intoDly);
                                mAlarmDevInfo.setAlarmDly(alarmDly);
                                mAlarmDevInfo.setAdd(add);
                            }
                            alertDialog.dismiss();
                            mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                            mLoadingDialog.showDialog();
                            startTimeOutThread(2000, getString(R.string.modify_scene_fail));
                            // The alarm settings go out first, then deviceSetting below sends the
                            // rename. Both requests share the single 2000 ms timeout started just
                            // above.
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setalarm(mInfrared.getGatewayID(), SmartConfigs.password, info.getDevId(), intoDly, alarmDly, add));
                        }
                    }
                    // Devices without alarm settings only get the loading dialog and the timeout.
                    // Both paths end in the same rename request.
                    if (!isAlarm) {
                        alertDialog.dismiss();
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000, getString(R.string.modify_scene_fail));
                    }
                    // Operation 1 with the trimmed name and the device's room id.
                    deviceSetting(info.getRoomId(), 1, newName, info);
                }
            }
        });
    }

    /**
     * param goes into the room id slot, as in the delete request; a modify passes the device's room.
     */
    private void deviceSetting(int param, int operating, String info, DevInfo devInfo) {
        // Stored so that a status-0 reply can copy this object's name onto the list entry with the
        // same id.
        mDevInfo = devInfo;
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.deviceSettings(SmartConfigs.password, operating, info, param, mInfrared.getGatewayID(),
                devInfo.getDevId(), devInfo.getDevUnit(), devInfo.getDevCode()));
    }

    /**
     * Created in initData on the main thread, so handleMessage runs there. Every change to the
     * list and the dialogs after a reply is made in this handler.
     */
    class MyHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_LOAD_DATA:
                    mPeripheralAdapter.notifyDataSetChanged();
                    refreshableView.finishRefreshing();
                    break;
                case HANDLER_MSG_HIDE_PROMPT:
                    // The dialog may be gone or never created. A null check lets timeouts and late
                    // packets arrive safely.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    if (msg.obj != null) {
                        String msgStr = (String) msg.obj;
                        showToast(msgStr);
                    }
                    // HIDE_PROMPT ends both the pull-to-refresh and the current timeout, so each
                    // reply path reaches it.
                    refreshableView.finishRefreshing();
                    if (mTimeoutThread != null) {
                        mTimeoutThread.setTimeOut(false);
                    }
                    break;
                case HANDLER_MSG_SET_SUCCESS:
                    switch (status) {
                        case -1:
                            // A wrong password is reported through HIDE_PROMPT, so the loading
                            // dialog closes and the toast shows.
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                                    getString(R.string.infrared_pwd_wrong)).sendToTarget();
                            break;
                        case 0:
                            // For a modify, the new name is copied onto every listed device with
                            // the same id. The alarm values are copied from mAlarmDevInfo onto the
                            // matching SmartConfigs entry.
                            if (operate == 1) {
                                for (int i = 0; i < mDevInfos.size(); i++) {
                                    if (mDevInfos.get(i).getDevId() == mDevInfo.getDevId()) {
                                        mDevInfos.get(i).setDevName(mDevInfo.getDevName());
                                    }
                                }
                                if (mAlarmDevInfo != null && SmartConfigs.alarmDevInfos != null) {
                                    for (int i = 0; i < SmartConfigs.alarmDevInfos.size(); i++) {
                                        if (mAlarmDevInfo.getDevId() == SmartConfigs.alarmDevInfos.get(i).getDevId()) {
                                            SmartConfigs.alarmDevInfos.get(i).setIntoDly(mAlarmDevInfo.getIntoDly());
                                            SmartConfigs.alarmDevInfos.get(i).setAlarmDly(mAlarmDevInfo.getAlarmDly());
                                            SmartConfigs.alarmDevInfos.get(i).setAdd(mAlarmDevInfo.getAdd());
                                        }
                                    }
                                }
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                                        getString(R.string.modify_success)).sendToTarget();
                                mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
                            } else if (operate == 2) {
                                // For a delete, the device with the remembered id is removed
                                // before the list is redrawn.
                                for (int i = 0; i < mDevInfos.size(); i++) {
                                    if (mDevInfos.get(i).getDevId() == mDevInfo.getDevId()) {
                                        mDevInfos.remove(i);
                                    }
                                }
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                                        getString(R.string.delete_success)).sendToTarget();
                                mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case HANDLER_MSG_ADD_SUCCESS:
                    // An added device is not inserted directly: the whole list and the alarm
                    // settings are fetched again.
                    getPeripheral();
                    break;
            }
        }
    }

}
